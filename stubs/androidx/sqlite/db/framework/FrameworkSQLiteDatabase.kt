// Stand-in for androidx.sqlite's FrameworkSQLiteDatabase (served only as an AAR); only the members this app calls.
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteDatabase

/** Wraps the framework database [n]. */
class FrameworkSQLiteDatabase(val n: SQLiteDatabase)
