package r10.one.auth.ekyc.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.launch
import r10.one.auth.EKycError
import r10.one.auth.Error
import r10.one.auth.ErrorCode
import r10.one.auth.ekyc.DataHolder
import r10.one.auth.ekyc.databinding.ActivityEkycIntroBinding
import r10.one.auth.ekyc.models.requests.NriRecordResponse
import r10.one.auth.ekyc.services.Language
import r10.one.auth.providers.artifacts
import r10.one.auth.session.mediateAndResume
import kotlin.coroutines.resume

/**
 * First eKYC screen: loads the texts, and on start opens the JPKI session with an exchange token
 * of the ID session, fetches the NRI data and hands both to the password screen. The flow ends
 * here: the token (or the error) that comes back resumes [DataHolder.pendingToken].
 */
class EKycIntroActivity : EKycBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEkycIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupFaq()
        binding.introToolbar.setNavigationOnClickListener { cancel() }
        // Start stays disabled until the texts are loaded. If loading fails, it stays disabled and
        // the error is shown.
        binding.buttonStart.isEnabled = false
        launch {
            try {
                Language.load(this@EKycIntroActivity)
                // The launch may resume off the main thread, so the view is touched on the UI
                // thread.
                runOnUiThread { binding.buttonStart.isEnabled = true }
            } catch (e: Error) {
                errorDialog(e.code.name, e)
            }
        }
        binding.buttonStart.launchOnClick {
            rat("mynumbercard_initiation_start")
            try {
                if (!jpki.isAvailable()) throw EKycError(ErrorCode.IDNE0011, "JPKI service is not available")
                // The session provider must be set before this screen starts. A null provider, a
                // null subject or a non-numeric subject throws here and is reported as IDNE0011.
                val provider = DataHolder.sessionProvider!!
                val easyId = provider.session(mediateAndResume).idToken.subject!!.toInt()
                val exchangeToken = provider.artifacts.exchangeToken(JPKI_AUDIENCE).provider()
                    .artifact(mediateAndResume).getOrThrow()
                val jpkiToken = jpki.setupSession(exchangeToken.value)
                val nri = jpki.nriData(easyId, jpkiToken.value)
                startActivityForResult(
                    Intent(this, EKycPasswordActivity::class.java)
                        .putExtra(KEY_NRI, nri)
                        .putExtra(KEY_JPKI_TOKEN, jpkiToken)
                        .putExtra(KEY_EASY_ID, easyId),
                    REQUEST_EKYC,
                )
            } catch (e: Error) {
                errorDialog(e.code.name, e)
            } catch (e: Exception) {
                errorDialog(ErrorCode.IDNE0011.name, EKycError(ErrorCode.IDNE0011, e.message ?: "JPKI request failed", e))
            }
        }
    }

    /**
     * Back asks for confirmation instead of leaving at once.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = cancel()

    /** Asks the user to confirm before leaving e-KYC. */
    private fun cancel() = errorDialog(CANCEL_CODE, EKycError(ErrorCode.IDUC0001, "The user cancelled e-KYC"))

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK without a record returns and leaves the intro open. Otherwise eKYC stops only
        // when an Error comes back in KEY_EKYC_ERROR, so a plain back from the password screen
        // does nothing.
        if (resultCode == Activity.RESULT_OK) {
            val record = data?.getParcelableExtra<NriRecordResponse>(KEY_RECORD_RESPONSE) ?: return
            ekycTokenResult = Result.success(record.toToken())
            finish()
        } else {
            (data?.getSerializableExtra(KEY_EKYC_ERROR) as? Error)?.let { stopEKyc(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recreation for a configuration change also destroys the activity, so only a real finish
        // resumes the waiting caller.
        if (!isFinishing) return
        // Closing without a result resumes the caller with an IDUC0001 cancel error.
        val result = ekycTokenResult ?: Result.failure(EKycError(ErrorCode.IDUC0001, "e-KYC was closed"))
        // pendingToken is cleared before it is resumed, so it is resumed at most once.
        DataHolder.pendingToken?.also { DataHolder.pendingToken = null }?.resume(result)
    }

    companion object {
        const val KEY_EASY_ID = "easyId"
        const val REQUEST_EKYC = 1
        const val CANCEL_CODE = "IDUC0006"
        /** Audience of the ID session's exchange token that the JPKI service takes. */
        const val JPKI_AUDIENCE = "jpki"
    }
}
