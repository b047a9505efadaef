package com.ixnotec.chat.components.messages;

/**
 * The hidden messages of customer lines, which the transcript leaves out.
 */
public class CustomerHiddenMessageHandler extends HiddenMessageHandler {
}
