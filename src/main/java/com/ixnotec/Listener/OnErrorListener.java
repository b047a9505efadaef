package com.ixnotec.Listener;

import com.ixnotec.chat.Responses.Response;

/**
 * Receives a failed chat request; the response carries the HTTP or synthetic status code.
 */
public interface OnErrorListener {
    /**
     * The same call serves network and server failures; the status code tells them apart.
     */
    void onErrorResponse(Response response);
}
