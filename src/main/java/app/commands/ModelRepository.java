/*
 * Builds ActiveAndroid queries for the entity class given as the subclass's type argument. where,
 * groupBy, orderBy and getColumns chain onto one pending From held in a field. execute and
 * executeSingle run that pending query and clear it. The lookup helpers chain a where before
 * executeSingle, so a half-built chain left by an earlier caller on the same instance is folded
 * into their query.
 */
package app.commands;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fenmelor.axservice.util.EntityBase;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

public abstract class ModelRepository<T extends Model> {
    /**
     * Pending query; null means the next call starts a fresh select of all columns from the entity
     * table.
     */
    private From from;
    private Class<Model> persistentClass;

    public Model getById(int id){
        return where("Id = ?",id).executeSingle();
    }

    public ModelRepository where(String sentence){
        from = getFrom().where(sentence);
        return this;
    }

    public Model getById(Long id){
        return where("Id = ?",id).executeSingle();
    }

    public ModelRepository where(String sentence, Object... args){
        this.from=getFrom().where(sentence,args);
        return this;
    }

    // A query runs once: the next one starts again from the whole table.
    public List<Model> execute() {
        From query = getFrom();
        from = null;
        return query.execute();
    }

    public Model executeSingle() {
        From query = getFrom();
        from = null;
        return query.executeSingle();
    }

    public Model getByCodigo(String codigo){
        return where("codigo = ?",codigo).executeSingle();
    }

    /**
     * Replaces any pending query, so conditions chained before this call are discarded; call it
     * first in a chain.
     */
    public ModelRepository getColumns(String columnas) {
        Select select =  new Select(columnas);
        // Resolving the type argument requires a direct subclass written as
        // ModelRepository<SomeModel>. Otherwise the cast to ParameterizedType throws
        // ClassCastException.
        if(persistentClass == null)
            persistentClass = (Class<Model>) ((ParameterizedType) getClass()
                    .getGenericSuperclass())
                    .getActualTypeArguments()[0];
        from=select.from(persistentClass);
        return this;
    }

    public From getFrom(){
        if(from==null)
        {
            Select select =  new Select();
            if(persistentClass == null)
                persistentClass = (Class<Model>) ((ParameterizedType) getClass()
                        .getGenericSuperclass())
                        .getActualTypeArguments()[0];
            from=select.from(persistentClass);
        }
        return from;
    }

    public ModelRepository groupBy(String groupby){
        from = getFrom().groupBy(groupby);
        return this;
    }
    public ModelRepository orderBy(String orderby){
        from = getFrom().orderBy(orderby);
        return this;
    }

    /**
     * Every row must be an EntityBase, or the cast throws. When several rows share a codigo, only
     * the last one returned is kept.
     */
    public HashMap<String,Model> toDictionary()
    {
        HashMap<String,Model> byCodigo = new HashMap<String, Model>();

        for(Model y:this.execute())
            byCodigo.put(((EntityBase)y).codigo, y);

        return  byCodigo;
    }
}
