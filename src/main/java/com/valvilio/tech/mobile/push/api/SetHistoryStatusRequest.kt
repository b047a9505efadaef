/*
 * Builds a request that marks push history entries as read or unread. Both the client type and
 * markAsRead choose the endpoint, giving four possible paths. Each optional filter (user id,
 * request id, push type and the two register dates) is added as a body field only when it is
 * non-null, so a null argument means the field is left out entirely. Both dates are formatted with
 * the same UTC formatter from CommonUtil.
 */
package com.valvilio.tech.mobile.push.api

import com.valvilio.tech.mobile.sdkutils.CommonUtil
import java.util.Date

/**
 * This class is to set history status either read or unread as status.
 */
internal class SetHistoryStatusRequest(
    api: PnpClient,
    requestId: String?,
    markAsRead: Boolean,
    pushType: String?,
    registerDateStart: Date?,
    registerDateEnd: Date?
) : PnpBaseRequest(api) {
    init {
        if (api.clientType == "rae") {
            // Client type "rae" uses fixed dated paths, while the other client types put the
            // member type into the path.
            urlPath = if (markAsRead) {
                "engine/api/PNP/SetHistoryStatusRead/20181029"
            } else {
                "engine/api/PNP/SetHistoryStatusUnread/20181029"
            }
        } else {
            urlPath = if (markAsRead) {
                "pnp/${api.memberType.type}/set-pushhistory-status/api/history/status/read"
            } else {
                "pnp/${api.memberType.type}/set-pushhistory-status/api/history/status/unread"
            }
        }

        if (api.userId != null) {
            setBodyParam("userid", api.userId!!)
        }
        if (requestId != null) {
            setBodyParam("requestId", requestId)
        }
        if (pushType != null) {
            setBodyParam("pushtype", pushType)
        }
        if (registerDateStart != null) {
            setBodyParam("registerDateStart", CommonUtil.getUTCDateFormat().format(registerDateStart))
        }
        if (registerDateEnd != null) {
            setBodyParam("registerDateEnd", CommonUtil.getUTCDateFormat().format(registerDateEnd))
        }
    }
}
