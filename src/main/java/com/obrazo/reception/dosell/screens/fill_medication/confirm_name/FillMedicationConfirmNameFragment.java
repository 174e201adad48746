/*
 * Shows the patient's name and date of birth with a confirm button for the fill-medication flow.
 * The views are looked up when the layout is inflated. The confirm listener is attached in onStart
 * and removed in onStop, so clicks reach the presenter only while the fragment is started. The
 * presenter pushes patient data in through showPatientInfo. Injection uses a child graph built
 * from the application component, and the router wraps the hosting activity.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;

public class FillMedicationConfirmNameFragment extends DosellLoadBaseFragment<FillMedicationConfirmNameContract.View,
        FillMedicationConfirmNameViewState,
        FillMedicationConfirmNameContract.Router,
        FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState>>
        implements FillMedicationConfirmNameContract.View {

    private TextView textViewUserName;
    private TextView textViewDateOfBirth;
    private Button buttonConfirm;

    public FillMedicationConfirmNameFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_fill_medication_confirm_name, container, false);
        textViewUserName = view.findViewById(R.id.textViewUsername);
        textViewDateOfBirth = view.findViewById(R.id.textViewDateOfBirth);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be an AppCompatActivity whose theme supplies an action bar;
        // otherwise the cast or the setTitle call fails.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getLifecycleActivity();
        appCompatActivity.getSupportActionBar().setTitle(R.string.fill_medication);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart rather than onCreateView so that it pairs with the removal in
        // onStop.
        buttonConfirm.setOnClickListener(v -> presenter.confirm());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener while stopped keeps a click from calling confirm on a fragment
        // that is no longer visible.
        buttonConfirm.setOnClickListener(null);
    }

    @Override
    protected void initInjections() {
        // Builds a child graph from the application component plus
        // FillMedicationConfirmNameModule, then injects this fragment from it.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new FillMedicationConfirmNameModule())
                .inject(this);
    }

    @Override
    protected FillMedicationConfirmNameContract.Router initRouter() {
        // The router is built around the current host activity and navigates on its behalf.
        return new FillMedicationConfirmNameRouter(getLifecycleActivity());
    }

    @Override
    public void showPatientInfo(PatientViewData patientViewData) {
        // Relies on onCreateView having already bound both text views; it only copies the two
        // values onto screen.
        textViewUserName.setText(patientViewData.getName());
        textViewDateOfBirth.setText(patientViewData.getDateOfBirth());
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        super.onIconMessageDialogPositive(tag);
        // Only the error dialog is forwarded to the presenter; other tags get just the base-class
        // handling, and TextUtils.equals tolerates a null tag.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}
