package com.ixnotec.chat.span;

import android.text.style.URLSpan;

/**
 * A link span that keeps the Element it was made from, so a click can act on its attributes.
 */
public class ElementURLSpan extends URLSpan {
    private final Element element;

    /**
     * HtmlTagHandler passes the href here, or "" when the tag has none.
     */
    public ElementURLSpan(String url, Element element) {
        super(url);
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
