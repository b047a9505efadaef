package jp.co.valvilio.mobile.ecare

import android.content.Context
import android.content.Intent
import jp.co.valvilio.sdtd.user.ui.LogoutActivity

/**
 * The app's logout screen: the user SDK's, which cancels the tokens and logs out.
 */
class MobileLogoutActivity : LogoutActivity() {
  /**
   * Only builds the intent; the caller starts the activity.
   */
  class LogoutIntentBuilder(private val context: Context) {
    fun build() = Intent(context, MobileLogoutActivity::class.java)
  }
}
