package pnp.model

/**
 * Register device parameters: the options JSON (tags) and the previous device id.
 */
class DeviceRegistrationParams private constructor(val opts: String?, val previousDeviceId: String?) {
    class Builder {
        private var opts: String? = null
        private var previousDeviceId: String? = null

        /**
         * Named tags, but it fills opts, the options JSON.
         */
        fun tags(opts: String?) = apply { this.opts = opts }
        fun previousDeviceId(previousDeviceId: String?) = apply { this.previousDeviceId = previousDeviceId }
        /**
         * Fields never set stay null.
         */
        fun build() = DeviceRegistrationParams(opts, previousDeviceId)
    }

    companion object {
        fun builder() = Builder()
    }
}
