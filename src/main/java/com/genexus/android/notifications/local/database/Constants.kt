package com.genexus.android.notifications.local.database

object Constants {
    // Database Version
    const val DATABASE_VERSION = 3

    // Database Name
    const val DATABASE_NAME = "notificationsManager"

    // Notification table name
    const val TABLE_NOTIFICATIONS = "notifications"

    // Notification temp table name
    const val TABLE_NOTIFICATIONS_TEMP = "notifications_temp"

    // Notification Table Columns names
    const val KEY_NOTIFICATION_ID = "id"
    /**
     * These column names must match the raw strings in the NotificationsDao queries.
     */
    const val KEY_DATE_TIME = "datetime"
    const val KEY_TEXT = "text"
    const val KEY_EVENT = "event"
    const val KEY_EVENT_PARAMETERS = "parameters"
}
