/*
 * Message subtype with an alwaysDisplay flag; the flag starts false, is set by shouldAlwaysDisplay
 * and is read by isAlwaysDisplay.
 */
package com.ixnotec.chat.components;

import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chatui.bubble.BubbleType;

class SystemMessage extends Message {

    private boolean alwaysDisplay;

    public SystemMessage(BubbleType type, String text){
        super(type, text);
    }

    public boolean isAlwaysDisplay() {
        return alwaysDisplay;
    }

    public void shouldAlwaysDisplay(boolean alwaysShow){
        this.alwaysDisplay = alwaysShow;
    }
}
