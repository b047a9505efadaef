package com.ixnotec.chat.components.messages;

/**
 * The hidden messages of agent lines, which the transcript leaves out.
 */
public class AgentHiddenMessageHandler extends HiddenMessageHandler {
}
