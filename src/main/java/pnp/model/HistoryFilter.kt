package pnp.model

import java.util.Date

/**
 * Pushed history query: page size (limit), page (paging), push type and register date range.
 */
class HistoryFilter private constructor(
    val limit: Int?,
    val paging: Int?,
    val pushType: String?,
    val registerDateStart: Date?,
    val registerDateEnd: Date?
) {
    class Builder {
        private var limit: Int? = null
        private var paging: Int? = null
        private var pushType: String? = null
        private var registerDateStart: Date? = null
        private var registerDateEnd: Date? = null

        /**
         * page fills paging and pageSize fills limit; the builder names differ from the fields.
         */
        fun page(page: Int?) = apply { paging = page }
        fun pageSize(pageSize: Int?) = apply { limit = pageSize }
        fun type(type: String?) = apply { pushType = type }
        fun startDate(date: Date?) = apply { registerDateStart = date }
        fun endDate(date: Date?) = apply { registerDateEnd = date }
        /**
         * Every field stays null unless its setter was called.
         */
        fun build() = HistoryFilter(limit, paging, pushType, registerDateStart, registerDateEnd)
    }

    companion object {
        fun builder() = Builder()
    }
}
