package pnp.model

import com.valvilio.tech.mobile.push.model.PushHistory
import com.valvilio.tech.mobile.push.model.ReadStatus
import org.json.JSONObject

/**
 * Pushed history response: the "historyData" entries.
 */
class PushHistoryResponse(json: JSONObject) {
    /**
     * A missing historyData array gives an empty list; the !! below never runs then, because the
     * range is empty.
     */
    val historyData: List<PushHistory> = json.optJSONArray("historyData").let { array ->
        (0 until (array?.length() ?: 0)).map { index ->
            val item = array!!.getJSONObject(index)
            PushHistory(
                item.optString("requestId"),
                item.optString("registerDate"),
                item.optString("pushType"),
                if (item.optInt("readStatus") == 1) ReadStatus.READ else ReadStatus.UNREAD,
                item.optString("data")
            )
        }
    }
}
