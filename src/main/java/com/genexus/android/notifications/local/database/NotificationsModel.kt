/*
 * Wraps the Room database in a process-wide singleton reached through get, and forwards each call
 * to NotificationsDao. The calls run synchronously on the calling thread; NotificationAlert makes
 * them from a background thread.
 */
package com.genexus.android.notifications.local.database

import android.content.Context

import androidx.room.Room

import com.genexus.android.notifications.local.database.migrations.MigrateFrom1To2
import com.genexus.android.notifications.local.database.migrations.MigrateFrom2To3
import com.genexus.android.notifications.local.entities.Notification

class NotificationsModel private constructor(applicationContext: Context) {

    /**
     * Databases created at version 1 or 2 are upgraded step by step to version 3.
     */
    private val db = Room.databaseBuilder(applicationContext, NotificationsDatabase::class.java, Constants.DATABASE_NAME)
        .addMigrations(MigrateFrom1To2(), MigrateFrom2To3()).build()

    private val notificationsDao: NotificationsDao = db.notificationsDao()

    fun addNotification(notification: Notification): Int {
        // Room returns the row id as a Long. It is narrowed to Int and written back so the
        // caller's entity carries its stored id.
        val id = notificationsDao.insert(notification).toInt()
        notification.id = id
        return id;
    }

    fun getAllNotifications(): List<Notification> {
        return notificationsDao.getAll()
    }

    fun deleteNotification(id: Int) {
        val notification = getNotification(id)
        if (notification != null) {
            notificationsDao.delete(notification)
        }
    }

    fun deleteAllNotifications() {
        notificationsDao.deleteAll()
    }

    fun getId(notification: Notification): Int {
        // A null text or dateTime is matched as an empty string.
        return notificationsDao.getId(notification.text ?: "", notification.dateTime ?: "")
    }

    fun getNotification(uniqueId: Int): Notification? {
        return notificationsDao.get(uniqueId);
    }

    companion object {
        @Volatile
        private var INSTANCE: NotificationsModel? = null

        fun get(context: Context): NotificationsModel {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside synchronized stops two threads from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NotificationsModel(context).also { INSTANCE = it }
            }
        }
    }

}
