package app.kyc

import jp.co.valvilio.mobile.ecare.R

/**
 * Drawable id of the icon shown once the eKYC is completed.
 */
object AppDrawables {
    val completedIcon = R.drawable.kyc_completed
}
