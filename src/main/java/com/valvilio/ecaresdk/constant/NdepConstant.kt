/*
 * Collects chat string literals: message payload field names, the engagement states queued,
 * assigned, transfer and closed, file upload show and hide commands, a typing notice and a survey
 * path.
 */
package com.valvilio.ecaresdk.constant

object NdepConstant {
    const val MESSAGE_TEXT = "messageText"
    const val MESSAGE_TYPE = "messageType"
    const val MESSAGE_DATA = "messageData"
    const val MESSAGE_HISTORY_TIME_STAMP = "timestamp"
    const val MESSAGE_TIME_STAMP = "messageTimestamp"
    const val STATE = "state"
    const val ENGAGEMENT_ID = "engagementID"
    const val AGENT_ID = "agentID"
    const val AGENT = "agent"
    const val AGENT_TYPING = "agentIsTyping"
    const val AGENT_ALIAS = "agent.alias"
    const val MEMBER_TYPE = "chatroom.member.type"
    const val CHAT_CMD = "chat.cmd"
    const val CLIENT_DISPLAY_TEXT = "client.display.text"
    const val DISPLAY_TEXT = "display.text"
    const val COMMAND = "command"


    /**
     * These two values differ only in 'hide' and 'grow', so any comparison against them must match
     * exactly.
     */
    const val FILE_UPLOAD_HIDE = "xform to hide.fileUpload"
    const val FILE_UPLOAD_SHOW = "xform to grow.fileUpload"

    const val STATE_QUEUE = "queued"
    const val STATE_ASSIGNED = "assigned"
    const val STATE_TRANSFER = "transfer"
    const val STATE_CLOSED = "closed"

    const val CONVERSATION_RESOLVED = "conversation_resolved"
    const val AGENT_TYPING_MSG = "Agent is typing..."

    /**
     * The value is a path with no scheme or host, so it needs a base address before it can be
     * used.
     */
    const val surveyUrlPath = "/tagserver/surveys/launchNativePostChatSurvey"
}
