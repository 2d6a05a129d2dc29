/*
 * Implements AgentsDao on a Room database for the DAgent table. The constructor builds three
 * adapters that bind a DAgent's fields to insert-or-replace, delete-by-id and update-by-id
 * statements. The callable classes in this package reach those adapters and the database through
 * package-private fields to run writes inside transactions, so the constructor must finish before
 * any of them runs. Reads borrow a pooled query, run it as a suspending call through
 * CoroutinesRoom with a cancellation signal, and map each cursor row back into a DAgent.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * The adapter fields are raw types, so unchecked warnings from passing DAgent through them are
 * suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public final class AgentsDao_Impl implements AgentsDao {
    /**
     * Shared with the write callables, which open, mark and end transactions on it directly.
     */
    final RoomDatabase database;
    /**
     * Package-private so the single and list insert callables can call it.
     */
    final EntityInsertionAdapter insertionAdapter;
    final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Package-private for the update callable; deletion and update share the adapter type but hold
     * different SQL.
     */
    final EntityDeletionOrUpdateAdapter updateAdapter;

    public AgentsDao_Impl(RoomDatabase database) {
        this.database = database;
        // Parameter positions follow the column list in the query: 1 id, 2 avatar, 3 role, 4
        // fullName, 5 locale, 6 to 8 the three flags; changing one without the other writes values
        // into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<DAgent>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE means a row clashing on a unique constraint is deleted and this one
                // written, so inserting an agent that already exists overwrites it instead of
                // failing.
                return "INSERT OR REPLACE INTO `DAgent` (`id`,`avatar`,`role`,`fullName`,`locale`,`isOnline`,`isDisabled`,`isVisible`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DAgent value) {
                // The int id is widened to long because bindLong is the statement's only integer
                // binder.
                stmt.bindLong(1, (long) value.getId());
                // Unlike the draft text, these four strings get no bindNull branch, so the entity
                // is expected to hold non-null values here.
                stmt.bindString(2, value.getAvatar());
                stmt.bindString(3, value.getRole());
                stmt.bindString(4, value.getFullName());
                stmt.bindString(5, value.getLocale());

                // Booleans are stored as 1 or 0, e.g. an online, enabled, visible agent binds 1,
                // 0, 1 at positions 6, 7 and 8.
                long tmp = value.isOnline() ? 1L : 0L;
                stmt.bindLong(6, tmp);
                tmp = value.isDisabled() ? 1L : 0L;
                stmt.bindLong(7, tmp);
                tmp = value.isVisible() ? 1L : 0L;
                stmt.bindLong(8, tmp);
            }
        };
        // Only the id is bound, so deletion depends on the key alone.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `DAgent` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DAgent value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
            @Override
            protected String createQuery() {
                // The id appears in SET and in WHERE with the same value, so the row is found by
                // its id and the id column is rewritten unchanged.
                return "UPDATE OR REPLACE `DAgent` SET `id` = ?,`avatar` = ?,`role` = ?,`fullName` = ?,`locale` = ?,`isOnline` = ?,`isDisabled` = ?,`isVisible` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DAgent value) {
                stmt.bindLong(1, (long) value.getId());
                stmt.bindString(2, value.getAvatar());
                stmt.bindString(3, value.getRole());
                stmt.bindString(4, value.getFullName());
                stmt.bindString(5, value.getLocale());

                long tmp = value.isOnline() ? 1L : 0L;
                stmt.bindLong(6, tmp);
                tmp = value.isDisabled() ? 1L : 0L;
                stmt.bindLong(7, tmp);
                tmp = value.isVisible() ? 1L : 0L;
                stmt.bindLong(8, tmp);
                // Parameter 9 fills the WHERE clause and must come after the eight SET values.
                stmt.bindLong(9, (long) value.getId());
            }
        };
    }


    @Override
    public Object getAgent(int agentId, Continuation continuation) {
        // Pooled query with one argument slot; it is borrowed here and has to be released after
        // the read, which the finally below does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DAgent WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        statement.bindLong(_argIndex, (long) agentId);
        // Lets cancelling the coroutine abort the running SQLite query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false keeps the read outside a transaction; the method returns Object because, as a
        // suspending call, it yields either the DAgent or a suspension marker and resumes the
        // continuation later.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<DAgent>() {
            @Override
            public DAgent call() {
                Cursor _cursor_inline_cursor = DBUtil.query(AgentsDao_Impl.this.database, statement, false, cancellationSignal);
                try {
                    // Columns are looked up by name once before any row is read; a missing column
                    // throws IllegalArgumentException instead of reading a wrong index.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "id");
                    int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "avatar");
                    int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "role");
                    int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "fullName");
                    int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "locale");
                    int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "isOnline");
                    int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "isDisabled");
                    int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor_inline_cursor, "isVisible");
                    // Stays null when no agent has this id, so callers get null rather than an
                    // exception.
                    DAgent _result = null;
                    // With LIMIT 1 there is at most one row, and moveToFirst is false for an empty
                    // result.
                    if (_cursor_inline_cursor.moveToFirst()) {
                        int _tmpId = _cursor_inline_cursor.getInt(_cursorIndexOfId);
                        String _tmpAvatar = _cursor_inline_cursor.getString(_cursorIndexOfAvatar);
                        String _tmpRole = _cursor_inline_cursor.getString(_cursorIndexOfRole);
                        String _tmpFullName = _cursor_inline_cursor.getString(_cursorIndexOfFullName);
                        String _tmpLocale = _cursor_inline_cursor.getString(_cursorIndexOfLocale);
                        // Only zero reads as false, so a stored 2 would also map to true.
                        boolean _tmpIsOnline = _cursor_inline_cursor.getInt(_cursorIndexOfIsOnline) != 0;
                        boolean _tmpIsDisabled = _cursor_inline_cursor.getInt(_cursorIndexOfIsDisabled) != 0;
                        boolean _tmpIsVisible = _cursor_inline_cursor.getInt(_cursorIndexOfIsVisible) != 0;
                        _result = new DAgent(_tmpId, _tmpAvatar, _tmpRole, _tmpFullName, _tmpLocale, _tmpIsOnline, _tmpIsDisabled, _tmpIsVisible);
                    }

                    return _result;
                } finally {
                    // Once the cursor exists, it is closed and the statement returned to the pool
                    // whether mapping returns or throws.
                    _cursor_inline_cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllAgents(Continuation continuation) {
        // No placeholders, so zero argument slots are reserved.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DAgent", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<DAgent>>() {
            @Override
            public List<DAgent> call() {
                Cursor _cursor = DBUtil.query(AgentsDao_Impl.this.database, statement, false, cancellationSignal);
                List<DAgent> result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
                    int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
                    int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
                    int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
                    // Sized to the row count up front, e.g. 5 agents give capacity 5; an empty
                    // table returns an empty list, never null.
                    List<DAgent> _result = new ArrayList<>(_cursor.getCount());

                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0 and the loop ends after the last row.
                    while(_cursor.moveToNext()) {
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        String _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        String _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        String _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                        String _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
                        boolean _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                        boolean _tmpIsDisabled = _cursor.getInt(_cursorIndexOfIsDisabled) != 0;
                        boolean _tmpIsVisible = _cursor.getInt(_cursorIndexOfIsVisible) != 0;
                        DAgent _item = new DAgent(_tmpId, _tmpAvatar, _tmpRole, _tmpFullName, _tmpLocale, _tmpIsOnline, _tmpIsDisabled, _tmpIsVisible);
                        _result.add(_item);
                    }

                    // Assigned inside try so the list is returned only after the finally has
                    // closed the cursor and released the statement.
                    result = _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
