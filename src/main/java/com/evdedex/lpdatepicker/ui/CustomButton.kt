/*
 * Button whose only constructor passes its XML attributes to AttributeApplier, so every instance
 * is styled when it is created.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.evdedex.lpdatepicker.StyleableIds

class CustomButton : AppCompatButton {
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Uses CustomTextView's styleable ids, so this button reads the same custom attributes as
        // that text view.
        AttributeApplier.applyAttributes(this, context, attrs, StyleableIds.CustomTextView, StyleableIds.CustomTextViewIndex)
    }
}
