package com.valvilio.ecaresdk.ui.listener

/**
 * Button click listener for dialogs
 */

internal interface OnDialogButtonClickListener {
    /**
     * Both callbacks take no arguments, so one listener serves one dialog at a time.
     */
    fun onDialogConfirmClick()
    fun onDialogCancelClick()
}
