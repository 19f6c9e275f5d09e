/*
 * Robolectric tests that reach the API by the name the host registers. Each test starts a fresh
 * host with the shared model dropped and drives the API on a worker thread. It then checks the
 * database rows, the alarms seen through the shadow AlarmManager and the posted notifications.
 * They cover creating, listing, removing, firing, resetting after boot, racing first uses of the
 * model and opening a version-one database.
 */
package com.genexus.android.notifications.local

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.genexus.android.R
import com.genexus.android.core.activities.IntentFactory
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.notifications.local.database.NotificationsModel
import com.genexus.android.notifications.local.entities.Notification
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.FutureTask

@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {
    /**
     * One plain alert and one with an event of two parameters; several asserts depend on this
     * order and on these exact values.
     */
    private val alerts = """[{"Text":"Buy milk","DateTime":"2026-12-24T09:30:00"},{"Text":"Call Ann","DateTime":"2026-12-24T10:00:00",
        "Event":{"Name":"OpenContact","Parameters":[{"Name":"Who","Value":"Ann"},{"Name":"Phone","Value":"555"}]}}]"""
    private lateinit var api: ExternalApi

    @Before
    fun start() {
        api = startHost()
    }

    /**
     * With no items, the method gets an empty parameter list.
     */
    private fun call(method: String, items: String? = null) =
        onWorker { api.execute(method, listOfNotNull(items?.let { Services.Serializer.createCollection(it) })) }

    /**
     * Runs on a worker thread because Room refuses queries on the main thread.
     */
    private fun stored() = onWorker { NotificationsModel.get(application).getAllNotifications() }

    /**
     * -1 marks an alarm whose intent carries no id.
     */
    private fun alarmIds() = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getIntExtra(NotificationAlert.ID, -1) }

    @Test
    fun startRegistersTheApiUnderItsName() {
        assertTrue(api is LocalNotificationsAPI)
    }

    @Test
    fun createAlertsStoresEachWithAnAlarmAtItsDateTime() {
        call("CreateAlerts", alerts)
        val stored = stored()
        assertEquals(listOf("Buy milk", "Call Ann"), stored.map { it.text })
        val set = alarms.scheduledAlarms.map {
            val intent = shadowOf(it.operation).savedIntent
            assertEquals(NotificationAlert::class.java.name, intent.component!!.className)
            intent.getIntExtra(NotificationAlert.ID, -1) to LocalDateTime.ofInstant(Instant.ofEpochMilli(it.triggerAtTime), ZoneId.systemDefault())
        }
        // Alarms are sorted by id because the shadow lists them in its own order; the trigger time
        // must round-trip through the default zone to the stored date-time.
        assertEquals(stored.map { it.id to LocalDateTime.parse(it.dateTime) }, set.sortedBy { it.first })
    }

    @Test
    fun firedAlarmShowsTheAlertAndDeletesIt() {
        call("CreateAlerts", alerts)
        alarms.scheduledAlarms.forEach { alarms.fireAlarm(it) }
        deliver()
        // Waits until the receivers have deleted both rows. Sorting by notification id must then
        // put the plain alert first, as the destructuring expects exactly two notifications.
        await { stored().isEmpty() }
        val (plain, withEvent) = notifications.sortedBy { it.id }.map { it.notification }
        assertEquals(listOf(application.getString(R.string.app_name), "Buy milk"),
            listOf(plain.extras.getString(android.app.Notification.EXTRA_TITLE), plain.extras.getString(android.app.Notification.EXTRA_TEXT)))
        assertTrue(shadowOf(plain.contentIntent).savedIntent.filterEquals(IntentFactory.getStartupActivity(application)))
        val action = shadowOf(withEvent.contentIntent).savedIntent
        assertEquals("OpenContact", action.getStringExtra(IntentFactory.EXTRA_ACTION))
        // The event's parameters arrive as JSON text: an array holding one object of name-value
        // pairs in their given order.
        assertEquals("""[{"Who":"Ann","Phone":"555"}]""", action.getStringExtra(IntentFactory.EXTRA_PARAMETERS))
    }

    @Test
    fun alertReceiverRefusesAMissingIdAndSkipsAGoneOne() {
        // A missing id extra must throw, while id 5, which has no row, must post nothing. A fixed
        // sleep stands in for await, since there is nothing to wait for.
        assertThrows(IllegalArgumentException::class.java) { NotificationAlert().onReceive(application, Intent()) }
        assertThrows(IllegalArgumentException::class.java) {
            NotificationAlert().onReceive(application, Intent().putExtra("other", 1))
        }
        NotificationAlert().onReceive(application, Intent().putExtra(NotificationAlert.ID, 5))
        Thread.sleep(500)
        assertEquals(0, notifications.size)
    }

    @Test
    fun listAlertsReturnsTheStoredAlerts() {
        call("CreateAlerts", alerts)
        // Passes only if the listing writes the keys in the input's order, because Android's
        // org.json keeps insertion order when it prints.
        assertEquals(JSONArray(alerts).toString(), call("ListAlerts").toString())
    }

    @Test
    fun removeAlertsRemovesTheGivenOnesAndTheirAlarms() {
        call("CreateAlerts", alerts)
        call("RemoveAlerts", """[{"Text":"Buy milk","DateTime":"2026-12-24T09:30:00"}]""")
        val stored = stored()
        assertEquals(listOf("Call Ann"), stored.map { it.text })
        // The one alarm left must belong to the one row left.
        assertEquals(stored.map { it.id }, alarmIds())
    }

    @Test
    fun removeAllAlertsLeavesNoRowAndNoAlarm() {
        call("CreateAlerts", alerts)
        call("RemoveAllAlerts")
        assertEquals(0, stored().size)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    /**
     * Adds a row directly with no alarm, so any alarm that later appears comes from a reset.
     */
    private fun storeWithoutAlarm() =
        onWorker { NotificationsModel.get(application).addNotification(Notification("Buy milk", "2026-12-24T09:30:00")) }

    @Test
    fun bootSetsTheAlarmsOfStoredAlertsAgain() {
        val id = storeWithoutAlarm()
        // deliver() runs the boot receiver on the main looper; the reset then finishes on its own
        // thread, hence the await.
        application.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        deliver()
        await { alarmIds() == listOf(id) }
    }

    @Test
    fun firstCallsAtOnceShareOneModel() {
        dropModel()
        val calls = List(2) { FutureTask { NotificationsModel.get(application) } }
        synchronized(NotificationsModel) {
            // Each thread is started while the test holds NotificationsModel's monitor. The loop
            // ends only once both are blocked on it, so both first calls proceed together when it
            // is released.
            calls.map { Thread(it).apply { start() } }.forEach { while (it.state != Thread.State.BLOCKED) Thread.yield() }
        }
        assertSame(calls[0].get(), calls[1].get())
    }

    // Android 14 and older reset the alarms on the main thread, where Room refuses queries.
    @Test
    fun resetAlertsOnTheMainThreadSetsTheAlarms() {
        val id = storeWithoutAlarm()
        LocalNotificationsAPI.resetAlerts(application)
        await { alarmIds() == listOf(id) }
    }

    @Test
    fun versionOneDatabaseOpensAtVersionThreeWithItsRows() {
        // Builds a version-one database by hand, with the old table and a row of id 7. stored()
        // then opens it through the model, which must bring it to version three, keep the row and
        // leave its event null.
        val file = application.getDatabasePath("notificationsManager").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, datetime TEXT, text TEXT, shown INTEGER)")
            it.execSQL("INSERT INTO notifications VALUES (7, '2026-12-24T09:30:00', 'Buy milk', 0)")
            it.version = 1
        }
        val stored = stored()
        assertEquals(listOf(Triple(7, "2026-12-24T09:30:00", "Buy milk")), stored.map { Triple(it.id, it.dateTime, it.text) })
        assertNull(stored[0].event)
    }
}
