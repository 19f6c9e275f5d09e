/*
 * Resets every stored alert after the boot broadcast by calling resetAlerts with the application
 * context, which outlives this receiver.
 */
package com.genexus.android.notifications.local.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.genexus.android.core.base.services.Services
import com.genexus.android.notifications.local.LocalNotificationsAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This receiver is responsible for resetting all alerts when the device reboots.
class CoreBootReceiverLocalNotifications : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Services.Log.debug("ResetAlertsInAlarmManager")

        // Above UPSIDE_DOWN_CAKE the reset runs in an IO coroutine, off the receiver's thread. On
        // older versions it runs synchronously inside onReceive.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            CoroutineScope(Dispatchers.IO).launch {
                LocalNotificationsAPI.Companion.resetAlerts(context.applicationContext)
            }
        } else {
            LocalNotificationsAPI.Companion.resetAlerts(context.applicationContext)
        }
    }
}
