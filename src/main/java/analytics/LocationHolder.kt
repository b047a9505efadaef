/*
 * Holds the most recently set Location; it is null until something assigns it.
 */
package analytics

import android.location.Location

class LocationHolder {
    var location: Location? = null

    companion object
}
