/*
 * Draws a send-arrow drawable, recolored from XML attributes and optionally framed by a
 * rectangular border, and sends the text of a linked EditText when pressed. The EditText is looked
 * up by id in the root view on each press. Sending is delegated to
 * UIElementUtil.sendCustomerMessage, together with the stored error listener and message callback.
 * After disable(), every touch is ignored until enable() is called.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chatui.bubble.OnCustomerMessage;

public class ArrowSendButton extends ImageView {
    private OnCustomerMessage customerMessage;
    private Paint mBorderPaint;
    private boolean isEnabled = true;
    private int customerInputText;
    private OnErrorListener errorListener;

    public ArrowSendButton(Context context) {
        super(context);
        initArrowSendButton(null);
    }

    public ArrowSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrowSendButton(attrs);
    }

    public ArrowSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initArrowSendButton(attrs);
    }

    /**
     * Here -1 marks a color attribute that is not set. Because -1 is also the ARGB value of opaque
     * white, an attribute set to white behaves as if it were unset.
     */
    private void initArrowSendButton(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowSendButton);
        LayerDrawable arrowDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.arrow_button);

        // When set, the same color is applied to both arrow layers. Each layer must be a
        // RotateDrawable wrapping a GradientDrawable, or the casts fail.
        int color = a.getColor(R.styleable.ArrowSendButton_arrowColor, -1);
        if (color != -1) {
            ((GradientDrawable)((RotateDrawable) arrowDrawable.findDrawableByLayerId(R.id.arrow_button_bg1)).getDrawable()).setColor(color);
            ((GradientDrawable)((RotateDrawable) arrowDrawable.findDrawableByLayerId(R.id.arrow_button_bg2)).getDrawable()).setColor(color);
        }

        int backgroundcolor = a.getColor(R.styleable.ArrowSendButton_backgroundColor, -1);
        if (backgroundcolor != -1) {
            setBackgroundColor(backgroundcolor);
        }


        int borderColor = a.getColor(R.styleable.ArrowSendButton_borderColor, -1);
        float borderWidth = a.getDimension(R.styleable.ArrowSendButton_borderWidth, -1);
        // The border paint is created only when both color and width are given; otherwise
        // mBorderPaint stays null and onDraw draws no frame.
        if (borderColor != -1 && borderWidth != -1) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStrokeWidth(borderWidth);
        }


        // Falls back to the customer_input_editText id when the attribute is absent.
        int chatInputTextId = a.getResourceId(R.styleable.ArrowSendButton_chatInputTextId, R.id.customer_input_editText);

        if (chatInputTextId != -1) {
            this.customerInputText = chatInputTextId;
        }

        setImageDrawable(arrowDrawable);
        setClickable(true);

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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderPaint != null) {
            // The frame is drawn over the image. The stroke is centred on the view's edges, so
            // part of its width falls outside the canvas.
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the view does not consume the gesture, so there is no send, no
        // pressed state and no click.
        if (isEnabled == false) {
            return false;
        }
        NuanMessaging instance = NuanMessaging.getInstance();
        // Sends as soon as the finger touches down, not on release. The superclass still receives
        // the event afterwards for normal pressed and click handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (customerInputText != -1) {
                EditText et = (EditText) getRootView().findViewById(customerInputText);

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
