/*
 * Toolbar variant that shows an agent's name in its agentName text view and passes refresh and
 * updateLayout straight to the inherited refreshViews and layoutViews.
 */
package com.evdedex.infra.messaging_ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.evdedex.infra.messaging_ui.R

class CobrowseToolBar(context: Context?, attrs: AttributeSet?) : ToolBarBase(context, attrs) {

    private var agentNameView: TextView? = null

    override fun initViews() {
        agentNameView = findViewById(R.id.agentName)
        updateLayout()
    }

    override fun refresh() {
        refreshViews()
    }

    override fun updateLayout() {
        layoutViews()
    }

    override fun setAgentName(agentName: String) {
        // Looked up again so the name is set even before initViews runs; the focus event then lets
        // accessibility services pick up the new text.
        agentNameView = findViewById(R.id.agentName)
        agentNameView?.text = agentName
        agentNameView?.sendAccessibilityEvent(/* eventType = */ AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
