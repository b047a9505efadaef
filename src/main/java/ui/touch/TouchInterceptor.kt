package ui.touch

import android.view.MotionEvent
import android.view.ViewGroup

/** Decides whether a view group takes a touch event from its children. */
interface TouchInterceptor {
    /**
     * True means the group takes this event instead of passing it to its children.
     */
    fun shouldIntercept(view: ViewGroup, event: MotionEvent): Boolean
}
