package pnp.model

/**
 * Whether pushes of one type are received; value is what the API sends for it.
 */
enum class PushType(val value: Int) {
    ACCEPT(0),
    DENY(1);

    companion object {
        /**
         * Any value other than 1, unknown ones included, maps to ACCEPT.
         */
        fun fromInteger(value: Int): PushType = if (value == DENY.value) DENY else ACCEPT
    }
}
