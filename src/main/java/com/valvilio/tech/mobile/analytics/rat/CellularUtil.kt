package com.valvilio.tech.mobile.analytics.rat

import android.content.Context

/**
 * The registered cells of the SIM slots, as [CellularData], read by [CellInfoCollector].
 */
internal class CellularUtil(context: Context) {
    private val collector = CellInfoCollector(context)

    /**
     * Null cells are dropped first; each remaining cell becomes one CellularData, copied field by
     * field.
     */
    fun allRegisteredCells(): List<CellularData> = collector.collectCells().filterNotNull().map { cell ->
        CellularData().apply {
            mcc = cell.mcc
            mnc = cell.mnc
            pCellId = cell.pcellId
            cellId = cell.cellId
            locId = cell.locId
            signalPow = cell.signalPower
            signalQual = cell.signalQuality
            ecNo = cell.ecno
            rssi = cell.rssi
            sinr = cell.sinr
        }
    }
}
