/*
 * Reads Track rows in one of three ways: all of them, a limited batch ordered by id, or through
 * conditions chained on this builder.
 */
package com.fenmelor.axservice.data;

import app.commands.ModelRepository;

import com.activeandroid.query.Select;
import com.fenmelor.axservice.model.Track;

import java.util.Date;
import java.util.List;

public class TrackQueries extends ModelRepository<Track> {

    /**
     * No order is requested, so rows come back in whatever order the database returns.
     */
    public static List<Track> getAll() {
        return new Select()
                .from(Track.class)
                .execute();
    }

    public static List<Track> getWithLimit(int limit) {
        return new Select()
                .from(Track.class)
                .limit(limit)
                .orderBy("id")
                .execute();
    }

    public ModelRepository findByFecha(Date fecha){
        this.where("fecha = ?", fecha);
        return this;
    }

    public Track findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return (Track) this.executeSingle();
    }

    /** The count of coordinates (Track rows) still waiting to be sent. */
    public static int countPending() {
        // Loads every row into memory only to count them.
        return getAll().size();
    }
}
