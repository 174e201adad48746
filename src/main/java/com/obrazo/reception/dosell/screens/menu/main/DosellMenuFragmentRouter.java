/*
 * Turns the menu presenter's navigation requests into Android screen changes on the activity held
 * by MVPBaseRouter. Every method first checks getActivity() and does nothing when it is null.
 * back() finishes only this activity, while finish() uses ActivityCompat.finishAffinity to also
 * finish the activities below it in the task that share its affinity.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellMenuFragmentRouter extends MVPBaseRouter implements DosellMenuFragmentContract.Router {

    private ObrazoLogger obrazoLogger = ObrazoLogger.getLogger(getClass());

    DosellMenuFragmentRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openFillMedication() {
        if (getActivity()!= null)
            FillMedicationActivity.startSelf(getActivity());
    }

    @Override
    public void openConfiguration() {
        if (getActivity()!= null)
            ConfigDosellActivity.startSelf(getActivity(), true);
    }

    @Override
    public void openManuals() {
        if (getActivity()!= null)
            ManualsActivity.startSelf(getActivity());
    }

    @Override
    public void back() {
        obrazoLogger.trace("back");
        if (getActivity()!= null)
            getActivity().finish();
    }

    @Override
    public void openHatch() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Replaces whatever is in content_frame with an OpenHatchFragment, added to the back
            // stack and tagged with its class name; the raw resource and the number 3 are passed
            // through as the fragment's arguments.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    OpenHatchFragment.class.getName(), R.id.content_frame,
                    OpenHatchFragment.createArguments(R.raw.open_hatch, 3), OpenHatchFragment.class.getName());
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityCompat.finishAffinity(activity);
        }
    }

}
