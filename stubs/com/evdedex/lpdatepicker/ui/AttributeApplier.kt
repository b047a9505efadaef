// Stand-in for the EvdeDex date picker's AttributeApplier (that SDK module is not in the tree):
// applies the text appearance named by the view's customStyle attribute.
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object AttributeApplier {
    fun applyAttributes(view: TextView, context: Context, attrs: AttributeSet?, styleable: IntArray, styleIndex: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, styleable)
        try {
            val style = typedArray.getResourceId(styleIndex, 0)
            if (style != 0) {
                view.setTextAppearance(style)
            }
        } finally {
            typedArray.recycle()
        }
    }
}
