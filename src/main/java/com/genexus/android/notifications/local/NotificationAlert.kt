/*
 * Shows a stored local notification when its alarm broadcast arrives: the id comes from the intent
 * extras, the row is loaded on a background thread, and either a startup intent or an event action
 * intent is built. The notification is then posted through the notification service, and the row
 * is deleted so it fires once.
 */
package com.genexus.android.notifications.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.genexus.android.R
import com.genexus.android.core.activities.IntentFactory
import com.genexus.android.core.base.services.Services
import com.genexus.android.notifications.local.database.NotificationsModel
import com.genexus.android.notifications.local.entities.Notification

class NotificationAlert : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val bundle = intent.extras ?: throw IllegalArgumentException("No extras found in NotificationAlert")

        // An id of -1 is treated as missing, so -1 can never name a stored notification.
        val id = bundle.getInt(ID, -1)

        if (id == -1) {
            throw IllegalArgumentException("Id extra is missing")
        }

        // The database is read off the receiver's thread. If the row is already gone, the thread
        // returns and nothing is shown.
        Thread {
            val db = NotificationsModel.get(context)
            val notification = db.getNotification(id)
            if (notification == null) {
                return@Thread
            }

            val event: Notification.Event? = notification.event

            val intent = if (event == null) {
                IntentFactory.getStartupActivity(context)
            } else {
                IntentFactory.createNotificationActionIntent(
                    context,
                    event.name,
                    event.parameters?.asNodeCollection().toString(),
                    "",
                    false
                )
            }

            val title = context.getString(R.string.app_name)
            Services.Notifications.showNotification(id, title, notification.text, intent)

            // Delete the notification after it was shown to the user
            db.deleteNotification(id)

        }.start()
    }

    companion object {
        const val ID = "notificationId"
    }
}
