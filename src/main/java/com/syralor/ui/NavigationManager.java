/*
 * Replaces whatever fragment sits in a given container of the held activity with a new one. It
 * does this in a single transaction that can carry custom animations and a back-stack entry.
 */
package com.syralor.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Swaps the framework fragment shown in an activity's container.
 */
public class NavigationManager {

    private final Activity mActivity;

    public NavigationManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The animations are used only when they are not 0.
     */
    public void replaceContentFragment(Fragment fragment, int containerId, int enter, int exit,
                                       int popEnter, int popExit, boolean addToBackStack) {
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        transaction.replace(containerId, fragment);
        // With a back-stack entry, the Back key reverses this replace and plays the pop
        // animations. Without one, the old fragment is simply removed.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit only schedules the transaction, so the swap happens later on the main thread.
        transaction.commit();
    }
}
