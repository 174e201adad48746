/*
 * Shows the instruction video for a fill-medication step and waits for the user to confirm it. The
 * raw instructions resource and the operation type arrive as arguments and are read in onCreate.
 * They then feed the injection module, the router and the view state. The confirm button calls
 * presenter.confirm, which moves on through the router. Its listener exists only between onStart
 * and onStop, and the video helper is cleared on each stop.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.welrirel.mvp_template.MVPBaseFragment;

public class FillMedicationInstructionsFragment extends MVPBaseFragment<FillMedicationInstructionsContract.View, FillMedicationInstructionsViewState,
        FillMedicationInstructionsContract.Router, FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState>>
        implements FillMedicationInstructionsContract.View {

    /**
     * Prefixed with the class's canonical name so that it stays apart from the keys
     * AbstractInstructionsFragment puts in the same bundle.
     */
    private static final String KEY_OPERATION_TYPE = FillMedicationInstructionsFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";

    private VideoInstructionsHelper videoInstructionsHelper;

    private Button buttonConfirm;

    private int instructionsRaw;

    private int medicalOperationType;

    /**
     * Builds the generic instructions arguments with false as the first value and adds the
     * operation type. onCreate reads both values back from this bundle.
     */
    public static Bundle createArguments(int instructionsRaw, int fillMedicationOperationType) {
        Bundle bundle = AbstractInstructionsFragment.createArguments(false, instructionsRaw);
        bundle.putInt(KEY_OPERATION_TYPE, fillMedicationOperationType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Without arguments both fields stay 0: the raw resource id becomes 0, and the presenter
        // shows the insert-new-strip title for operation type 0.
        if (getArguments() != null) {
            instructionsRaw = getArguments().getInt(AbstractInstructionsFragment.KEY_INSTRRUCTIONS_RAW);
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
        }

        // The fields are filled before super.onCreate so they are already set if the base class
        // calls initInjections, initRouter or createViewState during it.
        super.onCreate(savedInstanceState);
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        videoInstructionsHelper.init(view);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.instructions));
    }

    @Override
    public void onStart() {
        super.onStart();
        buttonConfirm.setOnClickListener(view -> presenter.confirm());
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonConfirm.setOnClickListener(null);
        videoInstructionsHelper.clear();
    }


    @Override
    protected void initInjections() {
        // A new module is built from the two argument values and plugged into the application
        // component, whose subcomponent then injects this fragment's fields.
        FillMedicationInstructionsModule fillMedicationInstructionsModule = new FillMedicationInstructionsModule(instructionsRaw, medicalOperationType);
        ObrazoCore.getInstance().getApplicationComponent().plus(fillMedicationInstructionsModule).inject(this);
    }

    @Override
    protected FillMedicationInstructionsContract.Router initRouter() {
        // The router keeps the operation type so that it can pass it on to the open-hatch screen.
        return new FillMedicationInstructionsRouter(getLifecycleActivity(), medicalOperationType);
    }

    @Override
    protected FillMedicationInstructionsViewState createViewState() {
        return new FillMedicationInstructionsViewState(instructionsRaw, medicalOperationType);
    }

    @Override
    public void loadInstructions(int rawResId) {
        videoInstructionsHelper.loadInstructions(getLifecycleActivity(), rawResId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showTitle(String title) {

        if (getLifecycleActivity() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(title);
        }
    }
}
