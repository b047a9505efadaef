/*
 * Builds a POST request that sends the push filter map as the "pushtype" body field to an endpoint
 * path chosen by client type, and adds the user id only when one is set.
 */
package com.valvilio.tech.mobile.push.api

import com.valvilio.tech.mobile.push.model.FilterType

/**
 * This class is a POST request to update the denytype Android.
 */
internal class SetDenyTypeRequest(
    api: PnpClient,
    pushFilter: Map<String, FilterType>
) : PnpBaseRequest("POST", api) {
    init {
        if (api.clientType == "rae") {
            urlPath = "engine/api/PNPAndroid/UpdateDenyType/20160301"
        } else {
            urlPath = "pnp/${api.memberType.type}/update-denytype-android/api/denytype/android"
        }
        // A map such as {"a" -> type whose value is 1, "b" -> type whose value is 0} is sent as
        // "a=1&b=0".
        setBodyParam("pushtype", RequestUtils.pushTypes2String(pushFilter))
        val userId = api.userId
        if (userId != null) {
            setBodyParam("userid", userId)
        }
    }
}
