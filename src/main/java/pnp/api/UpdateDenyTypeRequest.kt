package pnp.api

import pnp.model.PushType

internal class UpdateDenyTypeRequest(api: ApiClient, pushFilter: Map<String, PushType>) : ApiRequest("POST", api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNPAndroid/UpdateDenyType/20160301")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/update-denytype-android/api/denytype/android")
        }
        // The whole map goes into one form field, e.g. "a=<x>&b=<y>", and is form-encoded as a
        // single value.
        addFormField("pushtype", ApiUtils.buildQueryString(pushFilter))
        if (api.getUserId() != null) {
            addFormField("userid", api.getUserId())
        }
    }
}
