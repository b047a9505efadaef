package r10.one.auth.ekyc.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import r10.one.auth.EKycError
import r10.one.auth.Error
import r10.one.auth.ErrorCode
import r10.one.auth.Token
import r10.one.auth.ekyc.databinding.ActivityEkycConfirmBinding
import r10.one.auth.ekyc.models.Nri
import r10.one.auth.ekyc.services.Language

/**
 * Last eKYC screen: shows the card holder's data; on confirm the agreement is accepted and the
 * connection data recorded, and the record (the eKYC access key) goes back to the intro.
 */
class EKycConfirmActivity : EKycBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEkycConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupFaq()
        binding.resultTitle.text = Language.getLanguage("confirm_title")
        binding.resultName.text = intent.getStringExtra(KEY_NAME)
        binding.resultAddress.text = intent.getStringExtra(KEY_ADDRESS)
        binding.resultBirthday.text = intent.getStringExtra(KEY_BIRTHDAY)
        binding.resultGender.text = intent.getStringExtra(KEY_GENDER)
        // Cancel finishes with no result and no error extra, so the scan screen stays open.
        binding.buttonCancel.setOnClickListener { finish() }
        binding.buttonConfirm.launchOnClick {
            rat("mynumbercard_confirmation_confirm")
            try {
                // A missing token or NRI extra throws here. It is not an Error, so it is reported
                // as IDNE0011 below.
                val token = intent.getParcelableExtra<Token>(KEY_JPKI_TOKEN)!!.value
                // The cmp is stored under the token before the data is sent.
                val cmp = jpki.cmp()
                jpki.storeCmp(cmp, token)
                // The easy id falls back to 0 when the extra is missing.
                val record = jpki.sendData(
                    intent.getParcelableExtra<Nri>(KEY_NRI)!!, intent.getIntExtra(EKycIntroActivity.KEY_EASY_ID, 0), token,
                )
                // The record reaches the intro through the scan and password screens, which both
                // pass RESULT_OK on unchanged.
                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RECORD_RESPONSE, record))
                finish()
            } catch (e: Error) {
                // SDK errors keep their own code, and anything else is wrapped as IDNE0011 with a
                // default message.
                errorDialog(e.code.name, e)
            } catch (e: Exception) {
                errorDialog(ErrorCode.IDNE0011.name, EKycError(ErrorCode.IDNE0011, e.message ?: "JPKI request failed", e))
            }
        }
    }

    companion object {
        const val KEY_NAME = "name"
        const val KEY_ADDRESS = "address"
        const val KEY_BIRTHDAY = "birthday"
        const val KEY_GENDER = "gender"
    }
}
