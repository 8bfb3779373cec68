/*
 * Stand-in for DBFlow's ITransaction: work run against a database.
 */
package com.raizlabs.android.dbflow.structure.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
