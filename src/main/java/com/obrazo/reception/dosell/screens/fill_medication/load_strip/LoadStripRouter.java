/*
 * Turns the load-strip screen's navigation requests into activity and fragment actions, and does
 * nothing when the router has no activity. backToMenu and finish both close the activity, while
 * back pops the fragment back stack.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrirel.mvp_template.MVPBaseRouter;

public class LoadStripRouter extends MVPBaseRouter implements LoadStripContract.Router {
    public LoadStripRouter(FragmentActivity activity) {
        super(activity);
    }


    @Override
    public void backToMenu() {
        FragmentActivity activity=getActivity();
        if(activity!=null){
            activity.finish();
        }
    }

    @Override
    public void back() {
        FragmentActivity activity=getActivity();
        if(activity!=null){
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // With no fragment left on the back stack, going back means closing the activity.
            if(fragmentManager.getBackStackEntryCount()>0){
                fragmentManager.popBackStack();
            }
            else {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity=getActivity();
        if(activity!=null){
            activity.finish();
        }
    }
}
