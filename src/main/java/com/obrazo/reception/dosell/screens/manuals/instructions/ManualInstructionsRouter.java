/*
 * Router for the manuals instructions screen that treats finishing and cancelling alike, since
 * forward just delegates to back.
 */
package com.obrazo.reception.dosell.screens.manuals.instructions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ManualInstructionsRouter extends MVPBaseRouter implements InstructionsContract.Router {

  public ManualInstructionsRouter(FragmentActivity lifecycleActivity) {
    super(lifecycleActivity);
  }

  @Override
  public void forward() {
    back();
  }

  @Override
  public void back() {
    FragmentActivity activity = getActivity();
    // With no attached activity the call does nothing.
    if (activity != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      // If a back-stack entry exists, such as one added by a back-stack replace, popping it
      // returns to the previous screen; with zero entries the activity itself is finished.
      if (fragmentManager.getBackStackEntryCount() > 0) {
        fragmentManager.popBackStack();
      } else {
        activity.finish();
      }
    }
  }
}
