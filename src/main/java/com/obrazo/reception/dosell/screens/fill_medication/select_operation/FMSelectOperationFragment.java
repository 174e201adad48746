/*
 * Shows a spinner of strip operations and a confirm button for filling medication. onCreateView
 * finds the views, and onActivityCreated fills the adapter with all three labels. The presenter
 * can later replace those labels through showOperations. On confirm, the selected position becomes
 * an operation code, which the presenter hands to the router. Both the click handler and
 * showOperations rely on the labels keeping the fixed order insert, splice, reload.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.dto.MedicationOperationType;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;

public class FMSelectOperationFragment
        extends DosellLoadBaseFragment<FMSelectOperationContract.View,
        FMSelectOperationViewState,
        FMSelectOperationContract.Router,
        FMSelectOperationContract.Presenter<FMSelectOperationViewState>> implements FMSelectOperationContract.View {
    /**
     * The confirm handler uses this adapter's item count to work out how many leading entries were
     * dropped.
     */
    private ArrayAdapter<String> adapterSpinnerSelectOperation;
    private Button buttonConfirm;
    private Spinner spinnerSelectOperation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Worked example: with three entries, position p gives p + RELOAD_STRIP - 2, and with two it
     * gives p + RELOAD_STRIP - 1. So the last entry maps to RELOAD_STRIP in both cases.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so a tap only reaches the presenter while
        // the fragment is started.
        // The offered list always ends with reload and, when shorter, drops insert from the front,
        // so position plus the number of dropped entries is the MedicationOperationType code.
        buttonConfirm.setOnClickListener(view -> presenter.selectOperation(spinnerSelectOperation.getSelectedItemPosition()
                + MedicationOperationType.RELOAD_STRIP + 1 - adapterSpinnerSelectOperation.getCount()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener stops taps while the fragment is stopped and drops the lambda,
        // which holds on to this fragment.
        buttonConfirm.setOnClickListener(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fill_medication_select_operation, container, false);
        // The views are kept in fields because onStart, onStop and showOperations use them after
        // this method returns.
        buttonConfirm = v.findViewById(R.id.buttonConfirm);
        spinnerSelectOperation = v.findViewById(R.id.spinnerSelectOperation);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setTitle(R.string.fill_medication);

        // The adapter starts with the full three-entry list, in the same order as the presenter's
        // three-entry list.
        adapterSpinnerSelectOperation = new ArrayAdapter<>(getLifecycleActivity(), R.layout.dosell_navigation_dropdown_spinner_item);
        adapterSpinnerSelectOperation.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterSpinnerSelectOperation.add(getString(R.string.insert_new_strip));
        adapterSpinnerSelectOperation.add(getString(R.string.splice_current_strip));
        adapterSpinnerSelectOperation.add(getString(R.string.reload_previous_strip));
        spinnerSelectOperation.setAdapter(adapterSpinnerSelectOperation);
    }

    @Override
    protected void initInjections() {
        // Injection goes through a child component, created from the application component with a
        // new FMSelectOperationModule.
        ObrazoCore.getInstance().getApplicationComponent().plus(new FMSelectOperationModule()).inject(this);
    }

    @Override
    protected FMSelectOperationContract.Router initRouter() {
        return new FMSelectOperationRouter(getLifecycleActivity());
    }

    @Override
    public void showOperations(String[] operations) {
        // The current label is read before clear, because the old items are gone afterwards.
        int position = spinnerSelectOperation.getSelectedItemPosition();
        String operation = adapterSpinnerSelectOperation.getItem(position);
        adapterSpinnerSelectOperation.clear();
        adapterSpinnerSelectOperation.addAll(operations);
        // Keep the previously selected operation if it is still offered
        position = adapterSpinnerSelectOperation.getPosition(operation);
        // Example: if splice was selected and the list shrinks to splice and reload, splice stays
        // selected at its new position 0. If insert was selected, it is no longer offered, so the
        // selection falls back to position 0.
        if (position < 0) {
            position = 0;
        }
        spinnerSelectOperation.setSelection(position);
    }
}
