package app.gps

/**
 * Representa la configuración de rastreo de ubicación.
 *
 * Esta clase de datos encapsula los parámetros que controlan el comportamiento
 * del rastreo, incluyendo intervalos de tiempo y horarios de actividad semanal.
 *
 * @property frecTrackMs La frecuencia de rastreo, en milisegundos.
 * @property frecEnvioMs La frecuencia de envío, en milisegundos.
 * @property horaIni La hora de inicio del rastreo.
 * @property horaFin La hora de fin del rastreo.
 * @property horaIniVesp La hora de inicio del rastreo vespertino.
 * @property horaFinVesp La hora de fin del rastreo vespertino.
 * @property horaIniJL La hora de inicio del horario JL.
 * @property horaFinJL La hora de fin del horario JL.
 * @property horaIniSab La hora de inicio del rastreo del Sábado.
 * @property horaFinSab La hora de fin del rastreo del Sábado.
 * @property checkLunes Indica si el rastreo está activo el Lunes.
 * @property checkMartes Indica si el rastreo está activo el Martes.
 * @property checkMiercoles Indica si el rastreo está activo el Miércoles.
 * @property checkJueves Indica si el rastreo está activo el Jueves.
 * @property checkViernes Indica si el rastreo está activo el Viernes.
 * @property checkSabado Indica si el rastreo está activo el Sábado.
 * @property checkDomingo Indica si el rastreo está activo el Domingo.
 */
data class TrackingConfig(
    val frecTrackMs: Long,
    val frecEnvioMs: Long,
    val horaIni: String,
    val horaFin: String,
    val horaIniVesp: String,
    val horaFinVesp: String,
    val horaIniJL: String,
    val horaFinJL: String,
    val horaIniSab: String,
    val horaFinSab: String,
    val checkLunes: String,
    val checkMartes: String,
    val checkMiercoles: String,
    val checkJueves: String,
    val checkViernes: String,
    val checkSabado: String,
    val checkDomingo: String
)
