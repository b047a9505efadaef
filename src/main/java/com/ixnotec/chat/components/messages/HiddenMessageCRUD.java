package com.ixnotec.chat.components.messages;

import java.util.Set;

/**
 * The hidden messages (tags such as #agent_note that are not shown in the transcript) that one
 * side of the chat keeps.
 */
public interface HiddenMessageCRUD {
    /**
     * Rejected messages, such as null, empty or spaced text, come back as HiddenMessageException.
     */
    boolean addHiddenMessage(String message) throws HiddenMessageException, IllegalAccessException;

    void clearHiddenMessages();

    Set<String> getMessages();

    boolean removeHiddenMessage(String text);

    void setHiddenMessages(Set<String> messages) throws HiddenMessageException, IllegalAccessException;
}
