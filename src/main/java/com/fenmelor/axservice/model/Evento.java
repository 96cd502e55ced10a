package com.fenmelor.axservice.model;

import app.commands.TrackingUtils;

import android.annotation.SuppressLint;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fenmelor.axservice.data.EventoQueries;
import com.fenmelor.axservice.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Modelo a utilizar para guardar la tabla Evento en la db SQLite
 * Depende de la base de datos {@link ActiveAndroid}.
 *
 * @see #Evento(String, String, String, String)
 */
@Table(name = "Evento")
@SuppressLint("SimpleDateFormat")
public class Evento extends EntityBase<Evento> {

  /**
   * JSON names differ from column names. vendedor is sent as "usuario", descripcion as "detalle"
   * and strFecha as "fecha".
   */
  @Expose
  @Column(name = "empresa")
  @SerializedName(value = "empresa")
  public String empresa;

  @Expose
  @Column(name = "vendedor")
  @SerializedName(value = "usuario")
  public String vendedor;

  @Expose
  @Column(name = "descripcion")
  @SerializedName(value = "detalle")
  public String descripcion;

  /**
   * Not exposed, so only strFecha appears in the JSON output.
   */
  @Column(name = "fecha")
  public Date fecha;

  @Expose
  @Column(name = "strFecha")
  @SerializedName(value = "fecha")
  public String strFecha;

  public Evento() {
  }

  /**
   * Crea un nuevo Evento con la fecha actual
   *
   * @param empresa empresa
   * @param vendedor usuario
   * @param codigo codigo del evento
   * @param descripcion detalle del evento
   */
  public Evento(String empresa, String vendedor, String codigo, String descripcion) {
    // codigo is inherited from EntityBase.
    this.codigo = codigo;
    this.empresa = empresa;
    this.vendedor = vendedor;
    this.descripcion = descripcion;
    String timeStamp = TrackingUtils.axServiceDir;
    // fecha and strFecha are each taken from separate clock reads.
    this.fecha = new Date(System.currentTimeMillis());
    this.strFecha = TrackingUtils.getCurrentTimestamp();
  }

  @Override
  public void guardar() {
    super.guardar();
  }


  /**
   * Borra todos los eventos de la db
   */
  public static void deleteDb() {
    // On failure setTransactionSuccessful is skipped, so endTransaction rolls the delete back. The
    // error is only printed.
    ActiveAndroid.beginTransaction();
    try {
      new Delete().from(Evento.class).execute();
      ActiveAndroid.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      ActiveAndroid.endTransaction();
    }
  }

  /**
   * Crea una consulta sobre la tabla de eventos
   *
   * @return Devuelve un nuevo EventoQueries
   */
  public static EventoQueries getAll() {
    return new EventoQueries();
  }

  /**
   * Se obtienen todos los eventos de la db en un string
   *
   * @return acuses: String con un evento por línea, cada uno con sus campos divididos en ','
   */
  @SuppressLint("SimpleDateFormat")
  public static String getAllEventos() {
    // Produces one line per event, in the form empresa,vendedor,codigo,descripcion,strFecha. A
    // null field prints as "null".
    StringBuilder acuses = new StringBuilder();
    List<Evento> eventos = EventoQueries.getAll();

    try {
      for (Evento evento: eventos) {
        String codigo = evento.codigo;
        acuses.append(evento.empresa + "," + evento.vendedor + "," + codigo + "," + evento.descripcion + "," + evento.strFecha + "\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String eventosString = acuses.toString();
    // Drops the trailing newline. An empty table gives "".
    if (eventosString.length() > 0) {
      eventosString = eventosString.substring(0, eventosString.length() - 1);
    }
    return eventosString;

  }
}
