/*
 * Builds a non-cancelable error dialog from the key returned by toErrorKey. The title, message,
 * button labels and code line all come from Language, with fallbacks when entries are blank. Some
 * keys also send a tracking event while the dialog is being built. The buttons only pass the key
 * to the optional callbacks, and construction ends by widening the window to the default display's
 * pixel width.
 */
package r10.one.auth.ekyc.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.core.hardware.display.DisplayManagerCompat
import r10.one.auth.Error
import r10.one.auth.ekyc.R as AppResources
import r10.one.auth.ekyc.databinding.AlertErrorBinding
import r10.one.auth.ekyc.services.Language
import r10.one.auth.ekyc.services.RatTracking

internal class ErrorAlert(
    activity: Activity,
    override val code: String,
    override val primaryException: Error,
    private val secondaryException: Error? = null,
    private val onErrorReceivedPrimary: ((String) -> Unit)? = null,
    private val onErrorReceivedSecondary: ((String, Boolean) -> Unit)? = null
) : ErrorView, Dialog(activity, AppResources.style.Theme_EKyc_Alert) {
    init {
        val binding = AlertErrorBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        // Back presses and outside taps do not close the dialog, and its buttons never dismiss it
        // either. Closing it is left to the callbacks.
        setCancelable(false)
        window?.setDimAmount(0.65f)

        // This shadows the code property, so every lookup, tracking case and callback below uses
        // this key instead.
        val code = toErrorKey()

        // RAT tracking for specific cases
        when (code) {
            "30000010", "30000020", "30000030", "30000040" -> {
                rat("mynumbercard_wrong_password_visited")
            }
            "30025010", "30025020" -> {
                rat("mynumbercard_card_locked_visited")
            }
            "VE0001" -> {
                rat("mynumbercard_already_linked_visited")
            }
            "UC0006" -> {
                rat("mynumbercard_cancelation_visited")
            }
            "UC0007" -> {
                rat("mynumbercard_alternative_popup_visited")
            }
        }

        binding.textErrorHeader.apply {
            Language.getError(code).title.ifBlank { "An error has occured" }
                .let {
                    text = it
                }
        }
        binding.textErrorMessage.apply {
            Language.getError(code).message.ifBlank { "Sadly we cannot continue at this time. Please retry in a few minutes." }
                .let { text = it }
        }
        binding.textErrorCode.apply {
            toErrorCode()
                .let {
                    text = "エラーコード：$it"
                }
        }

        val positiveText = Language.getError(code).primary
        binding.buttonPrimary.apply {
            // Only a null primary label hides the button. A blank label still shows it, with empty
            // text.
            visibility = if (positiveText == null) View.GONE else View.VISIBLE
            text = positiveText
        }
        binding.buttonSecondary.apply {
            // The label is chosen in this order: the error's own secondary text, then the language
            // entry close unless it is blank, then the fixed fallback.
            text = Language.getError(code).secondary
                ?: Language.getLanguage("close").ifBlank {
                    null
                } ?: "閉じる"
        }

        binding.buttonPrimary.apply {
            setOnClickListener {
                onErrorReceivedPrimary?.invoke(code)
            }
        }
        binding.buttonSecondary.apply {
            setOnClickListener {
                // The flag is true when no primary text existed, which tells the callback that
                // this was the only visible button.
                onErrorReceivedSecondary?.invoke(code, positiveText == null)
            }
        }

        applyDialogSize(activity)
    }

    private fun rat(eventName: String) {
        RatTracking.track(eventName)
    }

    private fun applyDialogSize(activity: Activity) {
        val display = DisplayManagerCompat.getInstance(activity).getDisplay(Display.DEFAULT_DISPLAY)
        val displayContext: Context? = display?.let { activity.createDisplayContext(it) }
        displayContext?.resources
            ?.displayMetrics?.widthPixels?.let { width ->
                val alertWindowParams = WindowManager.LayoutParams().apply {
                    // Copies the current attributes so only the width changes; it becomes the full
                    // pixel width of the default display. When no display or context is found
                    // the size is left unchanged.
                    copyFrom(window?.attributes)
                    this.width = width
                }
                window?.attributes = alertWindowParams
            }
    }
}
