/*
 * Builds one transaction that hides every other added fragment of the list, adds the target to the
 * container on first use, and shows it.
 */
package com.ixdelor.health.xfjh.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one fragment of a list in a container and hides the others; a fragment is added the first
 * time it is shown.
 */
public class FragmentSwitcher {

    public static void switchFragment(FragmentManager manager, List<? extends Fragment> fragments,
                                      Fragment target, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != target && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (!target.isAdded()) {
            transaction.add(containerId, target);
        }
        transaction.show(target);
        // Allowing state loss avoids an exception when the activity has already saved its state.
        // The cost is that this switch may be missing after a restore.
        transaction.commitAllowingStateLoss();
        // Running the transaction at once makes isAdded true on return, so a quick second call
        // does not add the target again.
        manager.executePendingTransactions();
    }
}
