/*
 * Updates a stored draft in one transaction through the update adapter, matching by the message's
 * chatId and rewriting chatId, text, which may be null, and timestamp.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DraftMessagesDao_Impl$7 implements Callable<Unit> {
    DraftMessagesDao_Impl dao;
    DDraftMessage message;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();

        try {
            this.dao.updateAdapter.handle(this.message);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Reached on success and on failure; if handle threw, the transaction was never marked
            // successful and the update is rolled back.
            this.dao.database.endTransaction();
        }
    }
}
