/*
 * Holds an action's uri and type as plain strings, each null when its key is absent.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Action {
    @SerializedName("uri")
    @JvmField
    var uri: String? = null

    @SerializedName("type")
    @JvmField
    var type: String? = null
}
