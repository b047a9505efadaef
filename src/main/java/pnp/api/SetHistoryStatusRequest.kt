package pnp.api

import java.util.Date
import pnp.util.DateFormatHolder

/**
 * The read flag only picks the endpoint path and is never sent as a field. Every null argument is
 * left out of the form.
 */
internal class SetHistoryStatusRequest(api: ApiClient, requestId: String?, read: Boolean, pushType: String?, start: Date?, end: Date?) : ApiRequest(api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments(if (read) "engine/api/PNP/SetHistoryStatusRead/20181029" else "engine/api/PNP/SetHistoryStatusUnread/20181029")
        } else {
            if (read) addPathSegments("pnp/" + api.getMemberType().pathSegment + "/set-pushhistory-status/api/history/status/read") else addPathSegments("pnp/" + api.getMemberType().pathSegment + "/set-pushhistory-status/api/history/status/unread")
        }
        if (api.getUserId() != null) {
            addFormField("userid", api.getUserId())
        }
        if (requestId != null) {
            addFormField("requestId", requestId)
        }
        if (pushType != null) {
            addFormField("pushtype", pushType)
        }
        if (start != null) {
            // Same date format as the registerDate query parameters of GetPushedHistoryRequest.
            addFormField("registerDateStart", DateFormatHolder.dateFormat.format(start))
        }
        if (end != null) {
            addFormField("registerDateEnd", DateFormatHolder.dateFormat.format(end))
        }
    }
}
