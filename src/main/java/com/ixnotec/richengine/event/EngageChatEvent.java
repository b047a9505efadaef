package com.ixnotec.richengine.event;

/**
 * An engage event of type "chat": the guide asks the chat screen to start a chat.
 */
public class EngageChatEvent extends EngageEvent {
}
