/*
 * Shows a dimmed, full-width dialog about an NFC problem, with buttons to open the NFC settings,
 * close the dialog or read an FAQ page. Building the dialog and every button tap are reported
 * through RatTracking before the action runs.
 */
package r10.one.auth.ekyc.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.provider.Settings
import android.view.Display
import android.view.WindowManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.hardware.display.DisplayManagerCompat
import r10.one.auth.ekyc.R as AppResources
import r10.one.auth.ekyc.databinding.AlertNfcBinding
import r10.one.auth.ekyc.services.Language
import r10.one.auth.ekyc.services.RatTracking

internal class NfcAlert(activity: Activity) : Dialog(activity, AppResources.style.Theme_EKyc_Alert) {

  init {
    AlertNfcBinding.inflate(layoutInflater).also { binding ->
      setContentView(binding.root)

      window?.setDimAmount(0.65f)

      binding.buttonFaqNfc.apply {
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
      }

      // Recorded when the dialog is built, not when it is shown.
      track("mynumbercard_nfc_error_visited")

      binding.buttonPrimary.setOnClickListener {
        track("mynumbercard_nfc_error_go_to_setting")

        // Opens the system NFC settings screen from the activity, then closes the alert.
        activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))

        dismiss()
      }

      binding.buttonSecondary.setOnClickListener {
        track("mynumbercard_nfc_error_closed")

        dismiss()
      }

      binding.buttonFaqNfc.setOnClickListener {
        // The FAQ link is a localized text entry; when none is found, the tap is still tracked but
        // nothing opens and the dialog stays up.
        val faqUrl = Language.text("faq")
        track("mynumbercard_nfc_error_information")

        faqUrl?.let {
          CustomTabsIntent.Builder()
            .build()
            .launchUrl(activity, Uri.parse(it))
        }
      }
    }

    applyDialogSize(activity)
  }

  /** Stretches the dialog to the full width of the activity's default display. */
  private fun applyDialogSize(activity: Activity) {
    val display = DisplayManagerCompat.getInstance(activity).getDisplay(Display.DEFAULT_DISPLAY)
    val displayContext = display?.let { activity.createDisplayContext(it) }
    // A null at any step, such as no default display, leaves the window size unchanged.
    val screenWidth = displayContext?.resources?.displayMetrics?.widthPixels
    screenWidth?.let {
        val params = WindowManager.LayoutParams()
        params.copyFrom(window?.attributes)
        // Only the width changes; every other attribute is copied from the current window.
        params.width = it
      window?.setAttributes(params)
    }
  }

  private fun track(action: String) {
    RatTracking.track(action)
  }
}
