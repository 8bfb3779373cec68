/*
 * Stand-in for DBFlow's BaseTransactionManager: hands transactions to its queue.
 */
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.transaction.ITransactionQueue;
import com.raizlabs.android.dbflow.structure.transaction.Transaction;

public class BaseTransactionManager {

    private final ITransactionQueue queue;

    /**
     * The database argument is ignored; DBFlow uses it for its batch save queue.
     */
    public BaseTransactionManager(ITransactionQueue queue, DatabaseDefinition database) {
        this.queue = queue;
    }

    public void addTransaction(Transaction transaction) {
        queue.ensureStarted();
        queue.add(transaction);
    }

    public void cancelTransaction(Transaction transaction) {
        queue.remove(transaction);
    }
}
