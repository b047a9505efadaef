package com.ixnotec.chat.link;

/**
 * What a click on a chat link does. Link.getAction tries them in this order.
 */
public enum ActionType {
    /**
     * Reordering constants changes both ordinal() values and the values() order.
     */
    DIALOG,
    BROWSE,
    MESSAGE_TEXT,
    MESSAGE_TEXT_WITH_DATA,
    MESSAGE_TEXT_WITH_DATA_AND_DATAPASS,
    MESSAGE_DATA,
    DATA_PASS,
    MESSAGE_DATA_WITH_DATAPASS,
    MESSAGE_TEXT_WITH_DATAPASS,
    TEL_HREF,
    MAILTO_HREF
}
