/*
 * Migrates the Room schema from version 1 to 2 by rebuilding the notifications table: it creates
 * the new table, copies rows into it, drops the old table and renames the new one into place.
 */
package com.genexus.android.notifications.local.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class MigrateFrom1To2 : Migration(1, 2) {

    override fun migrate(database: SupportSQLiteDatabase) {

        // Rebuilds the table through a temporary copy, keeping only the id, datetime and text columns
        val createTempStmt = "CREATE TABLE notifications_temp (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "datetime TEXT," +
                "text TEXT" +
                ")"
        // Copies the id values unchanged, so existing rows keep their ids in the rebuilt table.
        val insertTempStmt = "INSERT INTO notifications_temp (" +
                "id, " +
                "datetime, " +
                "text" +
                ") " +
                "SELECT " +
                "id, " +
                "datetime, " +
                "text " +
                "FROM notifications;"
        val deleteStmt = "DROP TABLE IF EXISTS notifications;"
        val renameStmt = "ALTER TABLE notifications_temp RENAME TO notifications;"

        // The order matters: rows must be copied before the old table is dropped, and the rename
        // works only once that name is free.
        database.execSQL(createTempStmt)
        database.execSQL(insertTempStmt)
        database.execSQL(deleteStmt)
        database.execSQL(renameStmt)
    }
}
