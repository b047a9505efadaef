// Stand-in for the EvdeDex messaging UI's ToolBarBase (that SDK module is not in the tree and no
// registry serves it): a horizontal bar that looks up its views once inflated.
package com.evdedex.infra.messaging_ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class ToolBarBase(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    abstract fun initViews()

    abstract fun refresh()

    abstract fun updateLayout()

    abstract fun setAgentName(agentName: String)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    protected fun refreshViews() {
        invalidate()
    }

    protected fun layoutViews() {
        requestLayout()
    }
}
