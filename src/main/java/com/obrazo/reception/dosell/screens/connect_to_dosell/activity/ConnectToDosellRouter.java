/*
 * Performs the connect screen's fragment navigation in R.id.content_frame of the wrapped activity
 * and does nothing when that activity is null. The back rule lives here: while
 * ConfirmAlreadyConfiguredFragment or ConfirmNotConfiguredFragment is visible, back() refuses and
 * reports that fragment's canonical name. Otherwise it pops one step or finishes the activity.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.instructions.ConnectToDosellInstructionsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectToDosellRouter extends MVPBaseRouter implements ConnectToDosellContract.Router {

    ConnectToDosellRouter(@Nullable final FragmentActivity activity) {
        super(activity);
    }

    /* -- override ConnectToDosellContract.Router methods -- */

    @Override
    public boolean isContentPresented() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            // Returns false when the activity is null, which the presenter treats like a fresh
            // start.
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        }
        return false;
    }

    @Override
    public void openConnectToDosell() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            ActivityUtils.replaceNewFragment(
                    activity,
                    activity.getSupportFragmentManager(),
                    ConnectFragment.class.getName(),
                    R.id.content_frame,
                    ConnectFragment.class.getName());
        }
    }

    @Override
    public void openInstructions() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            ActivityUtils.replaceNewFragment(
                    activity,
                    activity.getSupportFragmentManager(),
                    ConnectToDosellInstructionsFragment.class.getName(),
                    R.id.content_frame,
                    ConnectToDosellInstructionsFragment.createArguments(false, R.raw.connect_to_dosell),
                    ConnectToDosellInstructionsFragment.class.getName());
        }
    }

    @Override
    public String back() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            final Fragment f = ActivityUtils.getVisibleFragment(activity.getSupportFragmentManager());
            // Example: with ConfirmNotConfiguredFragment visible, this returns its canonical name
            // and the presenter shows the disconnect prompt. With ConnectFragment visible, it pops
            // or finishes and returns null.
            if (null != f &&
                    (f instanceof ConfirmAlreadyConfiguredFragment ||
                    f instanceof ConfirmNotConfiguredFragment)) {
                return f.getClass().getCanonicalName();
            } else {
                forceBack();
            }
        }
        // Null also comes back when the activity is null, so a caller cannot tell that case from a
        // completed back step.
        return null;
    }

    @Override
    public void forceBack() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            // With one back-stack entry, popBackStack removes it asynchronously. With zero entries
            // there is no step to return to, so the whole activity finishes.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
    @Override
    public void forceBackImmediate() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // The pop runs synchronously, so fragment state is updated before this method
                // returns. With an empty back stack nothing happens, unlike forceBack.
                fm.popBackStackImmediate();
            }
        }
    }

    @Override
    public void finish() {
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }
}
