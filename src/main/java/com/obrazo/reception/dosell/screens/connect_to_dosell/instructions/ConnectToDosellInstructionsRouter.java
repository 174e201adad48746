/*
 * Navigation for the connect instructions screen. forward swaps in the connect fragment. back
 * returns to the previous back stack entry, or closes the activity when nothing is stacked.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.instructions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;
import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectToDosellInstructionsRouter
        extends MVPBaseRouter
        implements InstructionsContract.Router {

    public ConnectToDosellInstructionsRouter(FragmentActivity source) {
        super(source);
    }

    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        // If the base router yields no activity, forward does nothing.
        if (activity == null) {
            return;
        }
        // Puts a new ConnectFragment into the content frame through ActivityUtils, which receives
        // the fragment's class name in two argument positions.
        ActivityUtils.replaceNewFragment(
                activity,
                activity.getSupportFragmentManager(),
                ConnectFragment.class.getName(),
                R.id.content_frame,
                ConnectFragment.class.getName()
        );
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        // back likewise does nothing if no activity is available.
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // With one or more back stack entries, the top entry is popped. With zero entries, for
        // example when the instructions were the first screen shown, the activity itself is
        // finished.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }
}
