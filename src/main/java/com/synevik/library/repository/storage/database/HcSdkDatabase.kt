/*
 * Declares the Room database with rating history, viewing history, agents, draft messages and
 * files, and builds it either in memory or as a named file. Callers reach the data only through
 * the four DAO getters. File status values pass through Converters when written and read. The
 * schema is at version 3 and is reached from older files by the migrations in Database.kt.
 */
package com.synevik.library.repository.storage.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synevik.library.repository.storage.database.converters.Converters
import com.synevik.library.repository.storage.database.dao.AgentsDao
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.dao.KbDao
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

@Database(
    entities = [
        DRatingHistory::class,
        DViewingHistory::class,
        DAgent::class,
        DDraftMessage::class,
        DFile::class
    ],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
internal abstract class HcSdkDatabase : RoomDatabase() {
    abstract fun getKbDao(): KbDao

    abstract fun getAgentsDao(): AgentsDao

    abstract fun getDraftMessagesDao(): DraftMessagesDao

    abstract fun getFilesDao(): FilesDao

    companion object {
        fun create(context: Context, useInMemory: Boolean): HcSdkDatabase {
            val databaseBuilder = if (useInMemory) {
                Room.inMemoryDatabaseBuilder(context, HcSdkDatabase::class.java)
            } else {
                Room.databaseBuilder(context, HcSdkDatabase::class.java, "hc.sdk.database")
            }
            // The registered migrations are used when they form a path to version 3. The
            // destructive fallback drops and recreates the tables, losing their data, only when no
            // such path exists.
            return databaseBuilder
                .fallbackToDestructiveMigration()
                .addMigrations(getMigration1To2())
                .addMigrations(getMigration2To3())
                .build()
        }
    }
}
