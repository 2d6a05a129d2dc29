/*
 * Inserts a list of draft messages in one transaction through the insertion adapter; INSERT OR
 * REPLACE overwrites clashing rows, and a throw rolls back every row.
 */
package com.synevik.library.repository.storage.database.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

class DraftMessagesDao_Impl$5 implements Callable<Unit> {
    DraftMessagesDao_Impl dao;
    List messages;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();

        try {
            this.dao.insertionAdapter.insert(this.messages);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
