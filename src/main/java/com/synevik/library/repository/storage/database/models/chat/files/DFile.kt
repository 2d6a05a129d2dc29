/*
 * Room entity tracking one chat attachment, keyed by its URI string. Its status is a mutable
 * field, and the status enum maps to and from text labels.
 */
package com.synevik.library.repository.storage.database.models.chat.files

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.synevik.library.utils.uri.SUri

@Entity
internal data class DFile(
    @PrimaryKey val uri: String,
    val name: String,
    val cdnName: String,
    val size: Long,
    val url: String,
    val type: String,
    var status: Status,
) {
    /**
     * Each status carries a lowercase label that fromLabel matches against.
     */
    enum class Status(val label: String) {
        PENDING("pending"),
        UPLOADING("uploading"),
        UPLOADED("uploaded"),
        ERROR("error"),

        ;

        companion object {
            /**
             * Matches case-insensitively, so "Uploaded" gives UPLOADED; unknown text falls back to
             * PENDING instead of failing.
             */
            fun fromLabel(value: String): Status {
                return entries.find { it.label.equals(value, true) } ?: PENDING
            }
        }
    }

    companion object {
        /**
         * Builds a PENDING record from a local URI; a null name becomes empty, and the CDN name
         * and URL start empty.
         */
        fun fromUri(sUri: SUri): DFile {
            return DFile(
                uri = sUri.uri.toString(),
                name = sUri.name ?: "",
                cdnName = "",
                size = sUri.size,
                url = "",
                type = sUri.mimeType,
                status = Status.PENDING
            )
        }
    }
}
