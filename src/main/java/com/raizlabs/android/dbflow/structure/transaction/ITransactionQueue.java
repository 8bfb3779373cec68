package com.raizlabs.android.dbflow.structure.transaction;

import android.support.annotation.NonNull;

/**
 * Description: The base of transaction queues which signal how {@link Transaction} that are
 * added run.
 */
public interface ITransactionQueue {

    /**
     * Adds a new transaction. This purpose of this is to schedule when a transaction runs.
     */
    void add(@NonNull Transaction newTransaction);

    /**
     * Removes outstanding transaction. If it is already scheduled in the queue, remove it.
     */
    void remove(@NonNull Transaction transaction);

    /**
     * Starts this queue
     */
    void ensureStarted();
}
