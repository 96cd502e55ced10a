/*
 * Holds a send interval in milliseconds, three pairs of start and end times, and one check string
 * per weekday, with all times kept as strings.
 */
package app.worker

data class HttpConfig(
    val frecEnvioMs: Long,
    val horaIni: String,
    val horaFin: String,
    val horaIniVesp: String,
    val horaFinVesp: String,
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
