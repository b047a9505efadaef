package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * Banner and extended are parsed independently, so either or both may be null.
 */
class Template {
    @c_2("banner")
    @JvmField
    var banner: Banner? = null

    @c_2("extended")
    @JvmField
    var extended: Extended? = null

}
