/*
 * When initialized, this module registers LocalNotificationsAPI with ExternalApiFactory under the
 * name GeneXus.SD.Notifications.LocalNotifications; the possibly null context argument is ignored.
 */
package com.genexus.android.notifications.local

import android.content.Context

import com.genexus.android.core.externalapi.ExternalApiDefinition
import com.genexus.android.core.externalapi.ExternalApiFactory
import com.genexus.android.core.framework.GenexusModule

class LocalNotificationsModule : GenexusModule {
	override fun initialize(context: Context?) {
		ExternalApiFactory.addApi(ExternalApiDefinition("GeneXus.SD.Notifications.LocalNotifications", LocalNotificationsAPI::class.java))
	}
}
