/*
 * Shows the shared instructions screen for connecting to Dosell. Only the router differs, so going
 * forward opens the connect screen and going back pops the back stack or closes the activity.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.instructions;

import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;

public class ConnectToDosellInstructionsFragment extends AbstractInstructionsFragment {

    @Override
    protected InstructionsContract.Router initRouter() {
        return new ConnectToDosellInstructionsRouter(getLifecycleActivity());
    }
}
