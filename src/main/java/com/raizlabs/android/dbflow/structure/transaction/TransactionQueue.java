/*
 * Runs Transactions one at a time on its own background thread, in the order they were added. add
 * and remove lock the blocking queue so each membership check happens together with its change.
 * The run loop blocks on take and runs each transaction on this thread. Nothing runs until
 * ensureStarted has been called, and that call guards against starting the thread twice.
 */
package com.raizlabs.android.dbflow.structure.transaction;

import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description: Implementation of {@link ITransactionQueue}. This runs transactions in a
 * single thread in order to preserve their execution order.
 */
public class TransactionQueue extends Thread implements ITransactionQueue {

    private boolean quit = false;
    private final LinkedBlockingQueue<Transaction> queue;

    public TransactionQueue(String name) {
        super(name);
        quit = false;
        queue = new LinkedBlockingQueue<>();
    }


    @Override
    public void run() {
        // Prepares a Looper for this thread so transactions that create a Handler here do not
        // fail.
        Looper.prepare();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Transaction transaction = null;
            try {
                // Blocks until a transaction is available; only an interrupt breaks the wait.
                transaction = queue.take();
            } catch (InterruptedException e) {
                synchronized (this) {
                    // An interrupt ends the thread only when quit is set, discarding whatever is
                    // still queued; otherwise the loop goes back to waiting.
                    if (quit) {
                        synchronized (queue) {
                            queue.clear();
                        }
                        return;
                    } else {
                        continue;
                    }
                }
            }

            // Checked again after take, so a transaction taken just as quit is set is dropped
            // rather than run.
            if (!quit) {
                transaction.run();
            }
        }
    }

    /**
     * Adds a new transaction to the queue. It will be executed in order, if there is an outstanding
     * transaction, it will run after it.
     */

    @Override
    public void add(@NonNull Transaction transaction) {
        synchronized (queue) {
            // Transaction does not override equals, so this compares identity: adding the same
            // object twice queues it once, while two separately built transactions both run.
            if (!queue.contains(transaction)) {
                queue.add(transaction);
            }
        }
    }

    /**
     * Removes a {@link Transaction} that has not executed from this queue.
     */

    @Override
    public void remove(@NonNull Transaction transaction) {
        synchronized (queue) {
            if (queue.contains(transaction)) {
                queue.remove(transaction);
            }
        }
    }

    @Override
    public void ensureStarted() {
        // Locking on this stops two callers from both seeing the thread not alive and starting it;
        // a thread that has already finished cannot be started again, and the
        // IllegalThreadStateException that start throws is logged.
        synchronized (this) {
            if (!isAlive()) {
                try {
                    start();
                } catch (IllegalThreadStateException exception) {
                    FlowLog.log(FlowLog.Level.E, exception);
                }
            }
        }
    }
}
