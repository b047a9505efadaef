package r10.one.auth.ekyc.activities

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import r10.one.auth.ekyc.databinding.ActivityEkycPasswordBinding
import r10.one.auth.ekyc.services.Language

/** Second eKYC screen: takes the signing certificate's PIN and hands it to the scan screen. */
class EKycPasswordActivity : EKycBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEkycPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupFaq()
        binding.textIntroPassword.text = Language.text("instructions_1")
        binding.passwordCheckBox.setOnCheckedChangeListener { _, show ->
            binding.textPassword.transformationMethod =
                if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        binding.buttonCancel.setOnClickListener { finish() }
        binding.buttonNext.setOnClickListener {
            val pin = binding.textPassword.text?.toString().orEmpty()
            binding.textErrorHint.visibility = if (pin.isEmpty()) View.VISIBLE else View.GONE
            if (pin.isEmpty()) return@setOnClickListener
            rat("mynumbercard_password_next")
            startActivityForResult(Intent(intent).setClass(this, EKycScanActivity::class.java).putExtra(KEY_PIN, pin), EKycIntroActivity.REQUEST_EKYC)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished flow or an error that ends e-KYC goes back to the intro; a plain back stays here.
        if (resultCode == RESULT_OK || data?.hasExtra(KEY_EKYC_ERROR) == true) {
            setResult(resultCode, data)
            finish()
        }
    }

    companion object {
        const val KEY_PIN = "pin"
    }
}
