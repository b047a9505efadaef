/*
 * Button that, when built, reads the CustomTextView styleable attributes from its XML and applies
 * them through AttributeStyler with CustomTextView_customStyle as the default style attribute, so
 * it styles the same way as CustomTextView.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import appointment.scheduler.core.R
import appointment.scheduler.core.utils.AttributeStyler

class CustomButton(context: Context, attr: AttributeSet?) : AppCompatButton(context, attr) {
    init {
        applyStyledAttributes(context, attr)
    }

    private fun applyStyledAttributes(context: Context, attr: AttributeSet?) {
        AttributeStyler.applyStyle(
            view = this,
            context = context,
            attrs = attr,
            styleableResId = R.styleable.CustomTextView,
            defaultStyleAttr = R.styleable.CustomTextView_customStyle
        )
    }
}
