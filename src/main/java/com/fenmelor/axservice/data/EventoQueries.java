/*
 * Query helpers over the Evento table: getAll returns every row ordered by id, while the instance
 * methods add a condition to this builder before it runs.
 */
package com.fenmelor.axservice.data;

import app.commands.ModelRepository;

import com.activeandroid.query.Select;
import com.fenmelor.axservice.model.Evento;

import java.util.Date;
import java.util.List;

public class EventoQueries extends ModelRepository<Evento> {

    public static List<Evento> getAll() {
        return new Select()
                .from(Evento.class)
                .orderBy("id")
                .execute();
    }

    /**
     * Returns this so that more conditions can be added or the query run later.
     */
    public ModelRepository findByFecha(Date fecha){
        this.where("fecha = ?", fecha);
        return this;
    }

    public Evento findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return (Evento) this.executeSingle();
    }
}
