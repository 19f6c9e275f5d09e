/*
 * Declares the Room queries on the notifications table. Insert returns the new row id, delete
 * removes the row matching the entity's primary key, and get returns null when no row has the id.
 */
package com.genexus.android.notifications.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.genexus.android.notifications.local.entities.Notification

@Dao
interface NotificationsDao {

    @Insert
    fun insert(notification: Notification): Long

    @Delete
    fun delete(notification: Notification)

    @Query("DELETE FROM notifications")
    fun deleteAll()

    @Query("SELECT * FROM notifications")
    fun getAll(): List<Notification>

    @Query("SELECT * FROM notifications WHERE id = :id")
    fun get(id: Int): Notification?

    @Query("SELECT id FROM notifications WHERE datetime = :dateTime AND text = :text")
    fun getId(text: String, dateTime: String): Int
}
