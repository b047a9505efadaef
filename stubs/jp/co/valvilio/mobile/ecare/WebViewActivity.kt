// TEMPORARY stand-in for issue 13's jp.co.valvilio.mobile.ecare.WebViewActivity, so that the eKYC part
// builds before issue 13 lands; delete this file when it does.
package jp.co.valvilio.mobile.ecare

import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity()
