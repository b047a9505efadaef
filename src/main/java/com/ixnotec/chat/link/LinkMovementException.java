package com.ixnotec.chat.link;

/**
 * A link that cannot be followed.
 */
public class LinkMovementException extends Exception {
    /**
     * The text says why the link cannot be followed.
     */
    public LinkMovementException(String message) {
        super(message);
    }
}
