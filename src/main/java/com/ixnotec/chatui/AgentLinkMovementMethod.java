/*
 * Routes taps on text links to one registered listener: a URLSpan with a URL goes to
 * onClick(String), and an ElementURLSpan goes to onClick(Element). The listener lives on a lazily
 * created shared instance, so every view that uses getInstance shares it. onTouchEvent also
 * accepts a direct call with a null buffer and a null event, in which case the element span is
 * read from the widget's tag instead of being found by touch position. Hit-testing runs only on
 * ACTION_UP, and only while the messaging singleton reports a client web view.
 */
package com.ixnotec.chatui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chat.span.ElementURLSpan;

public class AgentLinkMovementMethod extends LinkMovementMethod {
    private OnLinkClickListener linkClickListener;
    private static AgentLinkMovementMethod sInstance;

    /**
     * Creates the shared instance on the first call, so a listener set through one caller is seen
     * by all callers.
     */
    public static AgentLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new AgentLinkMovementMethod();
        }

        return sInstance;
    }

    /**
     * Reads the Element from the span, then hands it to the listener, or drops it if no listener
     * is set.
     */
    private void handleElementUrlSpan(ElementURLSpan elementSpan) {
        Element element = elementSpan.getElement();
        if(linkClickListener != null) {
            linkClickListener.onClick(element);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // This path is taken only when both buffer and event are null, and the tag must then hold
        // an ElementURLSpan. The tag is cleared afterwards so that a later direct call does not
        // report the same element again.
        if(buffer == null && event == null) { // called directly with the span stored in the view's tag
            ElementURLSpan elementUrlSpan = (ElementURLSpan) widget.getTag();
            handleElementUrlSpan(elementUrlSpan);
            widget.setTag(null);
            return true;
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP && NuanMessaging.getInstance().getClientWebView() != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll. For example, a tap at x=50 with 10px of left padding and
            // a horizontal scroll of 20 maps to layout x=60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Gets the spans covering the character under the finger; only the first of them is
            // examined.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link != null && link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // A URLSpan with a non-empty URL returns false before the superclass is
                    // called, so the default link handling does not also run. An empty URL falls
                    // through to the element check.
                    if (link[0] instanceof URLSpan) {
                        String url = ((URLSpan) link[0]).getURL();
                        if (url != null && !url.isEmpty()) {
                            if(linkClickListener != null) {
                                linkClickListener.onClick(url);
                            }
                            return false;
                        }
                    }

                    ElementURLSpan elementSpan = null;
                    if (link[0] instanceof ElementURLSpan) {
                        elementSpan = (ElementURLSpan)link[0];
                    }
                    if(elementSpan != null) {
                        handleElementUrlSpan(elementSpan);
                    }
                }
                // Clears any selection left on the text by the link hit. The superclass still
                // handles the event afterwards.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public void setOnLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Has one callback overload for each kind of span this class reports.
     */
    public interface OnLinkClickListener {
        void onClick(Element element);
        void onClick(String url);
    }
}
