package app.db

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase

/** Holds the wrapper that TrackingHelpers.getSupportDatabase reuses while it wraps the same database. */
class DatabaseHolder {
    var cachedDatabase: FrameworkSQLiteDatabase? = null
}
