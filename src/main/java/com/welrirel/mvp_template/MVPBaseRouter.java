/*
 * Gives navigation code its activity through a weak reference, so a router held by a longer-lived
 * presenter does not keep the activity alive.
 */
package com.welrirel.mvp_template;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class MVPBaseRouter implements MVPBaseContract.Router {

    protected WeakReference<FragmentActivity> activityWeakReference;

    public MVPBaseRouter(FragmentActivity context) {
        this.activityWeakReference = new WeakReference<>(context);
    }

    public FragmentActivity getActivity() {
        // Null once the activity has been garbage-collected.
        return activityWeakReference == null ? null : activityWeakReference.get();
    }
}
