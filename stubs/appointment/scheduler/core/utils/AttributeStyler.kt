// Stand-in for the EvdeDex appointment scheduler's AttributeStyler (that SDK module is not in the
// tree): applies the text appearance named by the view's customStyle attribute.
package appointment.scheduler.core.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object AttributeStyler {
    fun applyStyle(view: TextView, context: Context, attrs: AttributeSet?, styleableResId: IntArray, defaultStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, styleableResId)
        try {
            val style = typedArray.getResourceId(defaultStyleAttr, 0)
            if (style != 0) {
                view.setTextAppearance(style)
            }
        } finally {
            typedArray.recycle()
        }
    }
}
