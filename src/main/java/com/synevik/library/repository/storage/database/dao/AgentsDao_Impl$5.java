/*
 * Inserts a whole list of agents through the shared insertion adapter in one transaction, so
 * either every row is written or, if any insert throws, none are kept.
 */
package com.synevik.library.repository.storage.database.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$5 implements Callable<Unit> {
    AgentsDao_Impl dao;
    List agents;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();

        try {
            this.dao.insertionAdapter.insert(this.agents);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
