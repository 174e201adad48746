/*
 * Fragment for the open-hatch screen. It shows a title, a question text, instructions through
 * VideoInstructionsHelper and two confirm buttons, and it forwards button and dialog presses to
 * the presenter. It also shows or hides three dialogs when the presenter asks. The operation type
 * and the instructions resource arrive in the arguments built by createArguments; they feed the DI
 * module, the view state and the choice of router. Dialogs are looked up by tag in the parent
 * fragment manager so they can be found again after recreation, and their listeners are attached
 * in onStart and removed in onStop.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.VideoInstructionsHelper;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class OpenHatchFragment extends DosellLoadBaseFragment<OpenHatchContract.View, OpenHatchViewState, OpenHatchContract.Router, OpenHatchContract.Presenter<OpenHatchViewState>>
        implements OpenHatchContract.View, IconMessageDialogFragment.OnIconMessageDialogListener, MessageDialogFragment.OnMessageDialogListener {
    /**
     * Prefixed with the canonical class name to keep it apart from other keys in the same Bundle.
     */
    private static final String KEY_OPERATION_TYPE = OpenHatchFragment.class.getCanonicalName() + ".extra.KEY_OPERATION_TYPE";
    /**
     * These tags are passed both to newInstance and to show, and onIconMessageDialogPositive
     * compares the tag a dialog reports against them.
     */
    private static final String DIALOG_SUCCESS_UNLOAD_STRIP = "DIALOG_SUCCESS_UNLOAD_STRIP";
    private static final String DIALOG_WARNING_HATCH_IS_CLOSED = "DIALOG_WARNING_HATCH_IS_CLOSED";
    private static final String DIALOG_INFO_ABOUT_CLOSE_HATCH = OpenHatchFragment.class.getCanonicalName() + ".extra.DIALOG_INFO_ABOUT_CLOSE_HATCH";

    /**
     * Selects the router in initRouter: values 0 to 3 are handled, and any other value yields a
     * null router.
     */
    private int medicalOperationType;
    private int instructionsRaw;

    private Button buttonConfirmPositive;
    private Button buttonConfirmNegative;
    private TextView textViewConfirmQuestion;
    private VideoInstructionsHelper videoInstructionsHelper;

    /**
     * Starts from the instructions arguments with their boolean set to false, then adds the
     * operation type; for example, operation type 3 later selects OpenHatchRouterForUnloadStrip.
     */
    public static Bundle createArguments(int instructionsRaw, int medicalOperationType) {
        Bundle args = AbstractInstructionsFragment.createArguments(false, instructionsRaw);
        args.putInt(KEY_OPERATION_TYPE, medicalOperationType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments both fields stay 0, which initRouter maps to
        // OpenHatchRouterForInsertNewStrip.
        if (getArguments() != null) {
            this.instructionsRaw = getArguments().getInt(AbstractInstructionsFragment.KEY_INSTRRUCTIONS_RAW);
            this.medicalOperationType = getArguments().getInt(KEY_OPERATION_TYPE);
        }
        // The fields are set before super.onCreate, so they already hold the argument values if
        // the base class calls initInjections, initRouter or createViewState during it.
        super.onCreate(savedInstanceState);
        // Created after super.onCreate but before onCreateView, where init needs it.
        this.videoInstructionsHelper = new VideoInstructionsHelper();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons come from onCreateView, which runs before onStart. Listeners are added here
        // and removed in onStop, so clicks reach the presenter only while the fragment is started.
        buttonConfirmPositive.setOnClickListener(v -> presenter.confirmPositive());
        buttonConfirmNegative.setOnClickListener(v -> presenter.confirmNegative());
        // Dialogs restored by the fragment manager are found by tag and given this fragment as
        // their listener again; onStop undoes this so no dialog calls back into a stopped
        // fragment.
        Fragment successUnloadStripFragment = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_UNLOAD_STRIP);
        if (successUnloadStripFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) successUnloadStripFragment).setListener(this);
        }
        Fragment warningHatchIsClosedFragment = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
        if (warningHatchIsClosedFragment != null && warningHatchIsClosedFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) warningHatchIsClosedFragment).setListener(this);
        }
        Fragment dialogToCloseFragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogToCloseFragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialogToCloseFragment).setMessageDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        buttonConfirmPositive.setOnClickListener(null);
        buttonConfirmNegative.setOnClickListener(null);
        videoInstructionsHelper.clear();
        Fragment successUnloadStripFragment = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_UNLOAD_STRIP);
        if (successUnloadStripFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) successUnloadStripFragment).setListener(null);
        }
        Fragment warningHatchIsClosedFragment = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
        if (warningHatchIsClosedFragment != null && warningHatchIsClosedFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) warningHatchIsClosedFragment).setListener(null);
        }
        Fragment dialogToCloseFragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogToCloseFragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialogToCloseFragment).setMessageDialogListener(null);
        }
    }

    @Override
    public void loadInstructions(int instruction) {
        videoInstructionsHelper.loadInstructions(getLifecycleActivity(), instruction);
    }

    @Override
    public void showTitle(String title) {
        // The title goes to the activity's action bar, so the host must be an AppCompatActivity;
        // nothing happens when the fragment is detached.
        if (getLifecycleActivity() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showDescription(String description) {
        textViewConfirmQuestion.setText(description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the root
        // view itself.
        View root=inflater.inflate(R.layout.fragment_open_hatch,container,false);
        videoInstructionsHelper.init(root);
        this.buttonConfirmPositive = root.findViewById(R.id.buttonConfirmPositive);
        this.buttonConfirmNegative = root.findViewById(R.id.buttonConfirmNegative);
        this.textViewConfirmQuestion = root.findViewById(R.id.textViewConfirmQuestion);
        return root;
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new OpenHatchModule(instructionsRaw, medicalOperationType))
                .inject(this);
    }

    @Override
    protected OpenHatchContract.Router initRouter() {
        // Maps the operation type to the router for that operation. Each router also receives the
        // type, and an unknown type returns null.
        switch (medicalOperationType) {
            case 0: {
                return new OpenHatchRouterForInsertNewStrip(getLifecycleActivity(), medicalOperationType);
            }
            case 1: {
                return new OpenHatchRouterForSplicing(getLifecycleActivity(), medicalOperationType);
            }
            case 2: {
                return new OpenHatchRouterForReloadStrip(getLifecycleActivity(), medicalOperationType);
            }
            case 3: {
                return new OpenHatchRouterForUnloadStrip(getLifecycleActivity(), medicalOperationType);
            }
            default: return null;
        }
    }

    @Override
    protected OpenHatchViewState createViewState() {
        // The view state starts from the same two argument values that the module receives.
        return new OpenHatchViewState(instructionsRaw, medicalOperationType);
    }


    @Override
    public void showSuccessUnloadStripDialog() {
        // Skipped when the fragment has no context, because the color lookup and the dialog both
        // need one.
        if (getContext() != null) {
            // A dialog with a green check icon; the presenter's confirmSuccessUnloadStrip runs
            // when its positive button is pressed.
            IconMessageDialogFragment iconMessageDialogFragment = IconMessageDialogFragment.newInstance(
                    DIALOG_SUCCESS_UNLOAD_STRIP,
                    getString(R.string.success_unload),
                    getString(R.string.dialog_message_unload_strip_complete),
                    R.drawable.check_circle,
                    ContextCompat.getColor(getContext(), R.color.light_green_btn_color));
            iconMessageDialogFragment.setListener(this);
            iconMessageDialogFragment.show(getParentFragmentManager(), DIALOG_SUCCESS_UNLOAD_STRIP);
            // Not cancelable, so back or outside taps cannot close it without the button.
            iconMessageDialogFragment.setCancelable(false);
        }
    }

    @Override
    public void onIconMessageDialogPositive(String iconMessageDialogTag) {
        // Dispatches on the tag the dialog reports: the success dialog, the error dialog (whose
        // tag DIALOG_ERROR is inherited), or the closed-hatch warning. Other tags are ignored.
        if (TextUtils.equals(iconMessageDialogTag, DIALOG_SUCCESS_UNLOAD_STRIP)) {
            presenter.confirmSuccessUnloadStrip();
        } else if (TextUtils.equals(iconMessageDialogTag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(iconMessageDialogTag, DIALOG_WARNING_HATCH_IS_CLOSED)) {
            presenter.pressedPositiveButtonInWarningDialogHatchIsClosed();
        }
    }

    @Override
    public void showWarningThatHatchIsClosed(String textError) {
        // Shows at most one warning: if a dialog with this tag already exists, the new text is
        // dropped rather than replacing the text already shown.
        Fragment existedDialog = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
        if (existedDialog == null) {
        IconMessageDialogFragment iconMessageDialogFragment = IconMessageDialogFragment.newInstance(
                DIALOG_WARNING_HATCH_IS_CLOSED,
                getString(R.string.dialog_title_error),
                textError,
                R.drawable.error_circle);
        iconMessageDialogFragment.setCancelable(false);
        iconMessageDialogFragment.setListener(this);
        // The literal matches DIALOG_WARNING_HATCH_IS_CLOSED, so the tag lookups in this class
        // find this dialog.
        iconMessageDialogFragment.show(getParentFragmentManager(),  "DIALOG_WARNING_HATCH_IS_CLOSED");
        }
    }

    @Override
    public void hideWarningThatHatchIsClosed() {
        Fragment existedDialog = getParentFragmentManager().findFragmentByTag(DIALOG_WARNING_HATCH_IS_CLOSED);
        // Does nothing when no warning is shown.
        if (existedDialog != null && existedDialog instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) existedDialog).dismiss();
        }
    }

    @Override
    public void showDialogToCloseHatch() {
        // Uses the same one-at-a-time guard as the warning. This dialog has no buttons and is not
        // cancelable, so hideDialogToCloseHatch is how this class closes it.
        Fragment dialogToCloseFragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        if (dialogToCloseFragment == null) {
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstanceWithoutButtons(
                    DIALOG_INFO_ABOUT_CLOSE_HATCH,
                    getString(R.string.confirm_title_close_hatch),
                    getString(R.string.confirm_message_close_hatch));
            messageDialogFragment.setCancelable(false);
            messageDialogFragment.setMessageDialogListener(this);
            messageDialogFragment.show(getParentFragmentManager(), DIALOG_INFO_ABOUT_CLOSE_HATCH);
        }
    }

    @Override
    public void hideDialogToCloseHatch() {
        Fragment dialogToCloseFragment = getParentFragmentManager().findFragmentByTag(DIALOG_INFO_ABOUT_CLOSE_HATCH);
        // The listener is cleared before dismissing, and dismissAllowingStateLoss lets the
        // dismissal go through even after the state has been saved.
        if (dialogToCloseFragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialogToCloseFragment).setMessageDialogListener(null);
            ((MessageDialogFragment) dialogToCloseFragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMessageDialogPositive(String dialogTag) {
        // The dialog about closing the hatch has no buttons.
    }

    @Override
    public void onMessageDialogNegative(String dialogTag) {
        if (TextUtils.equals(dialogTag, DIALOG_INFO_ABOUT_CLOSE_HATCH)) {

        }
    }
}
