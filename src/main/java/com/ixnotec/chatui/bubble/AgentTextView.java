package com.ixnotec.chatui.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;

/**
 * 
 * This class displays the agent message for the agent bot
 * 
 *
 */
public class AgentTextView extends AppCompatTextView {

	/**
	 * 
	 * Initializes the icon resource
	 * 
	 * @param context
	 * @param attrs
	 */
	public AgentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				AppResources.styleable.BubbleChatLine);
		setIcon(typedArray);
		typedArray.recycle();

	}

	/**
	 * Widest laid-out line in pixels, 0 when there are no lines.
	 */
	private float getMaxLineWidth(Layout layout) {

		int numberoflines = layout.getLineCount();
		float maxLineWidth = 0;

		for (int lineNumber = 0; lineNumber < numberoflines; lineNumber++) {

			if (layout.getLineWidth(lineNumber) > maxLineWidth) {

				maxLineWidth = layout.getLineWidth(lineNumber);

			}
		}
		return maxLineWidth;
	}

	/**
	 * This method sets the icon bitmap at left of the message bubble
	 * 
	 * @param typedArray
	 */

	private void setIcon(TypedArray typedArray) {
		// Icons appear only when the useIconInBubbles resource is true and the agentIcon attribute
		// is set.
		if (shouldEnableIcon()) {
			int agentIconResourceId = typedArray.getResourceId(
					AppResources.styleable.BubbleChatLine_agentIcon, -1);
			if (hasIconResourceIdSet(agentIconResourceId)) {
				setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(agentIconResourceId), null, null, null);
				int padding = (int) getResources().getDimension(
						AppResources.dimen.agent_bubble_compound_padding);
				this.setCompoundDrawablePadding(padding);
			}
		}
	}

	/**
	 * The method sets the type face for the messages if required
	 * 
	 * @param typedArray
	 */
	private void setTypeFace(TypedArray typedArray){

		setTypeface(null, typedArray.getInt(
				AppResources.styleable.BubbleChatLine_agentTextStyle, Typeface.NORMAL));

	}
	private boolean shouldEnableIcon() {
		return getResources().getBoolean(AppResources.bool.useIconInBubbles);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Shrink the width to the widest line when the width is not fixed
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			Layout layout = getLayout();
			if (layout != null) {
				// Example: widest line 120.3 gives 121, plus compound padding 16 + 16, which makes
				// 153.
				int width = (int) Math.ceil(getMaxLineWidth(layout))
						+ this.getCompoundPaddingLeft()
						+ this.getCompoundPaddingRight();
				// Re-measures with AT_MOST only when the result would be narrower, so multi-line
				// bubbles lose the spare width left by wrapping.
				if (width < this.getMeasuredWidth()) {
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(width,
									MeasureSpec.AT_MOST),
							heightMeasureSpec);
				}
			}
		}
	}

	private boolean hasIconResourceIdSet(int iconResouceId) {
		return iconResouceId != -1;
	}
}
