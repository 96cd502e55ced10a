package com.fenmelor.axservice.workers.utils

import android.content.Context
import app.commands.TrackingUtils
import app.gps.TrackingConfig
import app.util.AppUtils

/** Reads the saved tracking settings and decides whether tracking is due now. */
class LocationBusinessProcessor(private val context: Context) {

    private fun config(key: String, default: String): String =
        AppUtils.getConfigString(context, key, default).takeUnless { it.isNullOrEmpty() } ?: default

    /** The schedule and frequencies as TrackingUtils.saveTrackingConfig stored them. */
    fun loadConfig(): TrackingConfig = TrackingConfig(
        frecTrackMs = config("frec_track", "4000").toDouble().toLong(),
        frecEnvioMs = config("frec_envio", "120000").toDouble().toLong(),
        horaIni = config("hora_ini", "08.00"),
        horaFin = config("hora_fin", "17.00"),
        horaIniVesp = config("hora_ini_vesp", "00.00"),
        horaFinVesp = config("hora_fin_vesp", "00.00"),
        horaIniJL = config("hora_ini_jornada_lab", "00.00"),
        horaFinJL = config("hora_fin_jornada_lab", "00.00"),
        horaIniSab = config("hora_ini_sabado", "08.00"),
        horaFinSab = config("hora_fin_sabado", "15.00"),
        checkLunes = config("checklunes", "1"),
        checkMartes = config("checkmartes", "1"),
        checkMiercoles = config("checkmiercoles", "1"),
        checkJueves = config("checkjueves", "1"),
        checkViernes = config("checkviernes", "1"),
        checkSabado = config("checksabado", "1"),
        checkDomingo = config("checkdomingo", "1"),
    )

    /** True inside the configured hours of an enabled day. */
    fun shouldTrack(config: TrackingConfig): Boolean = TrackingUtils.isTrackingAllowedNow(
        context, config.horaIni, config.horaFin, config.horaIniVesp, config.horaFinVesp,
        config.checkLunes, config.checkMartes, config.checkMiercoles, config.checkJueves,
        config.checkViernes, config.checkSabado, config.checkDomingo, config.horaIniSab, config.horaFinSab
    )
}
