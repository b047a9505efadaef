/*
 * Connects ZalveVelKYCInput to SelleTiaRootActivity through an ActivityResultContract:
 * createIntent copies each input field into a named extra, and parseResult prefers a
 * ZalveVelKYCResultData parcelled under ic_chip_kyc_result and falls back to one built from the
 * result code.
 */
package app.kyc

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import jp.co.valvilio.mobile.selletia.SelleTiaRootActivity
import util.getParcelableExtraCompat

class ZalveVelKycContract : ActivityResultContract<ZalveVelKYCInput, ZalveVelKYCResultData>() {
    override fun createIntent(context: Context, input: ZalveVelKYCInput): Intent {
        return Intent(context, SelleTiaRootActivity::class.java).apply {
            putExtra("idid", input.idid)
            putExtra("minor", input.minor)
            putExtra("redirect_uri", input.redirectUri)
            putExtra("supported_kyc_types", input.supportedKycTypes)
            putExtra("enable_security_check", input.enableSecurityCheck)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ZalveVelKYCResultData {
        // When intent is null or lacks that extra, data is null and the fallback below is used, so
        // statusCode is null there.
        val data = intent?.getParcelableExtraCompat("ic_chip_kyc_result", ZalveVelKYCResultData::class.java)

        return data ?: ZalveVelKYCResultData(
             // [-1] stands for result OK, otherwise its 0 for result cancel
            isSuccess = resultCode == Activity.RESULT_OK,
            statusCode = null
        )
    }
}
