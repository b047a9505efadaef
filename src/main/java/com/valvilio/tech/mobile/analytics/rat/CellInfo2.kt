package com.valvilio.tech.mobile.analytics.rat

/**
 * Cell radio information reported for a SIM slot.
 */
class CellInfo2 {
    var mcc: String? = null
        get() = nullIfUnknown(field)

    var mnc: String? = null
        get() = nullIfUnknown(field)

    var pcellId: Int? = null
        get() = nullIfMaxInt(field)

    var cellId: Long? = null
        get() = nullIfMaxLong(field)

    var locId: Int? = null
        get() = nullIfMaxInt(field)

    val cgi: String? get() {
        val locId = locId
        val cellId = cellId
        // The CGI needs all four parts. For example, mcc 440, mnc 10, locId 5 and cellId 99 give
        // "440-10-5-99".
        return if (hasMccMnc() && locId != null && cellId != null) {
            "$mcc-$mnc-$locId-$cellId"
        } else {
            null
        }
    }

    var signalPower: Int? = null
        get() = nullIfMaxInt(field)

    var signalQuality: Int? = null
        get() = nullIfMaxInt(field)

    var ecno: Int? = null
        get() = nullIfMaxInt(field)

    var rssi: Int? = null
        get() = nullIfMaxInt(field)

    var sinr: Int? = null
        get() = nullIfMaxInt(field)

    private fun hasMccMnc(): Boolean {
        return mcc != null && mnc != null
    }

    private fun nullIfMaxInt(value: Int?): Int? {
        if (value == null) {
            return null
        }
        // Integers can take on the MAX_VALUE rather than null. These are equivalent to null.
        return if (value == Int.MAX_VALUE) {
            null
        } else {
            value
        }
    }

    private fun nullIfMaxLong(value: Long?): Long? {
        if (value == null) {
            return null
        }
        // Longs can take on the MAX_VALUE rather than null. These are equivalent to null.
        return if (value == Long.MAX_VALUE) {
            null
        } else {
            value
        }
    }

    private fun nullIfUnknown(value: String?): String? {
        // The text form of Int.MAX_VALUE is treated as unknown, like the numeric sentinels above.
        return if (value == "2147483647") {
            null
        } else {
            value
        }
    }
}
