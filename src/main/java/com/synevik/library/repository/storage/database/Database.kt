/*
 * Holds the two Room schema migrations for the SDK database and hands them out through internal
 * getters. Going from version 1 to 2 creates the viewing-history table and adds a locale column to
 * rating history. Going from 2 to 3 creates the file table. HcSdkDatabase registers both, so an
 * older database file is upgraded step by step.
 */
package com.synevik.library.repository.storage.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                CREATE TABLE IF NOT EXISTS DViewingHistory (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    article INTEGER NOT NULL,
                    customer INTEGER NOT NULL,
                    locale TEXT NOT NULL
                )
                """.trimIndent()
        )

        // Adding a NOT NULL column to a table with rows needs a default. Existing rating rows then
        // hold that default locale and only match lookups that pass that same value.
        database.execSQL(
            """
                ALTER TABLE DRatingHistory
                ADD locale TEXT NOT NULL DEFAULT ''
                """.trimIndent()
        )
    }
}

private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                CREATE TABLE IF NOT EXISTS DFile (
                    uri TEXT PRIMARY KEY NOT NULL,
                    name TEXT NOT NULL,
                    cdnName TEXT NOT NULL,
                    size INTEGER NOT NULL,
                    url TEXT NOT NULL,
                    type TEXT NOT NULL,
                    status TEXT NOT NULL
                )
                """.trimIndent()
        )
    }
}

internal fun getMigration1To2() = MIGRATION_1_2

internal fun getMigration2To3() = MIGRATION_2_3
