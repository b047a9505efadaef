/*
 * Models the banner part of a template: an id plus one Media and two Text objects, each null when
 * its key is missing.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Banner {
    @SerializedName("id")
    @JvmField
    var id: String? = null

    @SerializedName("media_01")
    @JvmField
    var media01: Media? = null

    @SerializedName("text_01")
    @JvmField
    var text01: Text? = null

    @SerializedName("text_02")
    @JvmField
    var text02: Text? = null
}
