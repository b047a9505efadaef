package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field stays null when the payload lacks its key.
 */
class Action {
    @c_2("uri")
    @JvmField
    var uri: String? = null

    @c_2("type")
    @JvmField
    var type: String? = null
}
