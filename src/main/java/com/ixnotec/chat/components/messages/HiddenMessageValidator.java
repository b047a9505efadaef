/*
 * Lazily created singleton that checks one hidden message: it throws HiddenMessageException for
 * null, empty, space-containing or over-30-character text and otherwise returns true.
 */
package com.ixnotec.chat.components.messages;

public class HiddenMessageValidator {
    private static volatile HiddenMessageValidator instance;
    private static final int MAX_MSG_LIST_LIMIT = 10;
    private static final int MAX_MSG_CHAR_LIMIT = 30;
    private static Object mutext = new Object();

    private HiddenMessageValidator(){}

    public static HiddenMessageValidator getInstance(){
        // Double-checked locking: the volatile field makes a finished instance visible across
        // threads, and the second check inside the lock stops two threads from both creating one.
        if (instance == null){
            synchronized (mutext) {
                if (instance == null){
                    instance = new HiddenMessageValidator();
                }
            }
        }
        return instance;
    }

    public boolean validate(String message) throws HiddenMessageException {
        if(message == null){
            throw new HiddenMessageException("Message is null");

        }else if(message.length() == 0){
            throw new HiddenMessageException("Empty message");

        } else if(message.contains(" ")){
            throw new HiddenMessageException("'"+message+"' has spaces");
        } else if(message.length() > 30){
            // Reached only for text without spaces, so a 31-character string with a space is
            // reported as having spaces; exactly 30 characters pass.
            throw new HiddenMessageException("'"+message+"'length is above 30 chars");
        } else {
            return true;
        }
    }
}
