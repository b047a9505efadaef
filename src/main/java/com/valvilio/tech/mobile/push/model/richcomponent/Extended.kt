package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * The three buttons are separate keys, button_01 to button_03, so a fourth needs a new field and
 * key.
 */
class Extended {
    @c_2("id")
    @JvmField
    var id: String? = null

    @c_2("button_layout")
    @JvmField
    var buttonLayout: String? = null

    @c_2("media_01")
    @JvmField
    var media01: Media? = null

    @c_2("media_02")
    @JvmField
    var media02: Media? = null

    @c_2("text_01")
    @JvmField
    var text01: Text? = null

    @c_2("text_02")
    @JvmField
    var text02: Text? = null

    @c_2("button_01")
    @JvmField
    var button01: Button? = null

    @c_2("button_02")
    @JvmField
    var button02: Button? = null

    @c_2("button_03")
    @JvmField
    var button03: Button? = null
}
