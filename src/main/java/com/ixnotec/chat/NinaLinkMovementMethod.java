/*
 * Turns taps on links inside TextViews and taps on native buttons into Element objects delivered
 * to one OnLinkClickListener. onTouchEvent maps the touch point to a text offset, finds the
 * ClickableSpan there, and on ACTION_UP over an ElementURLSpan passes that span's Element on. A
 * call with both buffer and event null instead takes the span from the widget's tag.
 * NinaNativeListener rebuilds an Element from a button's tag map and label. The instance is
 * shared, so the listener set last is the one every caller reaches.
 */
package com.ixnotec.chat;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnotec.chat.span.Element;
import com.ixnotec.chat.span.ElementURLSpan;

import java.util.Iterator;
import java.util.Map;

public class NinaLinkMovementMethod extends LinkMovementMethod {

    /**
     * One NinaNativeListener per movement method; as an inner class it reads the current
     * linkClickListener at click time, not at creation.
     */
    private NinaNativeListener ninaNativeListner = new NinaNativeListener();

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static NinaLinkMovementMethod sInstance;

    private NinaLinkMovementMethod() {

    }

    public static NinaLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new NinaLinkMovementMethod();
        }

        return sInstance;
    }

    public interface OnLinkClickListener {
        void onClick(Element elt);
    }

    private OnLinkClickListener linkClickListener;

    /**
     * Clicks are dropped silently when no listener has been set.
     */
    private void handleElementUrlSpan(ElementURLSpan elementSpan) {
        Element element = elementSpan.getElement();
        if (linkClickListener != null) {
            linkClickListener.onClick(element);
        }
    }

    public NinaNativeListener getNativeListenerInstance() {
        return ninaNativeListner;
    }

    public class NinaNativeListener implements View.OnClickListener {
        NinaNativeListener() {
        }

        @Override
        public void onClick(View v) {
            if (linkClickListener != null) {
                if (v.getTag() != null) {
                    // The tag must be a Map<String, String>; any other object makes this cast
                    // throw ClassCastException.
                    Map<String, String> metaMap = (Map<String, String>) v.getTag();
                    Element elt = new Element();
                    Iterator<String> iterator = metaMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        elt.setAttribute(key, metaMap.get(key));
                    }
                    // The view must be a Button, since its label becomes the Element's data text.
                    elt.setData(((Button) v).getText().toString());
                    linkClickListener.onClick(elt);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = -1;
        // Both null marks a programmatic click: the widget's tag must hold an ElementURLSpan, and
        // it is cleared so the same span is not handled twice.
        if (buffer == null && event == null) {
            handleElementUrlSpan((ElementURLSpan) widget.getTag());
            widget.setTag(null);
            return true;
        } else {
            action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are converted to layout coordinates by removing padding and
                // adding scroll; a touch at x=50 with 10px left padding and scrollX 20 gives x=60.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns spans covering that single offset, so the character
                // under the finger decides the hit.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link != null && link.length != 0) {
                    // Only the release fires the listener; ACTION_DOWN is still consumed so the
                    // matching ACTION_UP reaches this method.
                    if (action == MotionEvent.ACTION_UP) {
                        if (link[0] instanceof ElementURLSpan) {
                            ElementURLSpan elementSpan = (ElementURLSpan) link[0];
                            if (elementSpan != null) {
                                handleElementUrlSpan(elementSpan);
                            }
                        }
                    }
                    // Clearing the selection keeps the touched link from staying highlighted.
                    Selection.removeSelection(buffer);
                    return true;
                } else {
                    // With no link, a press is consumed but a release returns false, letting the
                    // widget handle it.
                    return action == MotionEvent.ACTION_DOWN;
                }
            }
        }
        // Moves and other actions go to LinkMovementMethod after any selection is cleared.
        Selection.removeSelection(buffer);

        return super.onTouchEvent(widget, buffer, event);
    }

    public void setOnLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }
}
