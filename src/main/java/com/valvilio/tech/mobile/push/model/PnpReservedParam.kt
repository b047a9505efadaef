package com.valvilio.tech.mobile.push.model

import com.google.gson.annotations.SerializedName

/**
 * Fields are filled from payload keys named by SerializedName, so renaming a property keeps its key.
 */
class PnpReservedParam {
    @SerializedName("request_id") @JvmField var requestId: String? = null
}
