/*
 * Button whose background is a top-to-bottom two-colour gradient, with an optional stroke and
 * rounded corners taken from XML attributes, that sends the linked EditText's text when touched.
 * On each ACTION_DOWN it finds the input field by id in the root view and passes it to
 * UIElementUtil.sendCustomerMessage, together with the error listener and message callback. After
 * disable(), every touch is ignored until enable() is called.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chatui.bubble.OnCustomerMessage;

public class GradientSendButton extends Button {
    private OnCustomerMessage customerMessage;
    private boolean isEnabled = true;

    private int customerInputTextId;
    private OnErrorListener errorListener;

    public GradientSendButton(Context context) {
        super(context);
        initGradientSendButton(null);
    }

    public GradientSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradientSendButton(attrs);
    }

    public GradientSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGradientSendButton(attrs);
    }

    private void initGradientSendButton(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GradientSendButton);

        // The colours default to the library's light green and green resources.
        int color1 = a.getColor(R.styleable.GradientSendButton_startColor,getResources().getColor(R.color.nuan_light_green));
        int color2 = a.getColor(R.styleable.GradientSendButton_endColor,getResources().getColor(R.color.nuan_green));


        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {color1, color2});
        setBackgroundDrawable(gradient);

        int borderColor = a.getColor(R.styleable.GradientSendButton_borderColor, -1);
        // -1 marks an unset colour, which means opaque white also counts as unset. When only a
        // colour is given, the stroke width defaults to 5 px.
        if(borderColor!= -1) {
            gradient.setStroke((int)a.getDimension(R.styleable.GradientSendButton_borderWidth, 5), borderColor);
        }

        float borderRadius = a.getDimension(R.styleable.GradientSendButton_borderRadius, -1);
        // -1 leaves the default square corners in place.
        if(borderRadius != -1){
            gradient.setCornerRadius(borderRadius);
        }
        boolean rightArrowAfterLabel = a.getBoolean(R.styleable.GradientSendButton_rightArrowAfterLabel, false);
        if(rightArrowAfterLabel){
            // Appends a space and a right angle bracket to the label already set from XML. A later
            // setText replaces the label, and the arrow with it.
            setText(getText() + " \u27E9");
        }

        // Falls back to the customer_input_editText id when the attribute is absent.
        int chatInputTextId = a.getResourceId(R.styleable.GradientSendButton_chatInputTextId, R.id.customer_input_editText);
        customerInputTextId = chatInputTextId;

        a.recycle();
    }

    public void clear() {
        customerMessage = null;
    }

    public void disable() {
        isEnabled = false;
    }

    public void enable() {
        isEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the gesture is not consumed, so there is no send, no pressed state
        // and no click.
        if (isEnabled == false) {
            return false;
        }
        NuanMessaging instance = NuanMessaging.getInstance();
        // Sends on touch-down rather than on release; the superclass still handles the event
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (customerInputTextId != -1) {
                EditText et = (EditText) getRootView().findViewById(customerInputTextId);

                if (et != null) {
                    UIElementUtil.sendCustomerMessage(et,errorListener,customerMessage);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnCustomerMessage(OnCustomerMessage mOnCustomerMessage) {
        this.customerMessage = mOnCustomerMessage;
    }

    public void setOnErrorListener(OnErrorListener errorHandler) {
        this.errorListener = errorHandler;
    }
}
