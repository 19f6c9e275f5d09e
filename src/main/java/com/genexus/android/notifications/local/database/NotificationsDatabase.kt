/*
 * Ties the Notification entity, the JSON Converters and the schema version from Constants into a
 * Room database whose one DAO is NotificationsDao.
 */
package com.genexus.android.notifications.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.genexus.android.notifications.local.entities.Notification

@Database(
    entities = [Notification::class],
    version = Constants.DATABASE_VERSION,
    exportSchema = true,
)
@TypeConverters(Converters::class)
abstract class NotificationsDatabase : RoomDatabase() {
    abstract fun notificationsDao(): NotificationsDao
}
