/*
 * Pins touch handling to one view: lock records its id and tells the given parent to stop
 * intercepting, and shouldIntercept then returns true for that view's events other than ACTION_UP.
 * reset and any later lock first give the previous parent its interception back.
 */
package ui.touch

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

class TouchInterceptGuard : TouchInterceptor {
    private var parent: ViewParent? = null

    @Volatile
    private var lockedViewId: Int = View.NO_ID
    private fun releaseParent() {
        parent?.requestDisallowInterceptTouchEvent(false)
        parent = null
    }

    override fun shouldIntercept(view: ViewGroup, event: MotionEvent): Boolean {
        // Reads the volatile id once so all three checks use the same value.
        val viewId = lockedViewId
        return viewId != View.NO_ID
                && event.action != MotionEvent.ACTION_UP
                && view.id == viewId
    }

    fun reset(){
        lockedViewId = View.NO_ID
        releaseParent()
    }

    fun lock(viewId: Int, viewParent: ViewParent?){
        this.lockedViewId = viewId
        releaseParent()
        viewParent?.let {
            it.requestDisallowInterceptTouchEvent(true)
            this.parent = it
        }
    }

    private companion object
}
