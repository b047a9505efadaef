package app.kyc

import jp.co.valvilio.mobile.ecare.R

/** Drawable ids of the liveness challenge directions. */
object DirectionIcons {
    val UP = R.drawable.kyc_direction_up
    val DOWN = R.drawable.kyc_direction_down
    val LEFT = R.drawable.kyc_direction_left
    val RIGHT = R.drawable.kyc_direction_right
    val BLINK = R.drawable.kyc_direction_blink
    val DEFAULT = R.drawable.kyc_direction_default
}
