/*
 * Stores DFile rows keyed by uri. A single insert overwrites an existing row, while a batch insert
 * keeps existing rows and skips the new ones that clash.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.files.DFile

@Dao
internal interface FilesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFile(data: DFile)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFiles(data: List<DFile>)

    @Query("SELECT * FROM DFile WHERE uri=:uri")
    suspend fun getFile(uri: String): DFile?

    // Reads the stored file, changes its status and writes it back
    suspend fun updateFileStatus(uri: String, status: DFile.Status) {
        // Does nothing when no file has that uri; otherwise REPLACE overwrites the row with the
        // same uri.
        getFile(uri)?.let {
            it.status = status
            insertFile(it)
        }
    }

    @Delete
    suspend fun deleteFile(data: DFile)
}
