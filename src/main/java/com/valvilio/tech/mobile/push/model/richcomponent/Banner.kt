package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * The numbered fields map to fixed keys such as media_01, not list positions.
 */
class Banner {
    @c_2("id")
    @JvmField
    var id: String? = null

    @c_2("media_01")
    @JvmField
    var media01: Media? = null

    @c_2("text_01")
    @JvmField
    var text01: Text? = null

    @c_2("text_02")
    @JvmField
    var text02: Text? = null
}
