package pnp.api

import pnp.model.HistoryFilter
import pnp.util.DateFormatHolder

/**
 * GET, so every filter field goes into the query string. Null fields are left out, and limit and
 * paging are sent in their toString() form.
 */
internal class GetPushedHistoryRequest(api: ApiClient, param: HistoryFilter) : ApiRequest("GET", api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNP/GetPushedHistory/20181029")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/check-pushed-history/api/history/client")
        }
        if (api.getUserId() != null) {
            addQueryParam("userid", api.getUserId())
        }
        if (param.limit != null) {
            addQueryParam("limit", param.limit)
        }
        if (param.paging != null) {
            addQueryParam("paging", param.paging)
        }
        if (param.pushType != null) {
            addQueryParam("pushtype", param.pushType)
        }
        if (param.registerDateStart != null) {
            // Same DateFormatHolder format as the dates in SetHistoryStatusRequest.
            addQueryParam("registerDateStart", DateFormatHolder.dateFormat.format(param.registerDateStart))
        }
        if (param.registerDateEnd != null) {
            addQueryParam("registerDateEnd", DateFormatHolder.dateFormat.format(param.registerDateEnd))
        }
    }
}
