/*
 * Builds a vertically scrolling grid of quick-reply buttons, at most three rows, inside a
 * horizontal scroller found in the already inflated layout, and moves that scroller as
 * accessibility focus moves. setQuickReplies turns each element into a view through an
 * ElementViewVisitor, fills horizontal rows in order, and gives each row a FocusScrollDelegate.
 * The delegates share the control's focus fields and the horizontal scroller, so setQuickReplies
 * must run before any row sends accessibility events.
 */
package com.evdedex.lp_structured_content.ui.quickreplies;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdedex.lp_structured_content.R;
import com.evdedex.lp_structured_content.log.Logger;
import com.evdedex.lp_structured_content.model.elements.types.BaseElement;
import com.evdedex.lp_structured_content.model.elements.types.quickreplies.QuickRepliesElement;
import com.evdedex.lp_structured_content.view.ButtonClickListener;
import com.evdedex.lp_structured_content.view.ContentCallback;
import com.evdedex.lp_structured_content.view.builders.ButtonFactory;
import com.evdedex.lp_structured_content.view.builders.DefaultButtonFactory;
import com.evdedex.lp_structured_content.view.builders.ElementViewVisitor;

public class QuickRepliesControl extends ScrollView {

    private static final String TAG_QUICK_REPLIES = "QuickRepliesControl: QUICK_REPLIES";

    /**
     * Row and view under an explore-by-touch hover; focusedView stays null during swipe
     * navigation, and only then does the delegate scroll on focus.
     */
    private ViewGroup focusedRow;
    private View focusedView;
    private HorizontalScrollView scrollView;
    private ButtonFactory buttonFactory = new DefaultButtonFactory();
    /**
     * Set when focus last left the first child (or, for focusedAtEnd, the last child) of a row
     * holding more than one child; both are cleared for any other child.
     */
    private boolean focusedAtStart;
    private boolean focusedAtEnd;

    public QuickRepliesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Both views are looked up by id here, so the layout holding
     * quick_replies_horizontal_scroll_view and quick_replies_rows_container must already be
     * inflated into this control.
     */
    public void setQuickReplies(QuickRepliesElement quickReplies,int containerPadding, ButtonClickListener btnClick
            , ContentCallback content) {
        setContentDescription(getContext().getResources().getString(R.string.quick_replies_content_description));

        final int quickReplyElementCount = quickReplies.getElements().size();
        final int maxLines = quickReplies.getItemsPerRow();

        //calculate the number of rows
        int rows = (int) Math.ceil((double) quickReplyElementCount / maxLines);
        int rowDividerHeight = (int) getResources().getDimension(R.dimen.quick_replies_row_divider_height);
        // Rows are capped at three; with an empty element list rows is 0 and nothing is added.
        rows = Math.min(rows,3);

        Logger.INSTANCE.debug(TAG_QUICK_REPLIES,"numberOfRows = "+rows);
        scrollView = findViewById(R.id.quick_replies_horizontal_scroll_view);
        LinearLayout rowsContainer = findViewById(R.id.quick_replies_rows_container);
        rowsContainer.setPadding(containerPadding,0,0,0);

        // Request codes count up from 1 across all rows, not per row.
        int buttonRequestCode = 1;
        int quickReplyElementIndexCounter = 0;

        //iterate the number of rows
        for (int rowNumber = 0; rowNumber < rows; ++rowNumber) {
            LinearLayout row = new LinearLayout(getContext());
            //here we add the divider between rows
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, rowDividerHeight);
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setAccessibilityDelegate(new FocusScrollDelegate());

            // the last row takes all the remaining elements, the others take maxLines elements each
            final int rowElementCount = rowNumber == (rows - 1) ? quickReplyElementCount : maxLines;

            Logger.INSTANCE.debug(TAG_QUICK_REPLIES, "Adding buttons to row " + (rowNumber + 1));
            //we iterate on the elements in each row
            for (int elementInRowCounter = 0; elementInRowCounter < rowElementCount; ++elementInRowCounter) {
                ElementViewVisitor button = new ElementViewVisitor(getContext(),row, btnClick, content, buttonRequestCode++, quickReplies.getElements().size(), buttonFactory, null);
                BaseElement element = quickReplies.getElements().get(quickReplyElementIndexCounter);
                element.accept(button);
                // The cast only serves the log line; an element that is not a ButtonElement throws
                // here, the exception is caught, and its view is still added.
                try {
                    Logger.INSTANCE.debug(TAG_QUICK_REPLIES, "Adding button: '" + ((com.evdedex.lp_structured_content.model.elements.types.button.ButtonElement) element).getText() + "'");
                } catch (Exception e) {
                    Logger.INSTANCE.error(TAG_QUICK_REPLIES, "setQuickRepliesElement: element is not ButtonElement. Cannot log: "+e);
                }

                row.addView(button.getView());

                ++quickReplyElementIndexCounter;

                // if we reached the end of the quick reply elements we are done
                if (quickReplyElementIndexCounter == quickReplies.getElements().size()) {
                    // The row is attached here because the return skips the addView after the
                    // loop.
                    rowsContainer.addView(row);
                    return;
                }

            }
            rowsContainer.addView(row);
        }
    }

    /**
     * Tracks which child focus leaves and enters, and scrolls the shared horizontal scroller so
     * the focused button stays in view.
     */
    private class FocusScrollDelegate extends AccessibilityDelegate{

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event){
            // The width comes from the system display metrics, not from this view's own width.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            if(event.getEventType()== AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED){
                LinearLayout hostLayout = (LinearLayout) host;
                if(hostLayout.getChildAt(0)==child&&hostLayout.getChildCount()>1){
                    focusedAtStart = true;
                    focusedAtEnd = false;
                } else if(hostLayout.getChildAt(hostLayout.getChildCount()-1)==child&& hostLayout.getChildCount()>1){
                    focusedAtEnd = true;
                    focusedAtStart = false;
                } else {
                    focusedAtEnd = false;
                    focusedAtStart = false;
                }
            }
            if(event.getEventType()== AccessibilityEvent.TYPE_VIEW_HOVER_ENTER){
                focusedView = child;
                focusedRow = host;
            }
            else if(event.getEventType()==AccessibilityEvent.TYPE_VIEW_HOVER_EXIT){
                focusedView = null;
            }
            else if(focusedView==null&&event.getEventType()==AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED){
                // On entering another row: if focus left the previous row from its end, this
                // scrolls toward the left edge and announces the first child; if it left from the
                // start and this row's last child runs past the screen, it scrolls toward the end
                // and announces the last child.
                if(focusedRow!=host) {
                    focusedRow = host;
                    if(focusedAtEnd){
                        scrollView.scrollTo(-focusedRow.getWidth(), 0);
                        focusedRow.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    } else if(focusedAtStart&&focusedRow.getChildAt(focusedRow.getChildCount()-1).getRight()>screenWidth){
                        scrollView.scrollTo(focusedRow.getWidth()-screenWidth/2, 0);
                        focusedRow.getChildAt(focusedRow.getChildCount() - 1).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }
                else if(host.getChildAt(0)!=child) {
                    // Puts the child's center one third of the way across the screen: left 900,
                    // width 200 and screen 1080 give 900-360+100=640, so the center at 1000 lands
                    // at 360.
                    int scrollPos = child.getLeft() - screenWidth / 3 + child.getWidth() / 2;
                    scrollView.scrollTo(scrollPos,0);
                }
            }
            // The event is still forwarded in every case, so the scrolling adds to normal delivery
            // rather than replacing it.
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }

}
