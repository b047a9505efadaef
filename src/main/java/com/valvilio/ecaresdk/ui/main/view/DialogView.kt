/*
 * Builds and shows a themed AlertDialog with a bold title, an optional message and two buttons
 * whose clicks are passed to the given listener. The last dialog created is kept so that dismiss()
 * can close it.
 */
package com.valvilio.ecaresdk.ui.main.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.valvilio.ecaresdk.R
import com.valvilio.ecaresdk.Utils.Utility
import com.valvilio.ecaresdk.ui.listener.OnDialogButtonClickListener

internal class DialogView(private val mContext: Context) {

    /**
     * Holds only the most recently created dialog, so a second show() replaces the reference and
     * dismiss() then closes only the newest one.
     */
    private var dialog: AlertDialog? = null

    fun show(
        title: String,
        body: String,
        confirmationText: String,
        cancelText: String,
        onDialogButtonClickListener: OnDialogButtonClickListener
    ) {
        val builder = AlertDialog.Builder(mContext, R.style.eCareDialogTheme)

        // An empty title or body leaves that part of the builder unset rather than setting an
        // empty string.
        if (title.isNotEmpty()) {
            builder.setTitle(Utility.supportHtml("<b>$title</b>"))
        }
        if (body.isNotEmpty()) {
            builder.setMessage(body)
        }

        builder.setPositiveButton(confirmationText) { _, _ ->
                onDialogButtonClickListener.onDialogConfirmClick()
          }
        builder.setNegativeButton(cancelText) { _, _ ->
            onDialogButtonClickListener.onDialogCancelClick()
        }

        dialog = builder.create()
        dialog?.show()
    }

    fun dismiss()
    {
        // Does nothing when show() has not been called yet.
        dialog?.dismiss()
    }
}
