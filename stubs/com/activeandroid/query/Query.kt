// Stand-in for ActiveAndroid's query builders (com.activeandroid, not served by the registry); only the members this app calls.
package com.activeandroid.query

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.sqlValue

/** `new Select()` reads every column, `new Select("a, b")` only those named. */
class Select(private vararg val columns: String) {
    fun from(table: Class<out Model>) = From(table, if (columns.isEmpty()) "*" else columns.joinToString(", "))
}

class Delete {
    fun from(table: Class<out Model>) = From(table, null)
}

/** A SELECT (columns given) or a DELETE (columns null) on one model's table. */
class From internal constructor(private val type: Class<out Model>, private val columns: String?) {
    private val wheres = ArrayList<String>()
    private val args = ArrayList<Any?>()
    private var group: String? = null
    private var order: String? = null
    private var limit: String? = null

    /** Several where clauses are joined with AND; `?` take the args in order. */
    fun where(clause: String, vararg args: Any?) = apply { wheres += clause; args.mapTo(this.args) { sqlValue(it) } }
    fun groupBy(group: String) = apply { this.group = group }
    fun orderBy(order: String) = apply { this.order = order }
    fun limit(limit: Int) = apply { this.limit = limit.toString() }

    private fun tail(): String {
        val sb = StringBuilder(" FROM ").append(ActiveAndroid.tableInfo(type).name)
        if (wheres.isNotEmpty()) sb.append(" WHERE ").append(wheres.joinToString(" AND ") { "($it)" })
        group?.let { sb.append(" GROUP BY ").append(it) }
        order?.let { sb.append(" ORDER BY ").append(it) }
        limit?.let { sb.append(" LIMIT ").append(it) }
        return sb.toString()
    }

    private fun stringArgs() = args.map { it.toString() }.toTypedArray()

    /** Runs the query and maps each row to a new model object; a DELETE runs and returns an empty list. */
    fun <T : Model> execute(): List<T> {
        val db = ActiveAndroid.getDatabase()
        if (columns == null) {
            db.execSQL("DELETE" + tail(), args.toTypedArray())
            return emptyList()
        }
        val constructor = type.getDeclaredConstructor().apply { isAccessible = true }
        db.rawQuery("SELECT $columns" + tail(), stringArgs()).use { c ->
            val out = ArrayList<T>()
            while (c.moveToNext()) {
                @Suppress("UNCHECKED_CAST")
                out += (constructor.newInstance() as T).also { it.load(c) }
            }
            return out
        }
    }

    fun <T : Model> executeSingle(): T? {
        limit = "1"
        return execute<T>().firstOrNull()
    }

    fun count(): Int =
        ActiveAndroid.getDatabase().rawQuery("SELECT COUNT(*)" + tail(), stringArgs()).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
}
