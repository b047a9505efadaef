/*
 * Shared base for the e-KYC screens, which builds a JPKI client from DataHolder at construction
 * and runs button handlers on a background coroutine scope. errorDialog moves to the UI thread and
 * builds an ErrorAlert whose callbacks track the choice, then go back one screen, open the FAQ,
 * dismiss the alert or end the flow. stopEKyc is the common exit: it stores a failed token result
 * and returns RESULT_CANCELED with the error under KEY_EKYC_ERROR.
 */
package r10.one.auth.ekyc.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import r10.one.auth.Error
import r10.one.auth.Token
import r10.one.auth.ekyc.DataHolder
import r10.one.auth.ekyc.R
import r10.one.auth.ekyc.services.JPKI
import r10.one.auth.ekyc.services.Language
import r10.one.auth.ekyc.services.RatTracking
import r10.one.auth.ekyc.ui.ErrorAlert

/**
 * Coroutines launched here run on Dispatchers.Default, so any UI work they trigger must be posted
 * back to the main thread, as errorDialog does.
 */
abstract class EKycBaseActivity : AppCompatActivity(), CoroutineScope by CoroutineScope(Dispatchers.Default) {

    internal var alertDialog: ErrorAlert? = null
    internal val jpki: JPKI
    internal var ekycTokenResult: Result<Token>? = null

    /**
     * Runs at construction, before onCreate, so DataHolder's JPKI url and session provider must
     * already be set or the activity throws IllegalArgumentException.
     */
    init {
        jpki = JPKI(
            DataHolder.jpkiBaseUrl ?: throw IllegalArgumentException("JPKI url cannot be null"),
            DataHolder.sessionProvider?.clientId ?: throw IllegalArgumentException("Client ID cannot be null")
        )
    }

    /**
     * Shows an error alert for [code]; its actions track the choice and may stop e-KYC.
     */
    internal fun errorDialog(code: String, primaryException: Error, secondaryException: Error? = null,) {

        // Posting to the UI thread lets callers raise the alert from a Default-dispatcher
        // coroutine.
        runOnUiThread {

            // The wrong-password codes send the user back one screen, and every code outside the
            // first two groups ends e-KYC with the primary error.
            val primaryAction = { receivedError: String ->
                when (receivedError) {
                    "VE0001" -> {
                        launchFaq()
                        rat("mynumbercard_already_linked_primary")
                    }

                    "30000010", "30000020", "30000030", "30000040" -> {
                        rat("mynumbercard_wrong_password_primary")
                        goBackOneStep()
                    }

                    else -> {

                        when (receivedError) {
                            "30025010", "30025020" -> rat("mynumbercard_card_locked_primary")
                            "UC0006" -> rat("mynumbercard_cancelation_confirmed")
                            "UC0007" -> rat("mynumbercard_alternative_popup_confirmed")
                        }

                        stopEKyc(primaryException)
                    }
                }
            }

            // When exit is true the flow stops with the secondary error, falling back to the
            // primary one, and the code-specific branch below still runs.
            val secondaryAction = { receivedError: String, exit: Boolean ->
                if (exit) stopEKyc(secondaryException ?: primaryException)

                when (receivedError) {
                    "10099020" -> launchFaq()

                    "30025010", "30025020" -> {
                        launchFaq()
                        rat("mynumbercard_card_locked_secondary")
                    }

                    "30000010", "30000020", "30000030", "30000040" -> {
                        rat("mynumbercard_wrong_password_secondary")
                        goBackOneStep()
                    }

                    "RE0001", "RE0006", "VE0001", "VE0002", "VE0004", "VE0005" -> {
                        if (receivedError == "VE0001") rat("mynumbercard_already_linked_secondary")

                        stopEKyc(secondaryException ?: primaryException)
                    }

                    else -> {
                        // Codes not listed above only close the alert and leave the user on the
                        // current screen.
                        alertDialog?.dismiss()

                        when (receivedError) {
                            "UC0006" -> rat("mynumbercard_cancelation_revoked")
                            "UC0007" -> rat("mynumbercard_alternative_popup_closed")
                        }
                    }
                }
            }

            alertDialog = ErrorAlert(
                this,
                code,
                primaryException,
                secondaryException,
                primaryAction,
                secondaryAction
            )

            // The alert is still built, but it is shown only while the activity is neither
            // finishing nor destroyed.
            if (isFinishing || isDestroyed) return@runOnUiThread

            alertDialog?.show()
        }
    }

    internal fun goBackOneStep() {
        alertDialog?.dismiss()
        finish()
    }

    internal fun launchFaq() {
        // Nothing opens when the language content has no "faq" entry; otherwise that url opens in
        // a Custom Tab.
        Language.text("faq")?.let {
            val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, Uri.parse(it))
        }
    }

    internal fun Button.launchOnClick(handler: suspend () -> Unit) {
        setOnClickListener {
            launch { handler.invoke() }
        }
    }

    internal fun rat(eventName: String) = RatTracking.track(eventName)

    protected fun setupFaq() {

        findViewById<ImageButton>(R.id.button_faq).setOnClickListener {
            launchFaq()

            // Matches the concrete subclass by its simple name, so renaming one of these
            // activities stops its FAQ event from being tracked.
            when(this::class.simpleName){
                "EKycScanActivity" -> rat("mynumbercard_card_scan_information")
                "EKycPasswordActivity" -> rat("mynumbercard_password_information")
                "EKycConfirmActivity" -> rat("mynumbercard_confirmation_information")
                "EKycIntroActivity"   -> rat("mynumbercard_initiation_information")
            }
        }
    }

    internal fun stopEKyc(error: Error){
        alertDialog?.dismiss()
        ekycTokenResult = Result.failure(error)
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(KEY_EKYC_ERROR, error))
        finish()
    }

    companion object{
        const val KEY_NRI = "nri"
        const val KEY_RECORD_RESPONSE = "nri_record_response"
        const val KEY_JPKI_TOKEN = "jpkiToken"
        const val KEY_EKYC_ERROR = "r10.error"
    }
}
