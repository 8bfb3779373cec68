/*
 * Gives each database a manager whose queue is a dedicated TransactionQueue thread, so that
 * database's transactions run one at a time in the order added.
 */
package com.raizlabs.android.dbflow.structure.transaction;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.runtime.BaseTransactionManager;

/**
 * Description: The transaction manager of a database, backed by a {@link TransactionQueue}.
 */
public class TransactionManager extends BaseTransactionManager {

    /**
     * Constructor.
     *
     * @param databaseManager The associated database
     */
    public TransactionManager(@NonNull DatabaseDefinition databaseManager) {
        super(new TransactionQueue("DBFlow Transaction Queue"), databaseManager);
    }
}
