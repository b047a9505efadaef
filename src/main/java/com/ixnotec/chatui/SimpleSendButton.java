/*
 * A chat send button: a click finds the customer input view by id in the root view and passes it,
 * with the error listener and message callback set here, to UIElementUtil.sendCustomerMessage. XML
 * attributes style the default background once at construction, when that background is a
 * GradientDrawable. The isEnabled flag gates performClick, and the enable and disable methods
 * switch it together with the background drawable.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chatui.bubble.OnCustomerMessage;

public class SimpleSendButton extends Button {

	/**
	 * Id of the CustomerTextInput to read on click; defaults to the stock input id, and -1 skips
	 * sending.
	 */
	private int customerInputTextId;

	private OnCustomerMessage customerMessage;

	private OnErrorListener errorListener;

	private boolean isEnabled = true;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so an up without a matching down is not
	 * consumed.
	 */
	boolean mDownTouch = false;

	public SimpleSendButton(Context context) {
		super(context);
		initSimpleSendButton(null);
	}

	public SimpleSendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSimpleSendButton(attrs);
	}

	public SimpleSendButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSimpleSendButton(attrs);
	}

	/**
	 * Clear simple send button
	 */
	public void clear() {
		customerMessage = null;
	}

	/**
	 * Disable simple send button
	 */
	public void disable() {
		isEnabled = false;
		// The drawable is looked up by name, so a missing drawable leaves the current background
		// in place while the button still stops sending.
		setResourceIdentifier("bg_simple_button_error");
	}

	/**
	 * disable simple send button after input
	 */
	public void disableAfterInput() {
		isEnabled = false;
		setResourceIdentifier("bg_simple_button_disabled");
	}

	/**
	 * Enable simple send button
	 */
	public void enable() {
		isEnabled = true;
		setBackgroundResource(AppResources.drawable.bg_simple_button);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownTouch = true;
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDownTouch)
				return false;
			mDownTouch = false;
			// The base touch handling performs the click on release; a disabled button still
			// consumes the gesture but sends nothing.
			return true;
		}
		return false;
	}

	@Override
	public boolean performClick() {
		// A disabled button returns before the base call, so click listeners are not notified
		// either.
		if (!isEnabled) {
			return false;
		}
		super.performClick();
		NuanMessaging.getInstance();
		if (customerInputTextId != -1) {
			// The search starts at the root view, so the input may sit anywhere in the window
			// hierarchy; if no view has the id, nothing is sent.
			CustomerTextInput customerInput = (CustomerTextInput) this
					.getRootView().findViewById(customerInputTextId);
			if (customerInput != null) {
				UIElementUtil.sendCustomerMessage(customerInput, errorListener,
						customerMessage);
			}
		}
		return true;
	}

	private void initSimpleSendButton(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				AppResources.styleable.SimpleSendButton);

		setBackgroundResource(AppResources.drawable.bg_simple_button);
		// Colour, border, radius and arrow attributes apply only when the default background is a
		// GradientDrawable; otherwise they are ignored, but the input id is still read.
		if (getBackground() instanceof GradientDrawable) {
			GradientDrawable grad = (GradientDrawable) getBackground();
			// -1 marks an absent attribute here and in the border and radius lookups.
			int color = a.getColor(AppResources.styleable.SimpleSendButton_backgroundColor,
					-1);
			if (color != -1) {
				grad.setColor(color);
			}
			int borderColor = a.getColor(
					AppResources.styleable.SimpleSendButton_borderColor, -1);
			if (borderColor != -1) {
				grad.setStroke((int) a.getDimension(
						AppResources.styleable.SimpleSendButton_borderWidth, 5),
						borderColor);
			}
			float radius = a.getDimension(
					AppResources.styleable.SimpleSendButton_borderRadius, -1);
			if (radius != -1) {
				grad.setCornerRadius(radius);
			}
			boolean rightArrow = a.getBoolean(
					AppResources.styleable.SimpleSendButton_rightArrowAfterLabel, false);
			if (rightArrow)
				setText(getText() + " \u27E9");

		}
		customerInputTextId = a
				.getResourceId(
						AppResources.styleable.SimpleSendButton_chatInputTextId,
						AppResources.ViewIds.customer_input_editText);
		// Release the TypedArray so that it can be reused.
		a.recycle();
	}

	public void setOnCustomerMessage(OnCustomerMessage customerMessage) {
		this.customerMessage = customerMessage;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * sets the drawable with the given name as background
	 * 
	 * @param id
	 */
	public void setResourceIdentifier(String id) {
		// getIdentifier returns 0 for an unknown name, which is why 0 is skipped.
		int bgResId = getResources().getIdentifier(id, "drawable", getContext()
				.getPackageName());
		if (bgResId != 0) {
			this.setBackgroundResource(bgResId);
		}
	}

}
