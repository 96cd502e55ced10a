/*
 * Wraps one Location as a FixEvent; toString prints it as Fix(location=...).
 */
package app.gps

import android.location.Location

data class LocationFix(val location: Location) : FixEvent() {
    override fun toString(): String = "Fix(location=$location)"
}
