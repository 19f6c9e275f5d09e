/*
 * Maps a stored notification row with its text, datetime, generated id and an optional embedded
 * event whose fields use the event and parameters columns. Parameters is a NameMap that can be
 * turned into a serializer collection.
 */
package com.genexus.android.notifications.local.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.genexus.android.core.base.serialization.INodeCollection
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.base.utils.NameMap

@Entity(tableName = "notifications")
data class Notification(

        @ColumnInfo(name = "text")
        var text: String? = null,

        @ColumnInfo(name = "datetime")
        var dateTime: String? = null
) {

        /**
         * Null on new objects, so Room assigns the id on insert.
         */
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Int? = null

        /**
         * Room leaves this null when the event and parameters columns are both NULL.
         */
        @Embedded
        var event: Event? = null

        data class Event(

                @ColumnInfo(name = "event")
                val name: String,

                @ColumnInfo(name = "parameters")
                val parameters: Parameters?

        ) {

                class Parameters : NameMap() {

                        /**
                         * Copies every entry into one node and wraps it in a new collection, so an
                         * empty map gives a collection with one empty node.
                         */
                        fun asNodeCollection(): INodeCollection {
                                val collection = Services.Serializer.createCollection()
                                val node = Services.Serializer.createNode()

                                forEach {
                                        node.put(it.key, it.value)
                                }

                                collection.put(node)

                                return collection
                        }
                }
        }
}
