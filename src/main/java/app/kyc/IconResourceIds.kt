package app.kyc

import jp.co.valvilio.mobile.ecare.R

/** Drawable resource ids of the eKYC screens' icons and illustrations. */
object IconResourceIds {
    val FORWARD_ICON = R.drawable.kyc_forward
    val Identification = R.drawable.kyc_identification
    /**
     * back and backIcon are the same drawable; either name gives one id.
     */
    val back = R.drawable.kyc_back
    val backIcon = R.drawable.kyc_back
    val cancelIcon = R.drawable.kyc_cancel
    val checkIcon = R.drawable.kyc_check
    val checkmark = R.drawable.kyc_checkmark
    val close = R.drawable.kyc_close
    val facialMobileImage = R.drawable.kyc_facial_mobile
    val identityVerification = R.drawable.kyc_identity_verification
    val languageIcon = R.drawable.kyc_language
    val languageSelectorArrow = R.drawable.kyc_language_selector_arrow
    /**
     * myNumberCard and myNumberCardImage are the same drawable as well.
     */
    val myNumberCard = R.drawable.kyc_my_number_card
    val myNumberCardImage = R.drawable.kyc_my_number_card
    val pinIllustration = R.drawable.kyc_pin_illustration
    val success = R.drawable.kyc_success
    val waiting = R.drawable.kyc_waiting
    val warning = R.drawable.kyc_warning
}
