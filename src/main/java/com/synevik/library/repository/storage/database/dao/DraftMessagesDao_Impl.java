/*
 * Implements DraftMessagesDao on a Room database for the DDraftMessage table, whose rows are
 * looked up, deleted and updated by chatId and hold nullable text and a long timestamp. The
 * constructor builds adapters that bind a draft to insert-or-replace, delete-by-chatId and
 * update-by-chatId statements. insertMessage and deleteMessage here, and the callables in this
 * package, run those adapters inside transactions. The one-shot read suspends through
 * CoroutinesRoom, while the observe methods return flows that rerun their query whenever the
 * DDraftMessage table changes and keep their query for the flow's lifetime.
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

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class DraftMessagesDao_Impl implements DraftMessagesDao {
    /**
     * Shared with the insert and update callables, which manage transactions on it directly.
     */
    final RoomDatabase database;
    /**
     * Package-private so the list insert callable can reach it.
     */
    final EntityInsertionAdapter insertionAdapter;
    /**
     * Private because, unlike the other two adapters, no callable outside this class uses it;
     * deleteMessage is its caller.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Package-private for the update callable.
     */
    final EntityDeletionOrUpdateAdapter updateAdapter;

    public DraftMessagesDao_Impl(RoomDatabase database) {
        this.database = database;
        // Positions: 1 chatId, 2 text, 3 timestamp, matching the column list in the query.
        this.insertionAdapter = new EntityInsertionAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                // A row clashing on a unique constraint is replaced, so saving a draft again
                // overwrites it rather than failing.
                return "INSERT OR REPLACE INTO `DDraftMessage` (`chatId`,`text`,`timestamp`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, (long) value.getChatId());
                // Text is nullable: null binds SQL NULL instead of going through bindString, and
                // the reads map NULL back to null.
                if (value.getText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getText());
                }

                // The timestamp is already a long and needs no cast.
                stmt.bindLong(3, value.getTimestamp());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                // Only chatId identifies the row, e.g. deleting a draft with chatId 42 removes the
                // row for chat 42 whatever its text.
                return "DELETE FROM `DDraftMessage` WHERE `chatId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, (long) value.getChatId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                // chatId is set and matched with the same value, so the key stays unchanged and
                // only text and timestamp really change.
                return "UPDATE OR REPLACE `DDraftMessage` SET `chatId` = ?,`text` = ?,`timestamp` = ? WHERE `chatId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, (long) value.getChatId());
                if (value.getText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getText());
                }

                stmt.bindLong(3, value.getTimestamp());
                // The fourth parameter fills WHERE chatId and must follow the three SET values.
                stmt.bindLong(4, (long) value.getChatId());
            }
        };
    }

    @Override
    public Object insertMessage(final DDraftMessage message, Continuation continuation) {
        // true selects Room's transaction dispatcher for this write; the callable also opens its
        // own transaction around the insert.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                DraftMessagesDao_Impl.this.database.beginTransaction();
                try {
                    DraftMessagesDao_Impl.this.insertionAdapter.insert(message);
                    // If insert throws, this is skipped and endTransaction in the finally rolls
                    // the insert back.
                    DraftMessagesDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DraftMessagesDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object deleteMessage(final DDraftMessage message, Continuation continuation) {
        // Runs as a transactional write like insertMessage, with the same commit-or-rollback
        // steps.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                DraftMessagesDao_Impl.this.database.beginTransaction();
                try {
                    // Deletes by chatId only; a chat with no draft loses nothing and raises no
                    // error.
                    DraftMessagesDao_Impl.this.deletionAdapter.handle(message);
                    DraftMessagesDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DraftMessagesDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object getDraftMessage(int chatId, Continuation continuation) {
        // One argument slot for chatId; LIMIT 1 returns at most one draft.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DDraftMessage WHERE chatId = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) chatId);
        // Lets cancelling the coroutine abort the query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<DDraftMessage>() {
            @Override
            public DDraftMessage call() {
                Cursor _cursor_inline_cursor = DBUtil.query(DraftMessagesDao_Impl.this.database, _statement, false, cancellationSignal);

                try {
                    // Just an alias of the cursor that the finally closes.
                    Cursor _cursor = _cursor_inline_cursor;
                    int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Returned as null when the chat has no draft.
                    DDraftMessage _result = null;
                    if (_cursor.moveToFirst()) {
                        int _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                        // isNull is checked first so a NULL text column becomes null instead of
                        // depending on getString for NULL.
                        String _tmpText = _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText);
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new DDraftMessage(_tmpChatId, _tmpText, _tmpTimestamp);
                    }

                    return _result;
                } finally {
                    // Closes the cursor, then returns the borrowed statement to the pool, whether
                    // mapping returns or throws.
                    _cursor_inline_cursor.close();
                    _statement.release();
                }

            }
        }, continuation);
    }


    @Override
    public Flow observeByChat(int chatId) {
        // Acquired once for the whole flow, since every emission reruns this same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DDraftMessage WHERE chatId = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) chatId);
        // Any write to the DDraftMessage table reruns the callable and emits the current draft, or
        // null once it has been deleted.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"DDraftMessage"}, new Callable<DDraftMessage>() {
            @Override
            public DDraftMessage call() {
                // No cancellation signal is passed, so a running read isn't aborted that way.
                Cursor _cursor_inline_cursor = DBUtil.query(DraftMessagesDao_Impl.this.database, _statement, false, null);

                try {
                    Cursor _cursor = _cursor_inline_cursor;
                    int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    DDraftMessage _result = null;
                    if (_cursor.moveToFirst()) {
                        int _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                        String _tmpText = _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText);
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new DDraftMessage(_tmpChatId, _tmpText, _tmpTimestamp);
                    }

                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement must stay bound for the
                    // next rerun.
                    _cursor_inline_cursor.close();
                }

            }

            // The pooled statement is returned only when this callable is finalized, after the
            // flow no longer holds it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow observeAll() {
        // Zero argument slots; kept for the flow's lifetime, as in observeByChat.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DDraftMessage", 0);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"DDraftMessage"}, new Callable<List<DDraftMessage>>() {
            @Override
            public List<DDraftMessage> call() {
                Cursor _cursor = DBUtil.query(DraftMessagesDao_Impl.this.database, _statement, false, null);

                List<DDraftMessage> result;
                try {
                    int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
                    int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Sized by row count; with no drafts the flow emits an empty list, not null.
                    List<DDraftMessage> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        int _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                        String _tmpText = _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText);
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        DDraftMessage _item = new DDraftMessage(_tmpChatId, _tmpText, _tmpTimestamp);
                        _result.add(_item);
                    }

                    // Assigned inside try so the list is returned only after the finally has
                    // closed the cursor.
                    result = _result;
                } finally {
                    _cursor.close();
                }

                return result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
