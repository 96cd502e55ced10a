/*
 * Translates GNSS engine callbacks into EventChannel events: the first-fix time, satellite counts
 * and engine start/stop become GnssFirstFix, GnssSatellites and GnssState values.
 */
package app.gps

import android.location.GnssStatus
import channels.EventChannel

class GnssStatusCallback(private val sink: EventChannel) : GnssStatus.Callback() {
    override fun onFirstFix(ttffMillis: Int) {
        sink.send(GnssFirstFix(ttffMillis))
    }

    override fun onSatelliteStatusChanged(status: GnssStatus) {
        // The counted total always equals satelliteCount; for example, 12 visible satellites with
        // 7 used in the fix sends GnssSatellites(7, 12).
        var satsTotalInFix = 0
        var satsTotalCounted = 0
        for (i in 0 until status.satelliteCount) {
            satsTotalCounted++
            if (status.usedInFix(i)) {
                satsTotalInFix++
            }
        }
        sink.send(GnssSatellites(satsTotalInFix, satsTotalCounted))
    }

    override fun onStarted() {
        sink.send(GnssState.READY)
    }

    override fun onStopped() {
        sink.send(GnssState.NOT_READY)
    }
}
