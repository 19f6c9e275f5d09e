/*
 * Lets Room store Notification.Event.Parameters as a JSON text column, converting with Gson in
 * both directions. A null column and null parameters map to each other.
 */
package com.genexus.android.notifications.local.database

import androidx.room.TypeConverter

import com.genexus.android.notifications.local.entities.Notification
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter

    fun jsonToParameters(json: String?): Notification.Event.Parameters? {
        if(json == null)
            return null;

        // The TypeToken gives Gson the full target type to build.
        return Gson().fromJson(json, object : TypeToken<Notification.Event.Parameters>() {}.type)

    }

    @TypeConverter
    fun parametersToJson(parameters: Notification.Event.Parameters?): String? {

        if(parameters == null)
            return null;

        return Gson().toJson(parameters)
    }
}
