/*
 * Keeps a text, a map of attributes and the link the user picked. Reset clears only the pick and
 * the attributes and leaves the text. Context lists the style keys for the link and the plain
 * text.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.HashMap;

public class FormattedLinkTextProps extends PropsBase {

    /**
     * Null until setAttributes runs, and null again after reset.
     */
    HashMap<String, String> attributes;
    private String selectedLink;
    private String text;

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public String getSelectedLink() {
        return selectedLink;
    }

    public String getText() {
        return text;
    }

    @Override
    public void reset() {
        // After reset the selected link is empty rather than null, while attributes go back to
        // null, so callers reading either value must handle both forms.
        selectedLink = "";
        attributes = null;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setSelectedLink(String selectedLink) {
        this.selectedLink = selectedLink;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static class Context extends BaseContext {

        public static final String LINK_COLOR = "linkColor";
        public static final String LINK_SIZE = "linkSize";
        public static final String LINK_STYLE = "linkStyle";
        public static final String TEXT_COLOR = "text";
        public static final String TEXT_SIZE = "textSize";
        public static final String TEXT_STYLE = "textStyle";
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public String getOutputText() {
        return null;
    }
}
