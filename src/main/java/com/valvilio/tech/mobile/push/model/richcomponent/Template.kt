/*
 * Pairs a Banner with an Extended part; either stays null when its key is absent.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Template {
    @SerializedName("banner")
    @JvmField
    var banner: Banner? = null

    @SerializedName("extended")
    @JvmField
    var extended: Extended? = null

}
