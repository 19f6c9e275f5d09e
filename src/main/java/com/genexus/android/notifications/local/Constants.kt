/*
 * Groups module-internal string constants: a data type name, two item class names, a namespace and
 * element path, and the field keys of an item, its event and its parameters.
 */
package com.genexus.android.notifications.local

internal object Constants {
    const val SDT = "GeneXus.SD.Notifications.LocalNotificationsInfo"
    const val SDT_CLASS = "com.genexuscore.genexus.sd.notifications.SdtLocalNotificationsInfo_Item"
    const val SDT_CLASS_FALLBACK = "com.coremodules.genexus.sd.notifications.SdtLocalNotificationsInfo_Item"

    const val SDT_NAMESPACE = "LocalNotifications"
    const val SDT_ELEMENTS = "LocalNotificationsInfo.Item"

    const val TEXT = "Text"
    const val DATETIME = "DateTime"
    const val EVENT = "Event"
    const val PARAMETERS = "Parameters"

    /**
     * Event entries and parameter entries both use the same key string, Name.
     */
    const val EVENT_NAME = "Name"
    const val PARAMETER_NAME = "Name"
    const val PARAMETER_VALUE = "Value"
}
