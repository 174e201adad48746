/*
 * Router for strip unloading, where moving forward after a successful unload simply leaves the
 * screen through the inherited back navigation.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;

public class OpenHatchRouterForUnloadStrip extends OpenHatchRouter {
    OpenHatchRouterForUnloadStrip(FragmentActivity activity, int medicalOperationType) {
        super(activity, medicalOperationType);
    }

    @Override
    public void forward() {
        //после того как выгрузили полосу - сразу возвращаемся назад
        back();
    }
}
