// Stand-in for React Native's com.facebook.react.bridge.NoSuchKeyException: what a ReadableMap getter
// throws for a key that the map does not hold.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
