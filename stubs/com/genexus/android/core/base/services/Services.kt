// Stand-in for the host's core library: the services that the module calls.
package com.genexus.android.core.base.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.genexus.android.core.base.serialization.INode
import com.genexus.android.core.base.serialization.INodeCollection
import com.genexus.android.core.base.serialization.JsonNode
import com.genexus.android.core.base.serialization.JsonNodeCollection
import org.json.JSONArray
import org.json.JSONObject

object Services {
    // The application's context, which the host's start hands over.
    lateinit var application: Context

    object Log {
        fun debug(message: String) {
            android.util.Log.d("Services", message)
        }
    }

    object Notifications {
        private const val CHANNEL = "notifications"

        // Posts a notification whose tap sends the intent.
        fun showNotification(id: Int, title: String, text: String?, intent: Intent) {
            val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT))
            val tap = PendingIntent.getActivity(application, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            manager.notify(id, Notification.Builder(application, CHANNEL).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).setContentIntent(tap).setAutoCancel(true).build())
        }
    }

    object Serializer {
        fun createNode(): INode = JsonNode(JSONObject())
        fun createCollection(): INodeCollection = JsonNodeCollection(JSONArray())
        // Reads a collection from its JSON text, as the host hands SDT parameters over.
        fun createCollection(json: String): INodeCollection = JsonNodeCollection(JSONArray(json))
    }
}
