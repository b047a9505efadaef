package com.valvilio.ecaresdk.ui.main.adapter

/**
 * Button click listener for buttons inside the chat bubble
 */
internal interface OnButtonClickListener {
    fun onClick(data: String?)
    /**
     * The adapter calls this with true when a file upload button is tapped.
     */
    fun fileUpload(show: Boolean)
}
