package com.welvador.passivesdk.exception;

/**
 * Raised by the exposed SDK calls when a call cannot be carried out.
 */
public class PassiveSdkException extends Exception {

    public PassiveSdkException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, as exposeFiles does with an IOException.
     */
    public PassiveSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
