/*
 * Holds one cell's radio readings in nullable fields whose getters turn the type's maximum value
 * into null, so callers see either a real value or null. getCgi joins the country and network
 * codes and the location and cell IDs into one dash-separated identifier, and only when all four
 * are present.
 */
package com.valvilio.tech.mobile.analytics.rat

class CellularData {

    // Mobile Country Code
    var mcc: String? = null
        get() = validateCellString(field)

    // Mobile Network Code
    var mnc: String? = null
        get() = validateCellString(field)

    // Physical Cell ID
    var pCellId: Int? = null
        get() = validateCellInt(field)

    // Cell ID
    var cellId: Long? = null
        get() = validateCellLong(field)

    // Location ID
    var locId: Int? = null
        get() = validateCellInt(field)

    // Signal Power
    var signalPow: Int? = null
        get() = validateCellInt(field)

    // Signal Quality
    var signalQual: Int? = null
        get() = validateCellInt(field)

    // Ec/No
    var ecNo: Int? = null
        get() = validateCellInt(field)

    // RSSI
    var rssi: Int? = null
        get() = validateCellInt(field)

    // SINR
    var sinr: Int? = null
        get() = validateCellInt(field)

    fun getCgi(): String? {
        var cgi: String? = null
        if (validPlmn() && locId != null && cellId != null) {
            // Example: mcc "310", mnc "260", locId 12 and cellId 345 give "310-260-12-345".
            cgi = "$mcc-$mnc-$locId-$cellId"
        }
        return cgi
    }

    private fun validateCellInt(value: Int?): Int? {
        return if (value != null && value == Integer.MAX_VALUE) null else value
    }

    private fun validateCellLong(value: Long?): Long? {
        return if (value != null && value == Long.MAX_VALUE) null else value
    }

    private fun validateCellString(value: String?): String? {
        // Strings are checked against the text of Integer.MAX_VALUE, so only that exact text
        // counts as missing.
        val invalid = (Integer.MAX_VALUE).toString()
        return if (value == invalid) null else value
    }

    private fun validPlmn() = (mcc != null && mnc != null)
}
