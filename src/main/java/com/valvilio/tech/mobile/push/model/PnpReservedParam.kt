package com.valvilio.tech.mobile.push.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields are filled from payload keys named by c_2, so renaming a property keeps its key.
 */
class PnpReservedParam {
    @c_2("request_id") @JvmField var requestId: String? = null
}
