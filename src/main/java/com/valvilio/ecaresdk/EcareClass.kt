/*
 * Holds a device token and a user name. The nested Builder collects both through chainable
 * setters, and Build passes them to the private constructor. The companion init does nothing with
 * its argument.
 */
package com.valvilio.ecaresdk

class EcareClass(val deviceToken: String?, val userName: String) {

    private constructor(builder: Builder) : this(builder.fcmToken, builder.userName)

    data class Builder (var fcmToken: String?, var userName: String){
        fun name(name: String) = apply { this.userName = name }
        fun deviceToken (token: String) = apply { this.fcmToken = token }

        fun Build() = EcareClass(this)

    }

    companion object {

        fun init(ecare: EcareClass) {
        }
    }


}
