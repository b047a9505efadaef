package com.ixnotec.chat.constants;

/**
 * The kinds of engagement message, each with the "messageType" value it has on the wire.
 */
public enum MessageTypes {
    TYPE_CHATLINE("chatLine"),
    TYPE_STATECHANGE("stateChange"),
    TYPE_MEMBER_CONNECTED("memberConnected"),
    TYPE_MEMBER_LOST("memberLost"),
    TYPE_AUTOMATION_REQUEST("automationRequest"),
    TYPE_AUTOMATION_CHAT("automationChat"),
    TYPE_COMMAND("command"),
    TYPE_CHAT_COMMUNICATION_SURVEY("chatCommunicationSurvey"),
    TYPE_CHAT_COMMUNICATION_SYSTEM("chatCommunicationSystem"),
    TYPE_CHAT_COMMUNICATION_QUEUE("chatCommunicationQueue"),
    TYPE_FILE_UPLOAD("fileUpload"),
    TYPE_CHAT_WEBCALL("chatWebCall"),
    TYPE_NINA_COUCH_TAKEOVER("ninaCoachTakeover");

    private final String type;

    MessageTypes(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The type with this wire value, or null when none has it.
     */
    public static MessageTypes getValueOf(String type) {
        // Looks up by wire value, not constant name, so use this rather than valueOf; matching is
        // case-sensitive and null or unknown text gives null.
        for (MessageTypes t : values()) {
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
