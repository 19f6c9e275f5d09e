/*
 * Migrates the schema from version 2 to 3 by adding nullable event and parameters text columns, so
 * existing rows get NULL in both.
 */
package com.genexus.android.notifications.local.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class MigrateFrom2To3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE notifications ADD event TEXT;")
        database.execSQL("ALTER TABLE notifications ADD parameters TEXT;")
    }

}
