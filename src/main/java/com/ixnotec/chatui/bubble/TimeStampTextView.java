/*
 * A timestamp label that sets its alignment from a string resource at construction and formats any
 * String passed to setText through TimeStampUtil, using the bubble timestamp format resource.
 */
package com.ixnotec.chatui.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.TimeStampUtil;

public class TimeStampTextView extends AppCompatTextView {
	private Context context;

	public TimeStampTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		alignGravity(context);
	}

	private void alignGravity(Context context) {
		int gravity;
		// "center" is tested before "start", so a value containing both is centred; anything else,
		// including "end", aligns to the end.
		if (context.getResources().getString(AppResources.string.alignBubbleTimeStamp)
				.indexOf("center") != -1) {
			gravity = Gravity.CENTER_HORIZONTAL;
		} else if (context.getResources()
				.getString(AppResources.string.alignBubbleTimeStamp).indexOf("start") != -1) {
			gravity = Gravity.START;
		} else {
			gravity = Gravity.END;
		}
		setGravity(gravity);
	}

	private void visibilityCheck(Context context) {
		if (!context.getResources().getBoolean(AppResources.bool.showTimeStamp)) {
			this.setVisibility(GONE);
		}
	}

	public String getFormattedTimeStamp(String timeStamp) {

		String stampFormat = context
				.getString(AppResources.string.bubble_timestamp_format);

		// With no timestamp, the configured format is used alone, or a weekday format when that
		// resource is empty.
		if (TextUtils.isEmpty(timeStamp)) {
			if (!TextUtils.isEmpty(stampFormat)) {
				
				return TimeStampUtil.getCustomFormatTimeStamp(stampFormat);
			} else {

				return TimeStampUtil.getDateAndTimeInWeekdayFormat();
			}
		} else {

			return TimeStampUtil.getUserLocaleTimeFormat(timeStamp, stampFormat);

		}
	}

	/**
	 * This overloads rather than overrides setText(CharSequence), so it runs only for String
	 * arguments; on a NumberFormatException the unformatted text is shown.
	 */
	public void setText(String text) {
		try {
			text = getFormattedTimeStamp(text);
		} catch (NumberFormatException e) {
			NLog.e(e.getMessage());
		}
		super.setText(text);
	}
}
