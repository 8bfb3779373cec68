/*
 * Applies one ModelProcessor to every item of a list as a single ITransaction, optionally
 * reporting progress after each item. The Builder gathers the processor and items and hands itself
 * to the package-private constructor, which copies its fields once. execute then walks the list in
 * order on whatever thread runs the owning Transaction. Progress goes to the listener directly on
 * that thread when sync is set. Otherwise it is posted to the main-thread handler that Transaction
 * shares, so on that path callbacks can arrive after execute has returned.
 */
package com.raizlabs.android.dbflow.structure.transaction;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: A specific transaction that loops over a {@link List} of {@link TModel},
 * and executes the passed in {@link ModelProcessor} on them.
 */
public class ProcessModelTransaction<TModel> implements ITransaction {

    /**
     * Description: Used to process an instance of a {@link TModel} in the list under a
     * database lock in a transaction.
     */
    public interface ModelProcessor<TModel> {
        /**
         * Processes a specific {@link TModel} under a database transaction/lock.
         *
         * @param model    The model to process
         * @param wrapper The database. This is the same database that lives in the controlling
         *                 {@link Transaction}
         */
        void processModel(TModel model, DatabaseWrapper wrapper);
    }

    /**
     * Description: Used to track the progress of a {@link ProcessModelTransaction}
     */
    public interface ProgressListener<TModel> {

        /**
         * Called after each {@link TModel} is processed. This is called on the executing thread
         * when sync, otherwise on the main thread.
         *
         * @param current Index of the item just processed
         * @param total   Total amount of items to process
         * @param modified The item just modified
         */
        void onProgress(long current, long total, TModel modified);
    }

    /**
     * The internal list to process on.
     */
    final List<TModel> models;

    /**
     * The internal {@link ProgressListener}
     */
    final ProgressListener<TModel> listener;

    /**
     * The processor in this transaction.
     */
    final ModelProcessor<TModel> processor;

    /**
     * Whether progress is reported on the executing thread instead of the main thread.
     */
    final boolean sync;

    /**
     * Keeps the builder's list itself rather than a copy, so items added to the builder after
     * build still change what execute walks.
     */
    ProcessModelTransaction(Builder<TModel> builder) {
        listener = builder.listener;
        models = builder.models;
        processor = builder.processor;
        sync = builder.sync;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // A null list means nothing to do; an empty list also runs no iterations and reports no
        // progress.
        if (models != null) {
            // Size is read once, so every callback sees the same total; for three items the
            // listener gets (0,3), (1,3) and (2,3).
            int size = models.size();
            for (int i = 0; i < size; i++) {
                final TModel model  = models.get(i);
                // Each item is processed before its progress is reported; an exception here ends
                // the loop, and later items are neither processed nor reported.
                processor.processModel(model, databaseWrapper);

                if (listener != null) {
                    // Copies the loop counter into a final local so the posted Runnable captures
                    // this iteration's value rather than the changing i.
                    final int index = i;

                    if (sync) {
                        listener.onProgress(index, size, model);
                    } else {
                        // Posted callbacks run later, in post order, not in step with processing.
                        Transaction.mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(index, size, model);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Description: Used to easily create a {@link ProcessModelTransaction}. A {@link ModelProcessor} is required.
     */
    public static final class Builder<TModel> {

        private final ModelProcessor<TModel> processor;
        ProgressListener<TModel> listener;
        List<TModel> models = new ArrayList<>();
        private boolean sync;

        /**
         * Only the processor is supplied here; listener starts null, which execute treats as no
         * progress reporting.
         */
        public Builder(@NonNull ModelProcessor<TModel> processor) {
            this.processor = processor;
        }

        /**
         * @param model Adds a single item to the list.
         * @return A builder.
         */
        public Builder<TModel> addModel(TModel model) {
            // Null items are accepted and handed to the processor as they are.
            models.add(model);
            return this;
        }

        /**
         * @param models Adds a {@link java.util.Collection} of {@link Object} to the {@link ProcessModelTransaction}.
         * @return A builder.
         */
        public Builder<TModel> addModels(Collection<? extends TModel> models) {
            // A null collection is ignored rather than throwing, so callers can pass an optional
            // list.
            if (models != null) {
                this.models.addAll(models);
            }
            return this;
        }


        /**
         * @return A new {@link ProcessModelTransaction} with the specified parameters.
         */
        public ProcessModelTransaction<TModel> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
