package com.ixnotec.Listener;

/**
 * Receives the parsed answer of a chat request.
 */
public interface OnSuccessListener<T> {
    void onResponse(T response);
}
