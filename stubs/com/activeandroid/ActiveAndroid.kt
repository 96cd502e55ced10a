// Stand-in for ActiveAndroid (com.activeandroid, not served by the registry); only the members this app calls.
// A small ORM over android.database.sqlite: tables and columns from @Table/@Column, an autoincrement Id.
package com.activeandroid

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import java.lang.reflect.Field
import java.util.Date

object ActiveAndroid {
    private var helper: SQLiteOpenHelper? = null
    private var owner: Context? = null
    private val tables = HashMap<Class<*>, TableInfo>()

    @JvmStatic
    fun initialize(context: Context) = initialize(Configuration.Builder(context).create())

    /** Opens the database of the configuration's application (again for a new one) and creates the model tables. */
    @JvmStatic
    @Synchronized
    fun initialize(config: Configuration) {
        if (owner !== config.context) {
            runCatching { helper?.close() }
            tables.clear()
            owner = config.context
            // The version is always 1 and an upgrade does nothing; the library reads AA_DB_VERSION
            // and runs migration scripts from assets.
            helper = object : SQLiteOpenHelper(config.context, config.databaseName, null, 1) {
                override fun onCreate(db: SQLiteDatabase) {}
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }
        }
        // Only classes added to the configuration get tables now, and any other model gets its
        // table on first use; the library also scans the app for Model subclasses.
        config.modelClasses.forEach { tableInfo(it) }
    }

    @JvmStatic
    fun getDatabase(): SQLiteDatabase =
        (helper ?: throw IllegalStateException("ActiveAndroid has not been initialized")).writableDatabase

    @JvmStatic fun beginTransaction() = getDatabase().beginTransaction()
    @JvmStatic fun setTransactionSuccessful() = getDatabase().setTransactionSuccessful()
    @JvmStatic fun endTransaction() = getDatabase().endTransaction()

    @Synchronized
    internal fun tableInfo(type: Class<*>): TableInfo =
        tables.getOrPut(type) { TableInfo(type).also { getDatabase().execSQL(it.createSql) } }
}

class Configuration private constructor(
    val context: Context,
    val databaseName: String,
    internal val modelClasses: List<Class<out Model>>,
) {
    class Builder(context: Context) {
        private val context: Context = context.applicationContext ?: context
        private val models = ArrayList<Class<out Model>>()
        fun addModelClass(type: Class<out Model>) = apply { models += type }
        /**
         * The name is fixed here; the library reads it from the AA_DB_NAME manifest meta-data and
         * uses Application.db only as its default.
         */
        fun create() = Configuration(context, "Application.db", models)
    }
}

/** A model's table: its name and the @Column fields of the class and its superclasses. */
internal class TableInfo(type: Class<*>) {
    val name: String = type.getAnnotation(Table::class.java)?.name ?: type.simpleName
    val columns: List<Pair<String, Field>> = generateSequence(type) { it.superclass }
        .takeWhile { it != Model::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .mapNotNull { f -> f.getAnnotation(Column::class.java)?.let { f.isAccessible = true; it.name to f } }
        .toList()
    val createSql = "CREATE TABLE IF NOT EXISTS $name (Id INTEGER PRIMARY KEY AUTOINCREMENT" +
        columns.joinToString("") { ", ${it.first} ${sqlType(it.second.type)}" } + ")"

    private fun sqlType(t: Class<*>) = when {
        t == String::class.java -> "TEXT"
        t == Double::class.java || t == Float::class.java || t == Double::class.javaObjectType || t == Float::class.javaObjectType -> "REAL"
        t == ByteArray::class.java -> "BLOB"
        t == Date::class.java || t.isPrimitive || Number::class.java.isAssignableFrom(t) || t == Boolean::class.javaObjectType -> "INTEGER"
        else -> "TEXT"
    }
}

/** The value SQLite stores for a field or query argument: dates as millis, booleans as 0/1, models as their id. */
internal fun sqlValue(v: Any?): Any? = when (v) {
    is Date -> v.time
    is Boolean -> if (v) 1L else 0L
    is Model -> v.getId()
    is Enum<*> -> v.name
    else -> v
}

abstract class Model {
    private var mId: Long? = null

    fun getId(): Long? = mId

    fun save(): Long {
        val info = ActiveAndroid.tableInfo(javaClass)
        val values = ContentValues()
        for ((col, f) in info.columns) when (val v = sqlValue(f.get(this))) {
            null -> values.putNull(col)
            is Long -> values.put(col, v)
            is Int -> values.put(col, v)
            is Short -> values.put(col, v)
            is Double -> values.put(col, v)
            is Float -> values.put(col, v)
            is ByteArray -> values.put(col, v)
            else -> values.put(col, v.toString())
        }
        val db = ActiveAndroid.getDatabase()
        val id = mId
        if (id == null) mId = db.insert(info.name, null, values)
        else db.update(info.name, values, "Id = ?", arrayOf(id.toString()))
        return mId!!
    }

    fun delete() {
        val info = ActiveAndroid.tableInfo(javaClass)
        ActiveAndroid.getDatabase().delete(info.name, "Id = ?", arrayOf(mId.toString()))
    }

    /** Fills the Id and the columns present in the cursor's current row. */
    internal fun load(c: Cursor) {
        val idIndex = c.getColumnIndex("Id")
        if (idIndex >= 0 && !c.isNull(idIndex)) mId = c.getLong(idIndex)
        for ((col, f) in ActiveAndroid.tableInfo(javaClass).columns) {
            val i = c.getColumnIndex(col)
            if (i < 0 || c.isNull(i)) { if (i >= 0 && !f.type.isPrimitive) f.set(this, null); continue }
            // A field of Model or enum type takes the else branch and gets the column's text; the
            // library instead loads the model with that id and the enum constant of that name.
            f.set(this, when (f.type) {
                String::class.java -> c.getString(i)
                Long::class.java, Long::class.javaObjectType -> c.getLong(i)
                Int::class.java, Int::class.javaObjectType -> c.getInt(i)
                Short::class.java, Short::class.javaObjectType -> c.getShort(i)
                Double::class.java, Double::class.javaObjectType -> c.getDouble(i)
                Float::class.java, Float::class.javaObjectType -> c.getFloat(i)
                Boolean::class.java, Boolean::class.javaObjectType -> c.getInt(i) != 0
                Date::class.java -> Date(c.getLong(i))
                ByteArray::class.java -> c.getBlob(i)
                else -> c.getString(i)
            })
        }
    }
}
