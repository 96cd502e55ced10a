/*
 * Stores GPS coordinates as Track rows and turns them into the comma-separated text that is sent.
 * Rows are read with getTrackList or getTrackListWithLimit, cut into batches by
 * getTracksForSendByLimit and rendered by serializeTracks. After a send, getIdsEnviados and
 * getIdsToString build the id list that deleteDbWithLimit removes. Deletes run in an ActiveAndroid
 * transaction and return "ok" or the exception message, rolling back on failure.
 */
package com.fenmelor.axservice.model;

import app.commands.TrackingUtils;

import android.annotation.SuppressLint;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Modelo a utilizar para guardar la tabla Track en la db SQLite
 * Depende de la base de datos {@link ActiveAndroid}.
 *
 * @see #Track(String, String)
 */
@Table(name = "Track")
public class Track extends EntityBase<Track> {

  /**
   * Set to "1" by the coordinate constructor and written as the first field of each line.
   */
  @Expose
  @Column(name = "campoIncognito1")
  @SerializedName(value = "campoIncognito1")
  public String campoIncognito1;

  @Expose
  @Column(name = "strFecha")
  @SerializedName(value = "fecha")
  public String strFecha;

  @Expose
  @Column(name = "latitud")
  @SerializedName(value = "latitud")
  public String latitud;

  @Expose
  @Column(name = "longitud")
  @SerializedName(value = "longitud")
  public String longitud;

  @Expose
  @Column(name = "campoIncognito2")
  @SerializedName(value = "campoIncognito2")
  public String campoIncognito2;

  @Column(name = "fecha")
  public Date fecha;

  public Track() {
  }
  /**
   * Crea un nuevo Track con la fecha actual
   *
   * @param latitud latitud
   * @param longitud longitud
   */
  public Track(String latitud, String longitud) {
    // Both unnamed fields start as "1", while strFecha and fecha take the current time at
    // creation.
    this.campoIncognito1 = "1";
    this.strFecha = TrackingUtils.getCurrentTimestamp();
    this.latitud = latitud;
    this.longitud = longitud;
    this.campoIncognito2 = "1";
    this.fecha = new Date(System.currentTimeMillis());
  }


  /**
   * Borra todos los tracks de la db y reinicia el contador automatico
   */
  public static String deleteDb() {
    ActiveAndroid.beginTransaction();
    try {
      new Delete().from(Track.class).execute();
      // Clearing the SQLite sequence entry makes AUTOINCREMENT ids start over once the table is
      // empty.
      String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Track'";
      SQLiteUtils.execSql(sql);
      ActiveAndroid.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      // Returning here skips setTransactionSuccessful, so endTransaction in the finally block
      // rolls the delete back; the returned message may be null.
      return ex.getMessage();
    } finally {
      ActiveAndroid.endTransaction();
    }
    return "ok";
  }

  /**
   * Se procede a borrar los tracks con los ids dados y se setea el contador en 0
   * @param ids Lista de ids con el formato de {@link #getIdsToString(List)}
   */
  public static String deleteDbWithLimit(String ids) {
    ActiveAndroid.beginTransaction();
    try {

      // ids is inserted into the SQL as-is, so it must already be a parenthesised list such as
      // "(3, 4, 5)".
      new Delete().from(Track.class).where("id IN " + ids).execute();

      // Se setea el contador automatico en 0
      String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Track'";
      // If rows are left, SQLite continues numbering after the largest remaining id.
      SQLiteUtils.execSql(sql);

      ActiveAndroid.setTransactionSuccessful();

    } catch (Exception ex) {
      ex.printStackTrace();
      return ex.getMessage();
    } finally {
      ActiveAndroid.endTransaction();
    }
    return "ok";
  }

  /**
   * Crea una consulta sobre la tabla de tracks
   *
   * @return Devuelve un nuevo TrackQueries
   */
  public static TrackQueries getAll() {
    return new TrackQueries();
  }

  /**
   * Se obtienen todos los track de la db en un string
   *
   * @return echo: String con un track por línea, cada uno con sus campos divididos en ','
   */
  @SuppressLint("SimpleDateFormat")
  public static String getAllTracks() {
    StringBuilder echo = new StringBuilder();
    List<Track> tracks = TrackQueries.getAll();

    try {
      for (Track track: tracks) {
        String accion = track.campoIncognito1;
        String fecha = track.strFecha;
        String coordenadas = track.latitud + ";" + track.longitud;
        String movil = track.campoIncognito2;
        // Each line reads campoIncognito1,strFecha,latitud;longitud,campoIncognito2; for example,
        // new Track("-12.05", "-77.04") gives "1,<timestamp>,-12.05;-77.04,1".
        echo.append(accion + "," + fecha + "," + coordenadas + "," + movil + "\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String echoString = echo.toString();
    // Drops the final newline so lines are separated but not terminated; with no tracks the result
    // is "".
    if (echoString.length() > 0) {
      echoString = echoString.substring(0, echoString.length() - 1);
    }
    return echoString;
  }

  @SuppressLint("SimpleDateFormat")
  public static String serializeTracks(List<Track> trackListSent) {
    StringBuilder echo = new StringBuilder();
    try {
      for (Track track: trackListSent) {
        String accion = track.campoIncognito1;
        String fecha = track.strFecha;
        String coordenadas = track.latitud + ";" + track.longitud;
        String movil = track.campoIncognito2;
        echo.append(accion + "," + fecha + "," + coordenadas + "," + movil + "\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String echoString = echo.toString();
    if (echoString.length() > 0) {
      echoString = echoString.substring(0, echoString.length() - 1);
    }
    return echoString;
  }

  public static List<Track> getTrackList() {
    return TrackQueries.getAll();
  }

  public static List<Track> getTrackListWithLimit(int limit) {
    return TrackQueries.getWithLimit(limit);
  }


  public static String getIdsToString(List<Long> ids) {
    String[] ids_str = new String[ids.size()];

    int counter = 0;
    for (Long id : ids) {
      ids_str[counter] = String.valueOf(id);
      counter++;
    }
    // Arrays.toString gives "[3, 4, 5]", which becomes "(3, 4, 5)" for an SQL IN clause; an empty
    // list gives "()".
    return Arrays.toString(ids_str).replace("[", "(").replace("]", ")");
  }

  /**
   * The ids must come from rows loaded from the table; copies made by getTracksForSendByLimit are
   * new objects that were never saved.
   */
  public static List<Long> getIdsEnviados(List<Track> trackListSent) {
    List<Long> ids = new ArrayList<>();
    for (Track track : trackListSent) {
      ids.add(track.getId());
    }
    return ids;
  }

  @Override
  public void guardar() {
    super.guardar();
  }

  /**
   * Copies tracks from index posTrackSent up to but not including posPaquetes, at most paquetes of
   * them; for example, 10 tracks with posTrackSent 4, paquetes 3 and posPaquetes 10 gives tracks
   * 4, 5 and 6. posTrackSent is a local copy, so the caller must advance its own position by the
   * size of the returned list.
   */
  public static List<Track> getTracksForSendByLimit(List<Track> trackList, int posTrackSent, int paquetes, int posPaquetes) {
    List<Track> trackListChunck = new ArrayList<>();
    if(trackList.size() != 0) {
      try {
        // A start index past the end of the list throws here, and the catch returns the empty
        // chunk.
        Track trackA = (trackList.get(posTrackSent));
        int count = 0;
        // Because this is a do-while, one track is still copied when paquetes is 0 or less, as
        // long as posTrackSent is below posPaquetes.
        do {
          if (posTrackSent < posPaquetes) {
            // Copies hold only the five fields that are sent, not fecha or the row id.
            Track track = new Track();
            track.campoIncognito1 = trackA.campoIncognito1;
            track.strFecha = trackA.strFecha;
            track.latitud = trackA.latitud;
            track.longitud = trackA.longitud;
            track.campoIncognito2 = trackA.campoIncognito2;
            trackListChunck.add(track);
            count++;
            posTrackSent++;
          } else {
            break;
          }
          if(posTrackSent < posPaquetes)
            trackA = (trackList.get(posTrackSent));
          else
            break;
        } while (count < paquetes);

      }  catch (Exception e) {
        // If posPaquetes is larger than the list, get throws after the last element, and the chunk
        // gathered so far is returned.
        e.printStackTrace();
      }
      return trackListChunck;
    } else {
      return trackListChunck;
    }
  }
}
