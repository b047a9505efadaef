package com.ixnotec.chat.components.messages;

/**
 * A hidden message that is null, empty, has spaces or is too long.
 */
public class HiddenMessageException extends Exception {
    /**
     * The text says which rule the hidden message broke.
     */
    public HiddenMessageException(String message) {
        super(message);
    }
}
