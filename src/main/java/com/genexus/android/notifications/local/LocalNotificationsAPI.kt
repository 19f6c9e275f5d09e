/*
 * Lets the host create, list, remove and clear local alerts, with each method registered by name
 * in init. Every alert is stored through NotificationsModel, which returns an integer id. That id
 * keys both the row and an RTC_WAKEUP alarm, whose broadcast to NotificationAlert carries the id
 * as an extra. Removing always cancels the alarm before deleting the row, because the alarm is
 * found by that id. resetAlerts rebuilds every alarm from the stored rows and needs no instance.
 */
package com.genexus.android.notifications.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.genexus.android.core.base.serialization.INode
import com.genexus.android.core.base.serialization.INodeCollection
import com.genexus.android.core.base.services.Services.Serializer
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.notifications.local.database.NotificationsModel
import com.genexus.android.notifications.local.entities.Notification

import java.time.LocalDateTime
import java.time.ZoneId

class LocalNotificationsAPI(context: Context) : ExternalApi(context) {

    /**
     * Taken with the application context, while the companion methods pass on whichever context
     * they are given.
     */
    private val model = NotificationsModel.get(context.applicationContext)

    init {
        // CreateAlerts and RemoveAlerts cast their first parameter to INodeCollection, so an empty
        // list or another type throws. Items are handled one at a time in order, so items before a
        // failing one stay done.
        addMethodHandler("CreateAlerts") { parameters -> (parameters[0] as INodeCollection).forEach { createAlert(it) } }
        addMethodHandler("ListAlerts") { listAlerts() }
        addMethodHandler("RemoveAlerts") { parameters -> (parameters[0] as INodeCollection).forEach { removeAlert(it) } }
        addMethodHandler("RemoveAllAlerts") { removeAllAlerts() }
    }

    private fun createAlert(item: INode) {
        // DateTime must be ISO local date-time text such as "2026-12-24T09:30:00", since setAlarm
        // parses it with LocalDateTime.parse; it is read in the device's time zone.
        val notification = Notification(item.getString(Constants.TEXT), item.getString(Constants.DATETIME))
        // An item with no event name has no event: its notification opens the startup activity.
        notification.event = item.getNode(Constants.EVENT)?.let { event ->
            val name = event.getString(Constants.EVENT_NAME)
            if (name.isNullOrEmpty()) null else Notification.Event(name, Notification.Event.Parameters().apply {
                event.getCollection(Constants.PARAMETERS)?.forEach {
                    // A parameter whose name or value is missing is stored with an empty string in
                    // its place.
                    put(it.getString(Constants.PARAMETER_NAME) ?: "", it.getString(Constants.PARAMETER_VALUE) ?: "")
                }
            })
        }
        // The id that addNotification returns becomes the alarm's request code and extra, so the
        // row must exist before the alarm is set.
        setAlarm(context, model.addNotification(notification), notification.dateTime)
    }

    /**
     * Writes each alert in the same shape that CreateAlerts reads, with Text, DateTime and an
     * optional Event, so the output can be fed back in. An alert without an event has no Event key
     * at all.
     */
    private fun listAlerts(): INodeCollection {
        val items = Serializer.createCollection()
        model.getAllNotifications().forEach { notification ->
            val item = Serializer.createNode()
            item.put(Constants.TEXT, notification.text)
            item.put(Constants.DATETIME, notification.dateTime)
            notification.event?.let { event ->
                val parameters = Serializer.createCollection()
                event.parameters?.forEach { (name, value) ->
                    parameters.put(Serializer.createNode().apply { put(Constants.PARAMETER_NAME, name); put(Constants.PARAMETER_VALUE, value) })
                }
                val eventNode = Serializer.createNode()
                eventNode.put(Constants.EVENT_NAME, event.name)
                eventNode.put(Constants.PARAMETERS, parameters)
                item.put(Constants.EVENT, eventNode)
            }
            items.put(item)
        }
        return items
    }

    private fun removeAlert(item: INode) {
        // The id is found by matching text and date-time, so an item must give both exactly as
        // they were stored.
        val id = model.getId(Notification(item.getString(Constants.TEXT), item.getString(Constants.DATETIME)))
        cancelAlarm(context, id)
        model.deleteNotification(id)
    }

    private fun removeAllAlerts() {
        // The ids are read before the rows are deleted, because cancelling each alarm needs its
        // id.
        model.getAllNotifications().forEach { cancelAlarm(context, it.id!!) }
        model.deleteAllNotifications()
    }

    companion object {
        // Sets the alarm of each stored alert again. Room refuses queries on the main thread,
        // where this is called on older releases, so the work runs on a worker thread.
        fun resetAlerts(context: Context) {
            // Returns before any alarm is set, so callers that check the alarms must wait for the
            // thread.
            Thread {
                NotificationsModel.get(context).getAllNotifications().forEach { setAlarm(context, it.id!!, it.dateTime) }
            }.start()
        }

        // One broadcast to NotificationAlert per stored id, so that the same one cancels it.
        private fun alarmIntent(context: Context, id: Int): PendingIntent = PendingIntent.getBroadcast(context, id,
            Intent(context, NotificationAlert::class.java).putExtra(NotificationAlert.ID, id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        private fun setAlarm(context: Context, id: Int, dateTime: String?) {
            // For example, "2026-12-24T09:30:00" becomes the epoch milliseconds of 09:30 in the
            // current default zone. The instant is fixed when the alarm is set, so later zone
            // changes do not move it.
            val time = LocalDateTime.parse(dateTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, id))
        }

        /**
         * The PendingIntent is rebuilt with the same id, so it matches the one that setAlarm
         * handed to AlarmManager.
         */
        private fun cancelAlarm(context: Context, id: Int) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent(context, id))
        }
    }
}
