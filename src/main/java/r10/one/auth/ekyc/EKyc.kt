/*
 * Launches the eKYC intro screen from the calling activity and suspends until other code resumes
 * the continuation stored in DataHolder.pendingToken with a token result.
 */
package r10.one.auth.ekyc

import android.content.Intent
import kotlin.Result
import kotlin.coroutines.suspendCoroutine
import r10.one.auth.Token
import r10.one.auth.ekyc.activities.EKycIntroActivity

internal class EKyc {

    suspend fun startIntroActivity(options: EKycOptions): Result<Token> {
        val introActivity = Intent(options.callingActivity, EKycIntroActivity::class.java)
        return suspendCoroutine {
            DataHolder.pendingToken = it
            options.callingActivity.startActivity(introActivity)
        }
    }
}
