package com.ixnotec.chat.Responses;

import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.logger.NLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetMessageResponse extends Response {

    private MessageTypes messageType;
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * The matcher scans the original text, and each hit rewrites its first occurrence in phrase.
     * For example, a captured group {'a':1}x becomes {a:1}. A group with no "}" is left as is.
     */
    private static String getMatchedString(Matcher match, String phrase) {
        while (match.find()) {
            String group = match.group(1);
            int len = group.lastIndexOf('}');
            if (len != -1) {
                String extractedString = group.substring(0, len + 1).replace("\\", "").replaceAll("'", "");
                // Quoting makes regex characters in the group, and "$" or "\" in the replacement,
                // literal.
                phrase = phrase.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement(extractedString));
            }
        }

        return phrase;
    }

    /***
     * Cleans up the JS object held in each data-nuance-message-data attribute of the message.
     * Everything after the last "}" of the captured value is cut off, and backslashes and
     * single quotes are removed.
     *
     * @param message message text
     * @return the message text with the cleaned attribute values
     */
    public static String replaceDataNuanceMessageData(String message) {

        // Data JS object pattern
        Pattern regex = Pattern.compile("data-nuance-message-data=\"(.*?)\"");

        // Data JS object matcher against the message text
        Matcher regexMatcher = regex.matcher(message);

        return getMatchedString(regexMatcher, message);
    }

    /***
     * Cleans up the JS object held in each data-nuance-datapass attribute of the message.
     * Everything after the last "}" of the captured value is cut off, and backslashes and
     * single quotes are removed.
     *
     * @param message message text
     * @return the message text with the cleaned attribute values
     */
    public static String replaceDataPassValue(String message) {

        // Datapass js object pattern
        Pattern regex = Pattern.compile("data-nuance-datapass=\"(.*?)\"");

        // Datapass js object matcher against the message text
        Matcher regexMatcher = regex.matcher(message);

        return getMatchedString(regexMatcher, message);
    }

    public void addAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public HashMap<String, Object> getAllAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * The "messageText" property must be set to a String. If it is absent, the null passes into
     * the regex matcher and throws.
     */
    public String getMessageText() {
        String message = (String) getProperty("messageText");
        NLog.i("getMessageText before: " + message);

        message = replaceDataPassValue(message);
        message = replaceDataNuanceMessageData(message);

        NLog.i("getMessageText after: " + message);
        return message;
    }

    public MessageTypes getMessageType() {
        return messageType;
    }

    public Object getProperty(String key) {
        return additionalProperties.get(key);
    }

    public boolean hasProperty(String key) {
        return additionalProperties.containsKey(key);
    }

    public void setMessageType(MessageTypes messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "GetMessageResponse{" +
                "messageType=" + messageType +
                ", additionalProperties=" + additionalProperties.toString() +
                '}';
    }
}
