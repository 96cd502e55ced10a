/*
 * Wraps one Location as a LocationEvent, printed by toString as Fix(location=...).
 */
package app.gps

import android.location.Location

data class LocationUpdate(val location: Location) : LocationEvent() {
    override fun toString(): String = "Fix(location=$location)"
}
