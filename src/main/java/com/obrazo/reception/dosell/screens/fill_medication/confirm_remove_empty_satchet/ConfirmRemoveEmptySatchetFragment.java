/*
 * Android fragment for the confirm-remove-empty-satchet screen. It reads an operation type and an
 * optional last-satchet date from its arguments. It injects its dependencies through a module
 * built with that type and passes the date to its router. While the fragment is started, its two
 * buttons forward to the presenter's confirmPositive and confirmNegative. The View methods put
 * text, the action-bar title and video instructions on screen.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.welrirel.mvp_template.MVPBaseFragment;

public class ConfirmRemoveEmptySatchetFragment extends MVPBaseFragment<ConfirmRemoveEmptySatchetContract.View,
        ConfirmRemoveEmptySatchetViewState, ConfirmRemoveEmptySatchetContract.Router,
        ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState>> implements ConfirmRemoveEmptySatchetContract.View {
    /**
     * Keys are prefixed with the class's canonical name so they don't clash with other entries in
     * the same Bundle.
     */
    private static final String KEY_OPERATION_TYPE = ConfirmRemoveEmptySatchetFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    private int medicalOperationType;

    private static final String KEY_DATE_OF_LAST_SATCHET = ConfirmRemoveEmptySatchetFragment.class.getCanonicalName() + ".extra.ConfirmRemoveEmptySatchetFragment";
    /**
     * Stays null when the arguments carry no date. Using a Long rather than a long keeps "absent"
     * distinct from zero.
     */
    @Nullable private Long dateOfLastSatchet;

    /**
     * Builds the bundle that onCreate reads back. The date key is written only when a date is
     * given, and onCreate uses the key's presence to tell the two cases apart.
     */
    public static Bundle createArguments(int medicalOperationType, @Nullable Long dateOfLastSatchet) {
        Bundle args = new Bundle();
        args.putInt(KEY_OPERATION_TYPE, medicalOperationType);
        if (dateOfLastSatchet != null) {
            args.putLong(KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        }
        return args;
    }

    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;
    private TextView textViewInfoDescription;
    private TextView textViewConfirmDescription;
    private VideoInstructionsHelper videoInstructionsHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. That way medicalOperationType and
        // dateOfLastSatchet are already set if the base class calls initInjections,
        // createViewState or initRouter from there. Without arguments, the type stays 0 and the
        // date stays null.
        if (getArguments() != null) {
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
            // The containsKey check keeps the date null when it is absent; getLong alone would
            // return 0 instead.
            if (getArguments().containsKey(KEY_DATE_OF_LAST_SATCHET)) {
                dateOfLastSatchet = getArguments().getLong(KEY_DATE_OF_LAST_SATCHET);
            }
        }

        super.onCreate(savedInstanceState);

        // Created here so that it exists before onCreateView calls init on it.
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        android.view.View view = inflater.inflate(R.layout.fragment_confirm_remove_first_satchet, container, false);

        videoInstructionsHelper.init(view);

        buttonConfirmPositive = view.findViewById(R.id.buttonConfirmPositive);
        buttonConfirmNegative = view.findViewById(R.id.buttonConfirmNegative);
        textViewInfoDescription = view.findViewById(R.id.textViewDescription);
        textViewConfirmDescription = view.findViewById(R.id.textViewConfirmQuestion);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are set in onStart and removed in onStop, so clicks reach the presenter only
        // while the fragment is started.
        buttonConfirmPositive.setOnClickListener(view -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(view -> presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        super.onStop();

        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);

        videoInstructionsHelper.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initInjections() {
        // The module takes the operation type read from the arguments, so the type must already be
        // set (see onCreate).
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new ConfirmRemoveEmptySatchetModule(medicalOperationType)).inject(this);
    }

    @Override
    protected ConfirmRemoveEmptySatchetContract.Router initRouter() {
        // The router receives the date exactly as read from the arguments, which may be null.
        return new ConfirmRemoveEmptySatchetRouter(getLifecycleActivity(), dateOfLastSatchet);
    }

    @Override
    protected ConfirmRemoveEmptySatchetViewState createViewState() {
        // The view state starts with the type from the arguments.
        // ConfirmRemoveEmptySatchetViewState.restoreState can later replace it with a saved value.
        return new ConfirmRemoveEmptySatchetViewState(medicalOperationType);
    }

    @Override
    public void loadInstructions(int resTypeId) {
        // Loads into the helper that onCreateView bound to the layout, using the host activity.
        videoInstructionsHelper.loadInstructions(getLifecycleActivity(), resTypeId);
    }

    @Override
    public void showInfoDescription(String subtitle) {
        textViewInfoDescription.setText(subtitle);
    }

    @Override
    public void showConfirmDescription(String description) {
        textViewConfirmDescription.setText(description);
    }

    @Override
    public void showTitle(String title) {
        // Sets the title only while attached to an activity. The host is cast to AppCompatActivity
        // to reach its support action bar.
        if (getLifecycleActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            actionBar.setTitle(title);
        }
    }
}
