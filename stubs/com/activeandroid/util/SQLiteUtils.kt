// Stand-in for ActiveAndroid's SQLiteUtils (com.activeandroid, not served by the registry); only the members this app calls.
package com.activeandroid.util

import com.activeandroid.ActiveAndroid

object SQLiteUtils {
    @JvmStatic
    fun execSql(sql: String) = ActiveAndroid.getDatabase().execSQL(sql)
}
