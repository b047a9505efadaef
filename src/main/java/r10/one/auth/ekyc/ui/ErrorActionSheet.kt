package r10.one.auth.ekyc.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import r10.one.auth.Error
import r10.one.auth.ekyc.R as AppResources
import r10.one.auth.ekyc.databinding.ActionSheetErrorBinding
import r10.one.auth.ekyc.services.Language
import r10.one.auth.ekyc.services.RatTracking

/**
 * A specialised action sheet that is shown to the user whenever an error has been encountered by the app.
 *
 * In reality what occurs here is that we present a custom [android.app.Dialog] class that presents a different layout and messages that are local to the app.
 * It handles different error codes and describes it accordingly.
 */
internal class ErrorActionSheet(
    context: Context,
    override val code: String,
    override val primaryException: Error
) : ErrorView, BottomSheetDialog(
    context,
    AppResources.style.Content_BottomSheetDialog
) {
    init {
        val viewBinding = ActionSheetErrorBinding.inflate(layoutInflater).also { this.setContentView(it.root) }

        // Sizing waits for show because the sheet view and window frame are only available once
        // the dialog is attached.
        setOnShowListener { dialog ->
            val bottomSheet: View? = (dialog as BottomSheetDialog).findViewById(AppResources.id.design_bottom_sheet)
            if (bottomSheet != null) {
                Rect()
                    .apply {
                        bottomSheet.rootView.getWindowVisibleDisplayFrame(this)
                        // The sheet fills the visible window height minus the action bar height,
                        // e.g. 2000 px visible and 168 px bar gives 1832 px.
                        val diff: Float =
                            height() - context.resources.getDimension(AppResources.dimen.ekyc_action_bar_height)
                        bottomSheet.layoutParams.height = diff.toInt()
                        bottomSheet.requestLayout()
                        BottomSheetBehavior.from(bottomSheet).also {
                            // Opens fully expanded instead of peeking at the collapsed height.
                            it.setState(BottomSheetBehavior.STATE_EXPANDED)
                            it.setSkipCollapsed(true)
                            it.setHideable(true)
                        }
                    }
            }
        }

        // This shadows the constructor code; lookups and the displayed code use the derived key
        // and code from ErrorView.
        val code = toErrorKey()
        viewBinding.apply {

            textErrorHeader.apply {
                // Blank or missing localized text falls back to the English defaults.
                Language.getError(code).title.ifBlank { "An error has occured" }
                    .let {
                        text = it
                    }
            }
            textErrorMessage.apply {
                Language.getError(code).message.ifBlank { "Sadly we cannot continue at this time. Please retry in a few minutes." }
                    .let { text = it }
            }
            textErrorCode.apply {
                text = "エラーコード：${this@ErrorActionSheet.toErrorCode()}"
            }
            buttonCancel.setOnClickListener {
                dismiss()
                // The close event is tracked after dismissal, separately from the display event
                // tracked on creation.
                RatTracking.track("mynumbercard_card_scan_error_closed")
            }
        }

        // RAT tracking
        RatTracking.track("mynumbercard_card_scan_error")
    }
}
