package com.ixnotec.chatui.bubble;

/**
 * Which side a chat bubble points to: the agent's (left), the customer's (right) or none.
 */
public enum ArrowDirection {
    /**
     * NONE centres the line without a bubble background in BubbleChatLine.
     */
    LEFT, RIGHT, NONE
}
