/*
 * Reads the last known device location from the passive and network providers, picking between
 * them by which location permissions the app holds, and keeps it in one GeoLocationInfo that each
 * getLocationInfo call refreshes and returns. checkPermissions caches both permission results in
 * fields, and both public methods call it first so that later checks see current values.
 */
package com.valvilio.tech.mobile.analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import java.util.Date

class GeoLocationManager(private val context: Context) {
    companion object {
        /**
         * One hour in milliseconds.
         */
        private const val OUTDATED_LOCATION_TIME_INTERVAL: Long = 3600 * 1000
        private const val PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED
    }

    private var checkFineLocationPermission = 0

    private var checkCoarseLocationPermission = 0

    private var geoLocationInfo = GeoLocationInfo()

    private val log = AnalyticsLogger()

    /**
     * Null if no location service is returned; every use goes through a safe call, so providers
     * then count as disabled.
     */
    private var locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /**
     * Returns the information of current location wrapped by @GeoLocationInfo return type.
     */
    fun getLocationInfo(): GeoLocationInfo {
        updateGeoLocationInfo()
        return geoLocationInfo
    }

    private fun updateGeoLocationInfo() {
        checkPermissions()

        var location: Location? = null

        // With fine permission the passive result is stored even when null, clearing any earlier
        // location; without either permission the previous location stays.
        if (checkFineLocationPermission == PERMISSION_GRANTED) {
            location = getLocation(LocationManager.PASSIVE_PROVIDER)
            geoLocationInfo.location = location
        } else {
            log.debug("Application does not have ACCESS_FINE_LOCATION permission")
        }

        if (checkCoarseLocationPermission == PERMISSION_GRANTED) {
            // The network fix replaces the passive one only if that is missing or over an hour
            // old: a passive fix taken 90 minutes ago falls below now minus 3600000 ms, so the
            // network result is stored, even if null.
            if (location == null) {
                geoLocationInfo.location = getLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                val oneHourAgoTime = Date().time - OUTDATED_LOCATION_TIME_INTERVAL
                if (location.time < oneHourAgoTime) {
                    geoLocationInfo.location = getLocation(LocationManager.NETWORK_PROVIDER)
                }
            }
        } else {
            log.debug("Application does not have ACCESS_COARSE_LOCATION permission")
        }
    }

    private fun getLocation(provider: String): Location? {
        var location: Location? = null
        if (isProviderEnabled(provider)) {
            location = locationManager?.getLastKnownLocation(provider)
        } else {
            log.debug("Provider %s not enabled", provider)
        }

        return location
    }

    private fun isProviderEnabled(provider: String): Boolean =
        locationManager?.isProviderEnabled(provider) ?: false

    fun isLocationEnabled(): Boolean {
        checkPermissions()
        // Since && binds tighter than ||, this is true when coarse permission and an enabled
        // network provider, or fine permission and an enabled passive provider, hold.
        return checkCoarseLocationPermission == PERMISSION_GRANTED &&
                isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                checkFineLocationPermission == PERMISSION_GRANTED &&
                isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
    }

    private fun checkPermissions() {
        checkFineLocationPermission = context.packageManager.checkPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            context.packageName
        )
        checkCoarseLocationPermission = context.packageManager.checkPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            context.packageName
        )
    }
}
