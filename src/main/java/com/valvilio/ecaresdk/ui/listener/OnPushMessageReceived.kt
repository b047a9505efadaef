package com.valvilio.ecaresdk.ui.listener

/**
 * Callback for messages received from the agent.
 */

interface OnPushMessageReceived {
    /**
     * The message may be null and implementers must handle that.
     */
    fun onAgentMessageReceived(msg: String?)
}
