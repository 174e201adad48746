/*
 * Shows the Dosell menu screen: patient name and birth date, battery level, strip state and last
 * dispensing date, plus buttons that forward taps to the presenter. The presenter updates the
 * screen through the View callbacks here, and the fragment reports button, menu and dialog actions
 * back to it. Views are looked up in onViewCreated. Click listeners are attached in onStart and
 * removed in onStop, so taps reach the presenter only while the fragment is started. Dialogs are
 * found by tag in the parent fragment manager so their listeners follow the same start and stop
 * cycle.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class DosellMenuFragment
        extends DosellLoadBaseFragment<DosellMenuFragmentContract.View,
        DosellMenuFragmentViewState, DosellMenuFragmentContract.Router,
        DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState>>
        implements DosellMenuFragmentContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Tags are prefixed with the canonical class name so they do not clash with other tags in the
     * shared parent fragment manager. This one is protected, so subclasses and the package can see
     * it.
     */
    protected static final String DIALOG_WARNING_CURRENT_TIME = DosellMenuFragment.class.getCanonicalName() +
            ".extra.DIALOG_WARNING_CURRENT_TIME";
    private static final String DIALOG_DISCONNECT_CONFIRMATION = DosellMenuFragment.class.getCanonicalName() +
            ".extra.DIALOG_DISCONNECT_CONFIRMATION";
    private static final String DIALOG_ILLEGAL_TIMEZONE = DosellMenuFragment.class.getCanonicalName() +
            ".extra.DIALOG_ILLEGAL_TIMEZONE";

    private TextView textViewBatteryLevel;
    private ProgressBar progressBatteryLevel;
    private TextView textViewNextDispensingTimeLabel;
    private TextView textViewStripState;
    private TextView textViewLastDispensingDate;
    private Button buttonFillMedication;
    private Button buttonUnloadStrip;
    private Button buttonConfiguration;
    private Button buttonManuals;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the disconnect item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_dosell_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this method runs these fields are null, so the show methods below must only be
        // called after the view has been created.
        textViewBatteryLevel = view.findViewById(R.id.textViewBatteryLevel);
        progressBatteryLevel = view.findViewById(R.id.progressBarBattery);
        textViewNextDispensingTimeLabel = view.findViewById(R.id.textViewLabelNextDispenseTime);
        textViewStripState = view.findViewById(R.id.textViewStripState);
        textViewLastDispensingDate = view.findViewById(R.id.textViewLastDispensingDate);
        buttonFillMedication = view.findViewById(R.id.buttonFillMedication);
        buttonUnloadStrip = view.findViewById(R.id.buttonUnloadStrip);
        buttonConfiguration = view.findViewById(R.id.buttonConfiguration);
        buttonManuals = view.findViewById(R.id.buttonManuals);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Requires the host activity to be an AppCompatActivity that has a support action bar;
        // otherwise the cast or the setTitle call fails.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar()
                .setTitle(getString(R.string.dosell_menu));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lambda calls the injected presenter, so injection must have happened before
        // onStart.
        buttonFillMedication.setOnClickListener(v -> presenter.openFillMedication());
        buttonUnloadStrip.setOnClickListener(v -> presenter.unloadStrip());
        buttonConfiguration.setOnClickListener(v -> presenter.openConfiguration());
        buttonManuals.setOnClickListener(v -> presenter.openManuals());

        // A dialog still held by the parent fragment manager, such as one restored after
        // recreation, is found by its tag and given this fragment as its listener again.
        Fragment fragmentMessageDialog = getParentFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_CONFIRMATION);
        // instanceof is false for null, so if no dialog with this tag is showing, this step is
        // skipped.
        if (fragmentMessageDialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragmentMessageDialog).setMessageDialogListener(this);
        }

        Fragment iconDialog1 = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_CURRENT_TIME);
        if (iconDialog1 instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) iconDialog1).setListener(this);
        }

        Fragment iconDialog2 = getParentFragmentManager().findFragmentByTag(DIALOG_ILLEGAL_TIMEZONE);
        if (iconDialog2 instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) iconDialog2).setListener(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listeners mirrors onStart, so a stopped fragment forwards no taps to the
        // presenter.
        buttonFillMedication.setOnClickListener(null);
        buttonUnloadStrip.setOnClickListener(null);
        buttonConfiguration.setOnClickListener(null);
        buttonManuals.setOnClickListener(null);

        // The dialogs are detached too, so a dialog that stays in the manager does not call back
        // into a stopped fragment.
        Fragment fragmentMessageDialog = getParentFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_CONFIRMATION);
        if (fragmentMessageDialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragmentMessageDialog).setMessageDialogListener(null);
        }

        Fragment iconDialog1 = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_CURRENT_TIME);
        if (iconDialog1 instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) iconDialog1).setListener(null);
        }

        Fragment iconDialog2 = getParentFragmentManager().findFragmentByTag(DIALOG_ILLEGAL_TIMEZONE);
        if (iconDialog2 instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) iconDialog2).setListener(null);
        }
    }

    @Override
    protected void initInjections() {
        // Builds a subcomponent from the application component with a new
        // DosellMenuFragmentModule, then injects this fragment's fields, including the presenter
        // the click handlers use.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new DosellMenuFragmentModule())
                .inject(this);
    }

    @Override
    protected DosellMenuFragmentContract.Router initRouter() {
        // The router navigates using the activity the fragment is currently attached to.
        return new DosellMenuFragmentRouter(getLifecycleActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dosell_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the disconnect item is handled here and reported as consumed with true. Any other
        // item falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_disconnect:
                presenter.disconnectPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPatientInfo(@NonNull PatientViewData patientViewData) {
        ((TextView)getView().findViewById(R.id.textViewUsername)).setText(patientViewData.getName());
        ((TextView)getView().findViewById(R.id.textViewDateOfBirth)).setText(patientViewData.getDateOfBirth());
    }

    @Override
    public void showBatteryLevel(String label, int level) {
        textViewBatteryLevel.setText(label);
        // The level goes straight to the ProgressBar, which clamps it to its range of 0 to its
        // max.
        progressBatteryLevel.setProgress(level);
    }

    @Override
    public void showStripState(String stripState, boolean needShowNextDispensingTimeLabel) {
        // GONE rather than INVISIBLE, so the hidden label takes up no space in the layout.
        textViewNextDispensingTimeLabel.setVisibility(needShowNextDispensingTimeLabel ? View.VISIBLE : View.GONE);
        textViewStripState.setText(stripState);
    }

    @Override
    public void updateFillMedicationPossibility(boolean isPossible) {
        // A disabled button does not fire its click listener, so openFillMedication cannot be
        // triggered while this is false.
        buttonFillMedication.setEnabled(isPossible);
    }

    @Override
    public void showLastDispensingDate(String label) {
        textViewLastDispensingDate.setText(label);
    }

    @Override
    public void onMessageDialogPositive(String tag) {
       // The disconnect confirmation is the only message dialog this fragment shows, so the tag
       // check ignores callbacks from any other dialog.
       if(TextUtils.equals(tag, DIALOG_DISCONNECT_CONFIRMATION)) {
           presenter.confirmDisconnect();
       }
    }

    @Override
    public void showDisconnectConfirmationDialog() {
       // The same tag names the dialog for the callback and lets onStart and onStop find it again
       // in the parent fragment manager.
       MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(DIALOG_DISCONNECT_CONFIRMATION,
               getString(R.string.disconnect), getString(R.string.warning_disconnect_from_this_dosell),
               getString(R.string.disconnect), getString(R.string.cancel));
        messageDialogFragment.setMessageDialogListener(this);
        messageDialogFragment.show(getParentFragmentManager(), DIALOG_DISCONNECT_CONFIRMATION);
    }

    @Override
    public void showWarningDialogAboutCurrentTime(String warningMessage) {
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(DIALOG_WARNING_CURRENT_TIME,
                getString(R.string.app_name),
                warningMessage,
                R.drawable.error_circle, getString(android.R.string.cancel), getString(android.R.string.ok));
        // Not cancelable, so the back key or a tap outside the dialog cannot dismiss it; the user
        // has to press a button.
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_WARNING_CURRENT_TIME);
    }

    @Override
    public void showErrorDialogAboutIllegalTimeZone(String errorMessage) {
        // Unlike the warning dialog, no button labels are passed. The message comes from the
        // illegal_timezone_message format string, with errorMessage filled in as its argument.
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(DIALOG_ILLEGAL_TIMEZONE,
                getString(R.string.app_name), getString(R.string.illegal_timezone_message, errorMessage),
                R.drawable.error_circle);
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_ILLEGAL_TIMEZONE);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Dispatch is by tag. DIALOG_ERROR is not declared in this class, while the other two tags
        // are the ones this fragment uses when it shows those dialogs.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_WARNING_CURRENT_TIME)) {
            presenter.pressedWarningCurrentTimeDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_ILLEGAL_TIMEZONE)) {
            presenter.pressedErrorDialogAboutIllegalTimeZoneButton();
        }
    }

    /**
     * Declining the disconnect confirmation just closes the dialog; the presenter is not told.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
        // do nothing
    }

}
