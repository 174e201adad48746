/*
 * Reuses the shared instructions fragment, supplying a router whose forward and back both simply
 * leave this screen.
 */
package com.obrazo.reception.dosell.screens.manuals.instructions;

import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;

public class ManualInstructionsFragment extends AbstractInstructionsFragment {

  @Override
  protected InstructionsContract.Router initRouter() {
    return new ManualInstructionsRouter(getLifecycleActivity());
  }
}
