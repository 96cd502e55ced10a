/*
 * Checks the query builder for Evento rows against a freshly set-up database: filtering by date,
 * ordering, lookup by id and by codigo, grouping, a map keyed by codigo, and loading only some
 * columns. Three events are saved; two share codigo 19 and two share the date 2000, so each query
 * has a single distinguishing answer.
 */
package app.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.Model;
import com.fenmelor.axservice.data.EventoQueries;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.Track;
import com.fenmelor.axservice.model.TrackEventoDbTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRepositoryTest {

    @Test
    public void queriesFilterGroupOrderAndKeyByCodigo() {
        // The database is reset here so the first saved row gets id 1, which the lookups below
        // rely on.
        TrackEventoDbTest.setUpDb();
        Evento a = new Evento("e", "v1", "19", "uno");
        a.fecha = new Date(1000L);
        a.guardar();
        Evento b = new Evento("e", "v2", "45", "dos");
        b.fecha = new Date(2000L);
        b.guardar();
        Evento c = new Evento("e", "v3", "19", "tres");
        c.fecha = new Date(2000L);
        c.guardar();

        // Rows b and c share the date 2000, and id DESC puts c first because it was saved last.
        List<Model> sameDay = Evento.getAll().findByFecha(new Date(2000L)).orderBy("id DESC").execute();
        assertEquals(2, sameDay.size());
        assertEquals("tres", ((Evento) sameDay.get(0)).descripcion);

        assertEquals("dos", ((Evento) new EventoQueries().getById(b.getId())).descripcion);
        assertEquals("uno", ((Evento) new EventoQueries().getById(1)).descripcion);
        assertEquals("dos", ((Evento) new EventoQueries().getByCodigo("45")).descripcion);
        // A query with no match gives null from executeSingle rather than throwing.
        assertNull(new EventoQueries().where("codigo = ?", "99").executeSingle());
        // One EventoQueries instance serves two different lookups, so the condition of the first
        // must not carry over into the second.
        EventoQueries reused = new EventoQueries();
        assertEquals("uno", ((Evento) reused.getById(1)).descripcion);
        assertEquals("dos", ((Evento) reused.getByCodigo("45")).descripcion);

        // One row per codigo; the later row of a codigo wins in the dictionary.
        assertEquals(2, new EventoQueries().groupBy("codigo").execute().size());
        HashMap<String, Model> byCode = new EventoQueries().toDictionary();
        // Row c, saved after a, is the one kept for codigo 19.
        assertEquals("tres", ((Evento) byCode.get("19")).descripcion);

        // Only Id and codigo are loaded, so descripcion stays null; id 2 is row b, whose codigo is
        // 45.
        Evento partial = (Evento) new EventoQueries().getColumns("Id, codigo").where("Id = ?", 2).executeSingle();
        assertEquals("45", partial.codigo);
        assertNull(partial.descripcion);

        // No track has codigo x, so the lookup gives null.
        assertNull(Track.getAll().findByCodigo("x"));
    }
}
