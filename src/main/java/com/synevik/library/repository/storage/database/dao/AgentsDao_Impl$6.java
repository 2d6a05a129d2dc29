/*
 * Deletes one agent inside a transaction through the deletion adapter, which matches the row by
 * the agent's id alone, so the object's other fields don't decide which row goes.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$6 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();

        try {
            // The removed-row count that handle returns is dropped, so an unknown id just deletes
            // nothing.
            this.dao.deletionAdapter.handle(this.agent);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
