package com.ixnotec.chat.link;

import com.ixnotec.chat.span.Element;

/**
 * The chat screen's side of a link click.
 */
public interface LinkMovementListener {
    void addCustomerMessage(String text);

    /**
     * Given the clicked link's Element: its tag attributes and shown text.
     */
    void isValidElement(Element element);

    void openedLinkInWebView();
}
