package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chatui.bubble.ArrowDirection;
import com.ixnotec.chatui.bubble.BubbleType;

/**
 * One line of the simple transcript: the sender's name, the message bubble on the sender's side
 * (agent left, customer right, typing and system lines centred) and, for automaton charts, a web
 * view of the chart.
 */
public class BubbleChatLine extends LinearLayout {
    private final TextView lblName;
    private final TextView lblBubble;
    private WebView chartView;
    private boolean automatonMessage;
    /**
     * Typeface styles for the agent and customer bubbles. They stay 0 (normal) when no attributes
     * are given.
     */
    private int agentTextStyle;
    private int customerTextStyle;

    /**
     * The name line sits above the bubble, both wrapping their content in a vertical stack. A
     * chart view is added below them only later.
     */
    public BubbleChatLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        lblName = new TextView(context);
        lblName.setTextSize(12);
        lblBubble = new TextView(context);
        lblBubble.setPadding(24, 16, 24, 16);
        addView(lblName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lblBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // The TypedArray must be recycled before the constructor returns, as done below.
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.BubbleChatLine);
            agentTextStyle = a.getInt(AppResources.styleable.BubbleChatLine_agentTextStyle, 0);
            customerTextStyle = a.getInt(AppResources.styleable.BubbleChatLine_customerTextStyle, 0);
            a.recycle();
        }
    }

    /**
     * Shows the text in a bubble on the side the arrow names; a null name hides the name line.
     */
    public void setBubbleTypeTextDirection(BubbleType type, String text, String name, ArrowDirection direction) {
        lblName.setVisibility(name == null ? GONE : VISIBLE);
        lblName.setText(name);
        // The text is read as HTML in legacy mode; null shows as empty.
        lblBubble.setText(text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        int gravity;
        // direction must not be null, since a switch on a null enum throws NullPointerException.
        // NONE centres the line with no background.
        switch (direction) {
            case LEFT:
                gravity = Gravity.START;
                lblBubble.setBackgroundResource(AppResources.drawable.bg_agent_chat_bubble);
                lblBubble.setTextColor(0xFFFFFFFF);
                // A null family keeps the default font and applies only the style read from the
                // attributes.
                lblBubble.setTypeface(null, agentTextStyle);
                break;
            case RIGHT:
                gravity = Gravity.END;
                lblBubble.setBackgroundResource(AppResources.color.nuan_light_green);
                lblBubble.setTextColor(0xFF212529);
                lblBubble.setTypeface(null, customerTextStyle);
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
                lblBubble.setBackground(null);
                lblBubble.setTextColor(0xFF6C757D);
        }
        ((LayoutParams) lblName.getLayoutParams()).gravity = gravity;
        ((LayoutParams) lblBubble.getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    public void isAutomatonMessage(boolean automaton) {
        this.automatonMessage = automaton;
        // This only hides the chart; a true value does not show it, which showWebView does.
        if (!automaton && chartView != null) {
            chartView.setVisibility(GONE);
        }
    }

    public void setLinkMovementMethod(MovementMethod method) {
        lblBubble.setMovementMethod(method);
    }

    /**
     * Shows the page at url below the bubble, height pixels high.
     */
    public void showWebView(String url, int height) {
        // The web view is made once and then reused. height counts only on this first call, and 0
        // or less makes the view wrap its content.
        if (chartView == null) {
            chartView = new WebView(getContext());
            addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT));
        }
        // The view is shown again in case an earlier isAutomatonMessage(false) hid it.
        chartView.setVisibility(View.VISIBLE);
        chartView.loadUrl(url);
    }

    /**
     * Takes the text styles from the attributes of the speech chat line that holds this line.
     */
    public void initAttributesForSpeach(TypedArray speechAttributes, Context context) {
        // Only the padding is cleared here, on all four sides; the text styles stay as the
        // constructor read them.
        setPadding(0, 0, 0, 0);
    }
}
