package app.gps

/** Events of the fused provider: fixes ([LocationFix]) and the [FusedEvent] states. */
abstract class FixEvent

/** Fused provider states: availability, settings, system location and power save. */
abstract class FusedEvent : FixEvent()

/** Events of the legacy LocationManager provider: fixes ([LocationUpdate]) and GNSS states. */
abstract class LocationEvent
