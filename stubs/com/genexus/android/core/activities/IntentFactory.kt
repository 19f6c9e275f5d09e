// Stand-in for the host's core library: the intents that a notification's tap sends.
package com.genexus.android.core.activities

import android.content.Context
import android.content.Intent

object IntentFactory {
    const val EXTRA_ACTION = "action"
    const val EXTRA_PARAMETERS = "parameters"

    fun getStartupActivity(context: Context): Intent =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)

    // The startup activity, told to run the action with its parameters (JSON text); the stand-in
    // keeps no notification id or foreground flag.
    fun createNotificationActionIntent(context: Context, action: String, parameters: String, notificationId: String, foreground: Boolean): Intent =
        getStartupActivity(context).putExtra(EXTRA_ACTION, action).putExtra(EXTRA_PARAMETERS, parameters)
}
