// The host's part that the tests and the example share: its start, its calls off the main
// thread, and Android's side, which fires alarms and holds the notifications shown.
package com.genexus.android.notifications.local

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.core.externalapi.ExternalApiFactory
import com.genexus.android.notifications.local.database.NotificationsModel
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.FutureTask

val application: Context get() = RuntimeEnvironment.getApplication()
/**
 * Robolectric's shadow, which records the alarms that are set and can fire them.
 */
val alarms get() = shadowOf(application.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
val notifications get() = (application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications

// Robolectric gives each test a new application but keeps the model made for the last.
fun dropModel() = NotificationsModel::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

/**
 * The model is dropped first, so each test opens a database of its own application.
 */
fun startHost(): ExternalApi {
    dropModel()
    Services.application = application
    LocalNotificationsModule().initialize(application)
    // The non-null assertion fails the test when the module did not register the API under this
    // name.
    return ExternalApiFactory.createInstance("GeneXus.SD.Notifications.LocalNotifications", application)!!
}

/**
 * Runs the block on a new thread and waits; a failure comes back wrapped by FutureTask.get.
 */
fun <T> onWorker(block: () -> T): T = FutureTask(block).also { Thread(it).start() }.get()

/**
 * Runs what waits on the main looper, such as broadcasts from fired alarms.
 */
fun deliver() = shadowOf(Looper.getMainLooper()).idle()

// The receivers do their work on threads of their own.
fun await(condition: () -> Boolean) {
    // Gives up after about five seconds: 100 tries, 50 ms apart.
    repeat(100) { if (condition()) return; Thread.sleep(50) }
    fail("timed out")
}
