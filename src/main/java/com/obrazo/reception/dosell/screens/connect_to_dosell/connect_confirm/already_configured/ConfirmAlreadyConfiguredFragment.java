/*
 * Android fragment for the already-configured confirmation screen. It inflates the layout, injects
 * its presenter through a subcomponent built from ConfirmAlreadyConfiguredFragmentModule, and
 * creates a router bound to its activity. It shows the patient name and date of birth when the
 * presenter calls showPatientInfo. The lifecycle handling it relies on is in
 * ConnectConfirmFragment.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmFragment;

public class ConfirmAlreadyConfiguredFragment
        extends ConnectConfirmFragment<
        ConfirmAlreadyConfiguredContract.View,
        ConfirmAlreadyConfiguredViewState,
        ConfirmAlreadyConfiguredContract.Router,
        ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState>>
        implements ConfirmAlreadyConfiguredContract.View{

    private TextView textViewUsername;
    private TextView textViewDateOfBirthday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_confirm_already_configured, container, false);

        // Both TextViews are looked up once here, so showPatientInfo assumes onCreateView has
        // already run.
        textViewUsername = view.findViewById(R.id.textViewUsername);
        textViewDateOfBirthday = view.findViewById(R.id.textViewDateOfBirth);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the connect-to-device menu items after the base class has added its own.
        inflater.inflate(R.menu.menu_connect_to_dosell, menu);
    }

    @Override
    protected void initInjections() {
        // A new module is created for each injection, and the application component's plus()
        // builds the subcomponent that fills this fragment's fields.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new ConfirmAlreadyConfiguredFragmentModule())
                .inject(this);
    }

    @Override
    protected ConfirmAlreadyConfiguredContract.Router initRouter() {
        // The router keeps the activity that holds the fragment and uses it for navigation.
        return new ConfirmAlreadyConfiguredRouter(getLifecycleActivity());
    }

    @Override
    public void showPatientInfo(PatientViewData patientViewData) {
        // The name and date of birth come as display strings from PatientViewData and are set as
        // they are.
        textViewUsername.setText(patientViewData.getName());
        textViewDateOfBirthday.setText(patientViewData.getDateOfBirth());
    }
}
