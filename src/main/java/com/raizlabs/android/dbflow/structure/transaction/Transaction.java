/*
 * Wraps an ITransaction together with the database it runs on and the listeners to notify when it
 * ends. execute and cancel only hand the object to the database's transaction manager; the queue
 * thread later calls run. run does the work either through DatabaseDefinition.executeTransaction
 * or directly on the writable database. Success and error callbacks run on the executing thread
 * when sync is set. Otherwise they are posted to a main-thread Handler created once and shared by
 * every instance, which ProcessModelTransaction also uses for progress.
 */
package com.raizlabs.android.dbflow.structure.transaction;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;

/**
 * Description: Runs an {@link ITransaction} against a database, optionally inside a database
 * transaction, and reports the result to its listeners.
 */
public final class Transaction {

    /**
     * Lazily created handler on the main thread, shared by all instances.
     */
    private static Handler handler;

    /**
     * Returns main thread response handler. Use this to post runnables back on the UI thread.
     *
     * @return The handler for the main thread.
     */
    static Handler mainHandler() {
        // Built with the main looper on first use, so it posts to the main thread no matter which
        // thread first asks for it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Allows convenient management of a success listener for the {@link Transaction}. Called
     * when it successfully completes.
     */
    public interface SuccessListener {

        /**
         * Called when the {@link Transaction} completes.
         *
         * @param transaction The completed {@link Transaction}
         */
        void onSuccess(@NonNull Transaction transaction);
    }

    /**
     * Allows convenient management of an error listener for the {@link Transaction}. Called
     * when it encounters an error on the executing Thread. Without it, the error is rethrown.
     */
    public interface ErrorListener {

        /**
         * Called when the error occurs. The entire operation stops when this occurs.
         *
         * @param transaction The transaction that encountered the error.
         * @param error       The error that was thrown on the thread.
         */
        void onError(@NonNull Transaction transaction, @NonNull Throwable error);
    }

    final ITransaction processor;

    final SuccessListener successListener;

    final ErrorListener errorListener;

    final DatabaseDefinition database;

    final String name;

    final boolean inTransaction;

    final boolean sync;

    /**
     * Copies the builder's settings into final fields, so a built transaction never changes and
     * each build gives a separate object.
     */
    Transaction(Builder builder) {
        database = builder.database;
        errorListener = builder.errorListener;
        successListener = builder.successListener;
        processor = builder.processor;
        name = builder.name;
        inTransaction = builder.inTransaction;
        sync = builder.sync;
    }

    /**
     * Schedules this transaction on the database's transaction manager.
     */
    public void execute() {
        // Only schedules the work, so code after execute cannot assume run has happened.
        database.getTransactionManager().addTransaction(this);
    }

    /**
     * Removes this transaction from the database's transaction manager if it has not run yet.
     */
    public void cancel() {
        database.getTransactionManager().cancelTransaction(this);
    }

    /**
     * Runs the processor, inside a database transaction if requested, then notifies the listeners.
     */
    public void run() {
        try {
            // Perform the work
            if (inTransaction) {
                // With inTransaction, which the builder sets to true by default, the processor
                // runs inside the database's own transaction; otherwise it gets the writable
                // database directly, with no wrapping transaction.
                database.executeTransaction(processor);
            } else {
                processor.execute(database.getWritableDatabase());
            }

            // Success! Notify if desired
            if (successListener != null) {
                // sync picks the thread: true calls back immediately on the executing thread,
                // false posts to the main thread so listeners can touch UI.
                if (sync) {
                    successListener.onSuccess(this);
                } else {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Transaction.this is needed because a plain this here would be the
                            // anonymous Runnable.
                            successListener.onSuccess(Transaction.this);
                        }
                    });
                }
            }
        } catch (final Throwable throwable) {
            // Throwable is caught, so Errors land here as well as exceptions; a sync success
            // listener that throws is also caught and reported as an error.
            FlowLog.logError(throwable);

            // Without an error listener the failure reaches the caller of run, wrapped in a
            // RuntimeException; no success callback has been made in that case.
            if (errorListener == null) {
                // No error listener, so rethrow
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }

            // Report
            if (sync) {
                // Once an error listener is set it replaces the rethrow, and run returns normally
                // after reporting.
                errorListener.onError(this, throwable);
            } else {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onError(Transaction.this, throwable);
                    }
                });
            }
        }
    }

    /**
     * Builder for a {@link Transaction}.
     */
    public static final class Builder {

        @NonNull
        final DatabaseDefinition database;

        final ITransaction processor;

        ErrorListener errorListener;

        SuccessListener successListener;

        String name;

        /**
         * Transactions run inside a database transaction unless this is changed.
         */
        boolean inTransaction = true;

        private boolean sync;

        /**
         * Both arguments are required; listeners, name and sync start unset, so a plain build
         * reports nothing and runs inside a database transaction.
         */
        public Builder(@NonNull ITransaction transactionProcessor, @NonNull DatabaseDefinition database) {
            processor = transactionProcessor;
            this.database = database;
        }

        /**
         * @param errorListener {@link Transaction.ErrorListener} to set on the {@link Transaction}.
         * @return This builder.
         */
        @NonNull
        public Builder onError(@Nullable ErrorListener errorListener) {
            // Passing null clears an earlier listener, so failures are rethrown again.
            this.errorListener = errorListener;
            return this;
        }

        /**
         * @param successListener {@link Transaction.SuccessListener} to set on the {@link Transaction}.
         * @return This builder.
         */
        @NonNull
        public Builder onSuccess(@Nullable SuccessListener successListener) {
            this.successListener = successListener;
            return this;
        }

        /**
         * @return The new {@link Transaction}.
         */
        @NonNull
        public Transaction build() {
            return new Transaction(this);
        }
    }
}
