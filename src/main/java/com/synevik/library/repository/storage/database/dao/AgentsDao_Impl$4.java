/*
 * Inserts one DAgent through the DAO's insertion adapter inside a database transaction, as a
 * callable whose only result is Unit.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$4 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();

        try {
            this.dao.insertionAdapter.insert(this.agent);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Runs even when insert throws, and without setTransactionSuccessful having been
            // reached, ending the transaction rolls the insert back.
            this.dao.database.endTransaction();
        }
    }
}
