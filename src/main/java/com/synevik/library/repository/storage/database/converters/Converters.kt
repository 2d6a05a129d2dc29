/*
 * Lets Room store DFile.Status as its text label and rebuild the status from that label when
 * reading.
 */
package com.synevik.library.repository.storage.database.converters

import androidx.room.TypeConverter
import com.synevik.library.repository.storage.database.models.chat.files.DFile

internal class Converters {
    @TypeConverter
    fun fromStatus(status: DFile.Status) = status.label

    @TypeConverter
    fun toStatus(label: String) = DFile.Status.fromLabel(label)
}
