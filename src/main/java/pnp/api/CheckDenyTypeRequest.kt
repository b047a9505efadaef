package pnp.api

/**
 * POST. The member type shapes the path only for non-"rae" clients.
 */
internal class CheckDenyTypeRequest : ApiRequest {
    constructor(api: ApiClient) : super(api) {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNPAndroid/CheckDenyType/20160301")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/check-denytype-android/api/denytype/android")
        }
        if (api.getUserId() != null) {
            addFormField("userid", api.getUserId())
        }
    }
}
