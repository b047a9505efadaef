/*
 * Keeps this instance's hidden messages as a set of at most ten strings, and admits each one only
 * after the shared HiddenMessageValidator accepts it; getMessages hands out a copy.
 */
package com.ixnotec.chat.components.messages;

import java.util.HashSet;
import java.util.Set;

public abstract class HiddenMessageHandler implements HiddenMessageCRUD {
    private static final int MAX_SIZE = 10;
    private static final String SIZE_EXCEPTION_MESSAGE = "Only 10 messages are allowed";
    private Set<String> messages = new HashSet<>(MAX_SIZE);

    @Override
    public boolean addHiddenMessage(String message) throws HiddenMessageException, IllegalAccessException {
        // Checked before validation, so once ten are stored even a duplicate of an existing entry
        // throws IllegalAccessException.
        if (messages.size() >= MAX_SIZE) {
            throw new IllegalAccessException(SIZE_EXCEPTION_MESSAGE);
        }

        if (HiddenMessageValidator.getInstance().validate(message)) {
            return messages.add(message);
        }
        return false;
    }

    @Override
    public void clearHiddenMessages() {
        messages.clear();
    }

    @Override
    public Set<String> getMessages() {
        // A copy, so callers who change the returned set don't touch the stored one.
        Set<String> set = new HashSet<>();
        set.addAll(messages);
        return set;
    }

    @Override
    public boolean removeHiddenMessage(String text) {
        return messages.remove(text);
    }

    @Override
    public void setHiddenMessages(Set<String> messages) throws HiddenMessageException, IllegalAccessException {
        // A null argument leaves the stored set as it is.
        if(messages != null) {
            if (messages.size() > MAX_SIZE) {
                throw new IllegalAccessException(SIZE_EXCEPTION_MESSAGE);
            }

            // All entries are validated into a scratch set first; if any one throws, the stored
            // set keeps its old contents.
            Set<String> newInput = new HashSet<>(MAX_SIZE);
            for(String message : messages) {
                HiddenMessageValidator.getInstance().validate(message);
                newInput.add(message);
            }
            this.messages.clear();
            this.messages.addAll(newInput);
        }
    }
}
