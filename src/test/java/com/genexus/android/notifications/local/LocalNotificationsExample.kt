/*
 * Runs the module end to end under Robolectric, with the alerts taken from the alerts system
 * property. It creates and lists them, fires every scheduled alarm and prints each posted
 * notification with its tap intent. It then waits until firing has emptied the list. API calls go
 * through onWorker, because the module's database refuses the main thread.
 */
package com.genexus.android.notifications.local

import com.genexus.android.core.base.services.Services
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The host's part: mvn test -Dtest=LocalNotificationsExample -Dalerts='<JSON array of items>'
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsExample {
    @Test
    fun run() {
        val api = startHost()
        val alerts = Services.Serializer.createCollection(System.getProperty("alerts", "[]"))
        onWorker { api.execute("CreateAlerts", listOf(alerts)) }
        println("ListAlerts: " + onWorker { api.execute("ListAlerts") })

        val scheduled = alarms.scheduledAlarms
        scheduled.forEach { alarms.fireAlarm(it) }
        deliver()
        // Expects one notification per fired alarm; the receivers post from their own threads,
        // hence the wait.
        await { notifications.size == scheduled.size }
        notifications.sortedBy { it.id }.forEach {
            val extras = it.notification.extras
            val tap = shadowOf(it.notification.contentIntent).savedIntent
            println("Notification ${it.id}: ${extras.getString("android.title")}: ${extras.getString("android.text")}; tap: ${tap.action} " +
                tap.extras?.keySet()?.associateWith { key -> tap.extras!!.get(key) })
        }
        // Waits for the stored list to empty, since each fired alert is deleted by its receiver on
        // another thread.
        await { onWorker { api.execute("ListAlerts") }.toString() == "[]" }
        println("ListAlerts: " + onWorker { api.execute("ListAlerts") })
    }
}
