package pnp.api

/**
 * GET. A null pushType leaves the pushtype parameter out entirely.
 */
internal class GetUnreadCountRequest(api: ApiClient, pushType: String?) : ApiRequest("GET", api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNP/GetUnreadCount/20181029")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/check-pushhistory-unreadcount/api/history/unreadcount")
        }
        if (api.getUserId() != null) {
            addQueryParam("userid", api.getUserId())
        }
        if (pushType != null) {
            addQueryParam("pushtype", pushType)
        }
    }
}
