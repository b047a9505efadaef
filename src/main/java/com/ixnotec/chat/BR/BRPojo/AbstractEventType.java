package com.ixnotec.chat.BR.BRPojo;

/**
 * An event that a business rule waits for: a predefined Event or a CustomEvent by name.
 */
public abstract class AbstractEventType {
}
