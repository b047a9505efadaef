/*
 * Posts an automation chat message built from a clicked Element. appendPostBody lets
 * CustomerMessageService fill the base parameters first and then adds the link-specific ones, so
 * these values win on any shared key. The message text is chosen by the element's link type and is
 * stored both in the post body and in the inherited messageText field.
 */
package com.ixnotec.chat;

import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.span.Element;

import java.util.Map;

public class NinaMessageService extends CustomerMessageService {
    private Element element;

    public NinaMessageService(Element element) {
        this.element = element;
        messageType = MessageTypes.TYPE_AUTOMATION_CHAT.getType();
    }

    private void createPostBody(Element elt, Map<String, String> params) {
        // "data-vtz-jumpto" is used only when "data-vtz-jump" is absent.
        String jump = elt.getAttributeValue("data-vtz-jump");
        if (jump == null) {
            jump = elt.getAttributeValue("data-vtz-jumpto");
        }
        String link = elt.getAttributeValue("data-vtz-link-type");
        String browse = elt.getAttributeValue("data-vtz-browse");
        String showText = elt.getAttributeValue("data-vtz-show-text");

        String messageText = null;
        boolean needReturnReceipt = false;
        // A Web link sends "##Url#" plus the browse target cut to 100 characters, so a
        // 120-character URL keeps only its first 94 characters after the 6-character prefix.
        if (link != null && link.equalsIgnoreCase("Web") && browse != null) {
            messageText = "##Url#" + browse;
            if (messageText.length() > 100) {
                messageText = messageText.substring(0, 100);
            }
            needReturnReceipt = true;
        } else if (link != null && link.equalsIgnoreCase("Dialog") && jump != null) {
            messageText = elt.getData();
        }

        // A show-text containing "##EmptyAnswer" asks for a return receipt even when the link is
        // not a Web link.
        if (showText != null && showText.contains("##EmptyAnswer")) {
            needReturnReceipt = true;
        }

        if (jump != null) {
            params.put("vtz-jump", jump);
        }

        if (link != null) {
            params.put("vtz-link-type", link);
        }

        if (browse != null) {
            params.put("vtz-browse", browse);
        }

        if (needReturnReceipt) {
            params.put("return.receipt", "0");
        }

        // Every data-vtz attribute is copied with each "data-" occurrence removed, so
        // "data-vtz-jump" becomes "vtz-jump" and overwrites the value put above.
        Map<String, String> attrs = elt.getAttributes();
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            if (e.getKey().startsWith("data-vtz")) {
                String key = e.getKey().replace("data-", "");
                params.put(key, e.getValue());
            }
        }
        // Stays null when the link type matches neither branch, and that null is still put under
        // "messageText".
        this.messageText = messageText;
        params.put("messageText", messageText);
    }

    @Override
    protected void appendPostBody(Map<String, String> params) {
        super.appendPostBody(params);
        createPostBody(element, params);
    }
}
