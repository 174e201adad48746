/*
 * Android fragment for the strip-loading screen. It renders what the presenter sends through
 * LoadStripContract.View and reports button presses and dialog choices back to the presenter. The
 * operation type and optional last-satchet date arrive in arguments built by createArguments.
 * onCreate copies them into fields, which then feed both the injected LoadStripModule and the view
 * state. Dialogs are found by tag in the parent fragment manager, so listeners are attached in
 * onStart and removed in onStop. The video helper is created in onCreate, bound in onCreateView
 * and cleared in onStop.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class LoadStripFragment extends DosellLoadBaseFragment<LoadStripContract.View,
        LoadStripViewState, LoadStripContract.Router, LoadStripContract.Presenter<LoadStripViewState>> implements LoadStripContract.View,
        IconMessageDialogFragment.OnIconMessageDialogListener, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Tag used both to find the success dialog in the parent fragment manager and to tell its
     * callback apart in onIconMessageDialogPositive.
     */
    protected static final String DIALOG_SUCCESS_LOAD_STRIP =
            LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_SUCCESS_LOAD_STRIP";
    /**
     * Bundle key for the operation type; onCreate reads it with getInt, which yields 0 if the key
     * is absent.
     */
    private static final String KEY_OPERATION_TYPE =
            LoadStripFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    /**
     * Bundle key for the optional date. It is written only when the date is non-null, so its
     * presence shows whether a date was given.
     */
    private static final String KEY_DATE_OF_LAST_SATCHET =
            LoadStripFragment.class.getCanonicalName() + ".extra.ConfirmRemoveEmptySatchetFragment";

    private static final String DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME =
            LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME";
    private static final String DIALOG_INFO_ABOUT_CLOSE_HATCH =
            LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_INFO_ABOUT_CLOSE_HATCH";
    private static final String DIALOG_ERROR_ABOUT_LOADING_FAILED =
            LoadStripFragment.class.getCanonicalName() + ".extra.DIALOG_ERROR_ABOUT_LOADING_FAILED";

    /**
     * Click listeners are set in onStart and cleared in onStop, so presses reach the presenter
     * only while the fragment is started.
     */
    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;

    private TextView textViewInfoDescription;
    private TextView textViewConfirmDescription;

    /**
     * Copied from the arguments in onCreate and passed unchanged to LoadStripModule and
     * LoadStripViewState; null means no date was supplied.
     */
    private Long dateOfLastSatchet;
    private int medicalOperationType;

    private VideoInstructionsHelper videoInstructionsHelper;

    /**
     * Builds the arguments that onCreate reads back. For createArguments(3, null) the bundle holds
     * only the operation type, and onCreate leaves dateOfLastSatchet null. With a non-null date,
     * both keys are present.
     */
    public static Bundle createArguments(int operationType,
                                         Long dateOfLastSatchet) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OPERATION_TYPE, operationType);

        if (dateOfLastSatchet != null) {
            bundle.putLong(KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        }

        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they are already set if the base class
        // runs initInjections or createViewState from there; both methods read them.
        if (getArguments() != null) {
            medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
            // getLong would return 0 for a missing key, so containsKey keeps an absent date as
            // null instead of 0.
            if (getArguments().containsKey(KEY_DATE_OF_LAST_SATCHET)) {
                dateOfLastSatchet = getArguments().getLong(KEY_DATE_OF_LAST_SATCHET);
            }
        }
        super.onCreate(savedInstanceState);
        videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_strip, container, false);
        // The helper binds to the inflated layout here; it was created in onCreate, which runs
        // before onCreateView.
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

        // A dialog shown earlier may still be held by the parent fragment manager, for example
        // after the fragment was stopped. A missing dialog is skipped because null fails
        // instanceof.
        Fragment dialogSuccessLoadStrip = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_LOAD_STRIP);
        if (dialogSuccessLoadStrip instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogSuccessLoadStrip).setListener(this);
        }

        Fragment dialogErrorAboutNextDispenseTime = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        if (dialogErrorAboutNextDispenseTime instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogErrorAboutNextDispenseTime).setListener(this);
        }

        Fragment dialogInfoAboutCloseHatch = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogInfoAboutCloseHatch instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialogInfoAboutCloseHatch).setMessageDialogListener(this);
        }

        Fragment dialogErrorAboutLoadingFailed = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED);
        if (dialogErrorAboutLoadingFailed instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogErrorAboutLoadingFailed).setListener(this);
        }

        buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Listeners are detached so dialogs that outlive this stop cannot call back into a
        // fragment that is not started; onStart attaches them again.
        Fragment dialogSuccessLoadStrip = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_LOAD_STRIP);
        if (dialogSuccessLoadStrip instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogSuccessLoadStrip).setListener(null);
        }

        Fragment dialogErrorAboutNextDispenseTime = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        if (dialogErrorAboutNextDispenseTime instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogErrorAboutNextDispenseTime).setListener(null);
        }

        Fragment dialogInfoAboutCloseHatch = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogInfoAboutCloseHatch instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialogInfoAboutCloseHatch).setMessageDialogListener(null);
        }

        Fragment dialogErrorAboutLoadingFailed = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED);
        if (dialogErrorAboutLoadingFailed instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialogErrorAboutLoadingFailed).setListener(null);
        }

        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);

        videoInstructionsHelper.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadInstructions(int instructionsUri) {
        videoInstructionsHelper.loadInstructions(getLifecycleActivity(), instructionsUri);
    }

    @Override
    protected void initInjections() {
        // Builds the screen's subcomponent from a LoadStripModule carrying the argument values and
        // injects this fragment. That fills the presenter used by every callback here.
        ObrazoCore.getInstance()
                .getApplicationComponent()
                .plus(new LoadStripModule(medicalOperationType, dateOfLastSatchet))
                .inject(this);
    }

    @Override
    protected LoadStripRouter initRouter() {
        return new LoadStripRouter(getLifecycleActivity());
    }

    @Override
    protected LoadStripViewState createViewState() {
        // The view state starts from the same two argument values as the module.
        return new LoadStripViewState(medicalOperationType, dateOfLastSatchet);
    }

    @Override
    public void onProgressButtonClicked() {
        // Forwards the base fragment's progress-dialog button press to the presenter.
        presenter.pressedProgressDialogButton();
    }

    @Override
    public void showSuccessLoadStripDialog(String message) {
        // The dialog's positive button reaches presenter.confirmSuccessLoadStrip through the tag
        // check in onIconMessageDialogPositive.
        IconMessageDialogFragment dialog =
                IconMessageDialogFragment.newInstance(DIALOG_SUCCESS_LOAD_STRIP,
                        getString(R.string.success_load),
                        message,
                        R.drawable.check_circle,
                        ContextCompat.getColor(getContext(), R.color.light_green_btn_color));
        dialog.setListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_SUCCESS_LOAD_STRIP);
    }

    @Override
    public void onMessageDialogNegative(String tag) {

    }

    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_INFO_ABOUT_CLOSE_HATCH)) {
        }
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Dispatches by tag because several icon dialogs share this listener; DIALOG_ERROR is a
        // tag inherited from a supertype.
        if (TextUtils.equals(tag, DIALOG_SUCCESS_LOAD_STRIP)) {
            presenter.confirmSuccessLoadStrip();
        } else if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME)) {
            presenter.pressedCancelErrorDialogAboutNextDispenseTime();
        }
    }

    @Override
    public void showTitle(String title) {
        // The title is set only when an activity is present. The cast expects the host to be an
        // AppCompatActivity; any other host throws a ClassCastException.
        if (getLifecycleActivity() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar()
                    .setTitle(title);
        }
    }

    @Override
    public void showInfoDescription(String description) {
        textViewInfoDescription.setText(description);
    }

    @Override
    public void showConfirmDescription(String description) {
        textViewConfirmDescription.setText(description);
    }

    @Override
    public void showErrorAboutNextDispenseTime() {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        // The tag lookup stops a second copy from appearing when the presenter repeats this call
        // while the first dialog is still showing.
        if (parentFragmentManager.findFragmentByTag(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME) == null) {
            IconMessageDialogFragment dialog =
                    IconMessageDialogFragment.newInstance(DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME,
                            getString(R.string.dialog_title_error),
                            getString(R.string.dialog_message_date_of_medicine_expired),
                            R.drawable.error_circle);
            // The dialog is not cancelable, so it can only be closed through its button, which
            // reaches pressedCancelErrorDialogAboutNextDispenseTime.
            dialog.setCancelable(false);
            dialog.setListener(this);
            dialog.show(getParentFragmentManager(), DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME);
        }
    }

    @Override
    public void showDialogToCloseHatch() {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        if (parentFragmentManager.findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH) == null) {
            // The dialog has no buttons and cannot be cancelled, so within this class only
            // hideDialogToCloseHatch removes it.
            MessageDialogFragment dialog =
                    MessageDialogFragment.newInstanceWithoutButtons(DIALOG_INFO_ABOUT_CLOSE_HATCH,
                            getString(R.string.confirm_title_close_hatch),
                            getString(R.string.dialog_message_loading_started));
            dialog.setCancelable(false);
            dialog.setMessageDialogListener(this);
            dialog.show(getParentFragmentManager(), DIALOG_INFO_ABOUT_CLOSE_HATCH);
        }
    }

    @Override
    public void hideDialogToCloseHatch() {
        // Does nothing when no dialog has this tag. Otherwise it clears the listener first, then
        // dismissAllowingStateLoss closes the dialog without the IllegalStateException a plain
        // dismiss throws after the state is saved.
        Fragment dialog = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
            ((MessageDialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showErrorAboutLoadingFailed() {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        // Same guard as the other error dialog: an existing tag means the dialog is already shown,
        // so nothing is added.
        if (parentFragmentManager.findFragmentByTag(DIALOG_ERROR_ABOUT_LOADING_FAILED) == null) {
            IconMessageDialogFragment dialog =
                    IconMessageDialogFragment.newInstance(DIALOG_ERROR_ABOUT_LOADING_FAILED,
                            getString(R.string.dialog_title_error),
                            getString(R.string.dialog_message_loading_failed),
                            R.drawable.error_circle);
            // The dialog is not cancelable, so the user must close it with its button.
            dialog.setCancelable(false);
            dialog.setListener(this);
            dialog.show(getParentFragmentManager(), DIALOG_ERROR_ABOUT_LOADING_FAILED);
        }
    }
}
