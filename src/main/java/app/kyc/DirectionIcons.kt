package app.kyc

import jp.co.valvilio.mobile.ecare.R

/** String ids of the liveness challenge directions: the recording overlay shows them as its message. */
object DirectionIcons {
    /**
     * Despite the object's name, each value is an R.string id, not a drawable.
     */
    val UP = R.string.kyc_direction_up
    val DOWN = R.string.kyc_direction_down
    val LEFT = R.string.kyc_direction_left
    val RIGHT = R.string.kyc_direction_right
    val BLINK = R.string.kyc_direction_blink
    val DEFAULT = R.string.kyc_direction_default
}
