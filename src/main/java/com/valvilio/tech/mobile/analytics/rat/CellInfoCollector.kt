/*
 * Collects the registered serving cell for up to two SIM slots and converts it into CellInfo2
 * records. collectCells first requires location and phone-state permissions and an enabled GPS or
 * network location provider. It then reads TelephonyManager.allCellInfo and assigns a registered
 * cell to each slot that has an active subscription. Each cell is mapped through toRecord, which
 * picks a per-technology converter. On Android Q and above it also requests a fresh cell update
 * per slot, whose callback writes into the same firstCellInfo and secondCellInfo fields that
 * collectCells reads.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityTdscdma
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.valvilio.tech.mobile.sdkutils.ContextExtension as PermChecker

/**
 * Collects the cellular information from the [TelephonyManager] object.
 *
 * @param [context] Context of the application.
 * @constructor Creates an instance of [CellInfoCollector].
 *
 * @hide
 */
internal class CellInfoCollector(context: Context) {
    private val appContext = context.applicationContext
    private val logger: RatLogger = RatLogger()
    /**
     * Either manager can be null. A null subscription manager makes every slot count as inactive,
     * and a null telephony manager leaves cells absent, so the records come out null.
     */
    private val telephonyManager =
        appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val subscriptionManager =
        appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
    private var firstCellInfo: CellInfo? = null
    /**
     * Latest registered cell for slot 0 and slot 1. collectCells and the update callback both
     * write these fields, and collectCells reads them when building records.
     */
    private var secondCellInfo: CellInfo? = null

    /**
     * Both permissions are required; missing either one logs a debug message and makes
     * collectCells return two nulls.
     */
    private fun hasCellPermissions(): Boolean =
        if (PermChecker.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
            PermChecker.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            true
        } else {
            logger.debug("Cannot collect cell info as app does not have ACCESS_FINE_LOCATION &" +
                "READ_PHONE_STATE permissions.")
            false
        }

    /**
     * Also false when subscriptionManager is null, so the slot gets no record.
     */
    private fun hasActiveSubscription(slotIndex: Int) =
        subscriptionManager?.getActiveSubscriptionInfoForSimSlotIndex(slotIndex) != null

    /**
     * The GPS or the network provider being on is enough.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * CellIdentityCdma has no mcc or mnc getters, so the system and network ids are stored in
     * those fields. Int.MAX_VALUE, the platform's unavailable marker, becomes a null cellId.
     */
    private fun toCdmaRecord(cdma: CellIdentityCdma) = CellInfo2().apply {
        mcc = cdma.systemId.toString()
        mnc = cdma.networkId.toString()
        cellId = cdma.basestationId.takeUnless { it == Int.MAX_VALUE }?.toLong()
    }

    private fun toLteRecord(lte: CellIdentityLte, signal: CellSignalStrengthLte) = CellInfo2().apply {
        when {
            // From P the string getters are used; older levels convert the deprecated int values
            // with toString.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                mcc = lte.mccString
                mnc = lte.mncString
            }
            else -> {
                @Suppress("DEPRECATION")
                mcc = lte.mcc.toString()
                @Suppress("DEPRECATION")
                mnc = lte.mnc.toString()
            }
        }

        cellId = lte.ci.takeUnless { it == Int.MAX_VALUE }?.toLong()
        pcellId = lte.pci
        locId = lte.tac
        // Before O none of these three signal fields is set, so they keep CellInfo2's defaults.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                signalPower = signal.rsrp
                signalQuality = signal.rsrq
                sinr = signal.rssnr
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                signalPower = signal.rsrp
                @Suppress("DEPRECATION")
                signalQuality = signal.rsrq
                @Suppress("DEPRECATION")
                sinr = signal.rssnr
            }
        }

        // rssi is read only on Q and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rssi = signal.rssi
        }
    }

    /**
     * Reached only on Q and above through toRecord.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun toNrRecord(nr: CellIdentityNr, signal: CellSignalStrengthNr) = CellInfo2().apply {
        mcc = nr.mccString
        mnc = nr.mncString
        pcellId = nr.pci
        cellId = nr.nci
        locId = nr.tac
        signalPower = signal.ssRsrp
        signalQuality = signal.ssRsrq
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun toTdscdmaRecord(wcdma: CellIdentityTdscdma, signal: CellSignalStrengthTdscdma) =
        CellInfo2().apply {
            mcc = wcdma.mccString
            mnc = wcdma.mncString
            cellId = wcdma.cid.takeUnless { it == Int.MAX_VALUE }?.toLong()
            locId = wcdma.lac
            signalPower = signal.rscp
        }

    private fun toWcdmaRecord(wcdma: CellIdentityWcdma, wcdmaSignal: CellSignalStrengthWcdma) = CellInfo2().apply {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                mcc = wcdma.mccString
                mnc = wcdma.mncString
            }
            else -> {
                @Suppress("DEPRECATION")
                mcc = wcdma.mcc.toString()
                @Suppress("DEPRECATION")
                mnc = wcdma.mnc.toString()
            }
        }

        cellId = wcdma.cid.takeUnless { it == Int.MAX_VALUE }?.toLong()
        pcellId = wcdma.psc
        locId = wcdma.lac
        // signalPower is the dBm value on every API level, while Ec/No below is set only on R and
        // above.
        signalPower = wcdmaSignal.dbm

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                ecno = wcdmaSignal.ecNo
            }
        }
    }

    /**
     * CDMA, WCDMA and LTE are matched on every API level, while TD-SCDMA and NR are matched only
     * on Q and above. Any other type, such as GSM, yields null, so that slot gets no record.
     */
    private fun toRecord(info: CellInfo) = when {
        info is CellInfoCdma ->
            toCdmaRecord(info.cellIdentity)
        info is CellInfoWcdma ->
            toWcdmaRecord(info.cellIdentity, info.cellSignalStrength)
        info is CellInfoLte ->
            toLteRecord(info.cellIdentity, info.cellSignalStrength)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> when {
            info is CellInfoTdscdma ->
                toTdscdmaRecord(info.cellIdentity, info.cellSignalStrength)
            info is CellInfoNr -> {
                // CellInfoNr exposes its identity and signal as base types, so safe casts are
                // used; a failed cast gives a null record.
                val cellIdentity = info.cellIdentity as? CellIdentityNr
                val signalStrength = info.cellSignalStrength as? CellSignalStrengthNr
                if (cellIdentity != null && signalStrength != null) {
                    toNrRecord(cellIdentity, signalStrength)
                } else {
                    null
                }
            }
            else -> null
        }
        else -> null
    }

    /**
     * The subscription id is -1 when the slot has no active subscription.
     */
    private fun requestCellInfoUpdate(slotIndex: Int) {
        val subscriptionId =
            subscriptionManager?.getActiveSubscriptionInfoForSimSlotIndex(slotIndex)?.subscriptionId ?: -1

        val tm = telephonyManager?.createForSubscriptionId(subscriptionId)

        if (tm != null) {
            // The result arrives asynchronously on the main executor. Callers invoke this only on
            // Q and above.
            tm.requestCellInfoUpdate(
                appContext.mainExecutor,
                object : TelephonyManager.CellInfoCallback() {
                    override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                        // Only the first registered cell in the list is kept, stored by slot
                        // index; slot values other than 0 and 1 are ignored.
                        for (info in cellInfo) {
                            if (!info.isRegistered) continue
                            when (slotIndex) {
                                0 -> firstCellInfo = info
                                1 -> secondCellInfo = info
                            }
                            break
                        }
                    }
                }
            )
        }
    }

    /**
     * Get the registered cell information for the first and second SIM slot.
     *
     * @return a list of two records, one for each SIM slot, each of them null
     * if no information is available for that slot
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun collectCells(): List<CellInfo2?> {
        return when {
            // Without permissions, or with location off, both slots are reported as null without
            // querying telephony.
            !hasCellPermissions() || !isLocationEnabled() -> {
                listOf(null, null)
            }
            else -> {
                // This is null when telephonyManager is null or reports no info, which leaves both
                // cell fields null.
                val cells = telephonyManager?.allCellInfo?.filter {
                    it.isRegistered
                }

                var firstSimRecord: CellInfo2? = null
                var secondSimRecord: CellInfo2? = null

                if (hasActiveSubscription(0)) {
                    // Slot 0 takes the first registered cell and slot 1 the last. With registered
                    // cells A and B, two active slots get A and B. With only A, both records are
                    // built from A.
                    firstCellInfo = cells?.firstOrNull()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The update is not awaited; the record below uses whatever firstCellInfo
                        // holds at that moment.
                        requestCellInfoUpdate(0)
                    }
                    firstSimRecord = firstCellInfo?.let { toRecord(it) }
                }
                if (hasActiveSubscription(1)) {
                    secondCellInfo = cells?.lastOrNull()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requestCellInfoUpdate(1)
                    }
                    secondSimRecord = secondCellInfo?.let { toRecord(it) }
                }

                // The list always has two entries in slot order. Each entry is null when that slot
                // has no active subscription or no convertible cell.
                listOf(firstSimRecord, secondSimRecord)
            }
        }
    }
}
