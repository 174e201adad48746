/*
 * Shows the controls for an alarm the user owns, and sends the choices made there to the server.
 * Depending on the alarm's flags, it inflates a layout with a register-reason button, a
 * register-action button, or both, and adds a transfer menu item. Each button or menu item opens
 * an OptionsDialogFragment under one of the tag constants. The choice comes back in
 * onSelectionOption, which routes by tag either straight to a server request or first to an
 * InputDialogFragment for free text, whose reply arrives in onInput. Requests start through
 * getServerController(0).startRequest and are ended in onServiceResult. Dialog listeners are
 * reattached in onStart and cleared in onStop, and the chosen transfer option is kept in the saved
 * state.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.RegisterActionCommand;
import com.obrazo.reception.command.RegisterReasonCommand;
import com.obrazo.reception.command.TransferAlarmCommand;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.storage.database.greeendao.Reason;
import com.obrazo.reception.storage.database.greeendao.Transfer;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link AlarmMyChildFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlarmMyChildFragment extends BaseAlarmChildFragment implements OptionsDialogFragment.OnOptionsDialogListener {

    /**
     * Each tag serves both as the FragmentManager tag of a shown dialog and as the tag handed back
     * to the listener callbacks, so onSelectionOption and onInput route by it. Changing a value
     * must keep the show call, the callback routing and the lookups in onStart and onStop in step.
     */
    private static final String REGISTER_REASON_TAG = "REGISTER_REASON_TAG";
    private static final String REGISTER_REASON_COMMENT_TAG = "REGISTER_REASON_COMMENT_TAG";
    private static final String REGISTER_ACTION_TAG = "REGISTER_ACTION_TAG";
    private static final String REGISTER_ACTION_COMMENT_TAG = "REGISTER_ACTION_COMMENT_TAG";
    private static final String TRANSFER_OPTIONS_TAG = "TRANSFER_OPTIONS_TAG";
    private static final String TRANSFER_COMMENT_TAG = "TRANSFER_COMMENT_TAG";
    /**
     * Bundle key under which transferOptionValue is written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String KEY_TRANSFER_OPTION = "KEY_TRANSFER_OPTION";

    /**
     * Transfer option picked in the transfer dialog; it is kept between that selection and the
     * comment dialog's onInput, because TransferAlarmCommand needs both. It is null until a
     * transfer option is chosen.
     */
    private String transferOptionValue;

    /**
     * Android recreates fragments through this no-argument constructor, so the alarm id must
     * travel in the arguments Bundle set by newInstance, not in constructor parameters.
     */
    public AlarmMyChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param idx the alarm inner id
     * @return a new instance of fragment AlarmMyChildFragment.
     */
    public static AlarmMyChildFragment newInstance(long idx) {
        AlarmMyChildFragment fragment = new AlarmMyChildFragment();
        Bundle args = new Bundle();
        // The id goes into the arguments Bundle so that it is restored with the fragment when the
        // system recreates it.
        args.putLong("key_alarm_inner_id", idx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked, and the
        // transfer menu item would never appear.
        setHasOptionsMenu(true);

        // Only on recreation: restoring the option lets a transfer comment dialog left open across
        // recreation still send the chosen option from onInput.
        if (savedInstanceState != null) {
            this.transferOptionValue = savedInstanceState.getString(KEY_TRANSFER_OPTION);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        TableLayout view = null;

        // When alarm is null, view stays null, no buttons are set up and the fragment shows no UI.
        if (alarm != null) {
            // The layout is chosen as follows. If reasonAllowed is null or the alarm is readonly,
            // the reason-only layout is used when requireReason is true, and the action-only
            // layout otherwise. If reasonAllowed is true, the combined layout is used. If it is
            // false, requireReason picks as in the first case. For example, with reasonAllowed
            // true on a readonly alarm, this first branch wins, so a readonly alarm never gets the
            // combined layout.
            if (alarm.getReasonAllowed() == null || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
                if (alarm.getRequireReason() != null && alarm.getRequireReason()) {
                    view = (TableLayout) inflater.inflate(R.layout.alarm_details_my_register_reason, container, false);
                    initRegisterReasonLayout(view);
                } else {
                    view = (TableLayout) inflater.inflate(R.layout.alarm_details_my_register_action, container, false);
                    initRegisterActionLayout(view);
                }
            } else if (alarm.getReasonAllowed()) {
                view = (TableLayout) inflater.inflate(R.layout.alarm_details_my_all_actions, container, false);
                initRegisterReasonLayout(view);
                initRegisterActionLayout(view);
            } else if (alarm.getRequireReason() != null && alarm.getRequireReason()) {
                view = (TableLayout) inflater.inflate(R.layout.alarm_details_my_register_reason, container, false);
                initRegisterReasonLayout(view);
            } else {
                view = (TableLayout) inflater.inflate(R.layout.alarm_details_my_register_action, container, false);
                initRegisterActionLayout(view);

            }


            // Runs after the layout-specific setup, whichever of the layouts was inflated.
            initCommandButtons(view);
        }
        // Null when alarm is null.
        return view;
    }

    /**
     * Looks up buttonRegisterReason, so every layout passed here must contain that id. The button
     * is hidden for readonly alarms. Otherwise the click handler builds the option list anew on
     * each click.
     */
    private void initRegisterReasonLayout(View view) {

        LOG.trace("initRegisterReasonLayout");
        final Button buttonReason = view.findViewById(R.id.buttonRegisterReason);
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
            buttonReason.setVisibility(View.GONE);
        } else {
            buttonReason.setOnClickListener(view1 -> {

                LOG.trace("buttonRegisterReason click");
                ArrayList<String> options = new ArrayList<>();
                // When free text is allowed, the write-comment entry is put first, so position 0
                // means free text; handleReasonSelection relies on this. For example, with free
                // text on and reasons [A, B], the options are [comment, A, B] and picking A gives
                // position 1.
                if (alarm.getReasonFreeText() != null && alarm.getReasonFreeText()) {
                    options.add(AlarmMyChildFragment.this.getString(R.string.write_comment));
                }
                // Reasons are read from the repository at click time, unlike actions, which come
                // from the alarm itself.
                List<Reason> reasons = repository.getAlarmReasons(alarm);
                for (Reason r : reasons) {
                    options.add(r.getValue());
                }

                // The tag passed to newInstance comes back in onSelectionOption. The same string
                // is the FragmentManager tag, so onStart can find this dialog again.
                OptionsDialogFragment optionsDialog = OptionsDialogFragment.newInstance(getString(R.string.register_reason), options, AlarmActivity.getAlertDialogTheme(alarm), REGISTER_REASON_TAG);
                // The listener is set here as well, since onStart only reattaches dialogs that
                // already exist when it runs.
                optionsDialog.setOptionsDialogListener(AlarmMyChildFragment.this);
                optionsDialog.show(getParentFragmentManager(), REGISTER_REASON_TAG);

            });
            buttonReason.setVisibility(View.VISIBLE);
        }
    }

    private void initRegisterActionLayout(View view) {
        LOG.trace("initRegisterActionLayout");
        final Button buttonAction = view.findViewById(R.id.buttonRegisterAction);

        // The button is hidden when the alarm is readonly, or when there is nothing to offer: free
        // text is not allowed and the action list is empty. For example, with actionFreeText null
        // and an empty list it is hidden; with actionFreeText false and one action it is shown.
        if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())
                || !((alarm.getActionFreeText() != null && alarm.getActionFreeText()) || !alarm.getActionList().isEmpty())) {
            buttonAction.setVisibility(View.GONE);
        } else {
            buttonAction.setVisibility(View.VISIBLE);
            buttonAction.setOnClickListener(v -> {

                LOG.trace("buttonRegisterAction click");
                ArrayList<String> options = new ArrayList<>();
                // Same position rule as for reasons: the free-text entry sits at index 0, which
                // handleActionSelection checks.
                if (alarm.getActionFreeText() != null && alarm.getActionFreeText()) {
                    options.add(AlarmMyChildFragment.this.getString(R.string.write_comment));
                }
                List<Action> actions = alarm.getActionList();
                for (Action a : actions) {
                    options.add(a.getValue());
                }

                OptionsDialogFragment optionsDialog = OptionsDialogFragment.newInstance(getString(R.string.register_action), options, AlarmActivity.getAlertDialogTheme(alarm), REGISTER_ACTION_TAG);
                optionsDialog.setOptionsDialogListener(AlarmMyChildFragment.this);
                optionsDialog.show(getParentFragmentManager(), REGISTER_ACTION_TAG);

            });
        }
    }

    /*
     * Override Methods
     */
    @Override
    public void onStart() {
        // Each of the six tags is looked up, and any dialog found gets this fragment as its
        // listener again, so results from a dialog that was open while the fragment was stopped or
        // recreated reach this instance. instanceof is false when no dialog with that tag exists.
        super.onStart();
        // reset listener
        Fragment fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(this);
        }
        Fragment frag2 = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_COMMENT_TAG);
        if (frag2 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag2).setInputDialogListener(this);
        }
        Fragment frag3 = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (frag3 instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) frag3).setOptionsDialogListener(this);
        }

        Fragment frag4 = getParentFragmentManager().findFragmentByTag(TRANSFER_OPTIONS_TAG);
        if (frag4 instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) frag4).setOptionsDialogListener(this);
        }
        Fragment frag5 = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (frag5 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag5).setInputDialogListener(this);
        }
        Fragment frag6 = getParentFragmentManager().findFragmentByTag(TRANSFER_COMMENT_TAG);
        if (frag6 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag6).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        // Mirror of onStart: the same six tags get a null listener, so dialogs drop their
        // reference to this fragment while it is stopped.
        super.onStop();
        //set listener null
        Fragment fragment = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_TAG);
        if (fragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragment).setOptionsDialogListener(null);
        }

        Fragment frag2 = getParentFragmentManager().findFragmentByTag(REGISTER_REASON_COMMENT_TAG);
        if (frag2 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag2).setInputDialogListener(null);
        }
        Fragment frag3 = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (frag3 instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) frag3).setOptionsDialogListener(null);
        }

        Fragment frag4 = getParentFragmentManager().findFragmentByTag(TRANSFER_OPTIONS_TAG);
        if (frag4 instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) frag4).setOptionsDialogListener(null);
        }
        Fragment frag5 = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (frag5 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag5).setInputDialogListener(null);
        }
        Fragment frag6 = getParentFragmentManager().findFragmentByTag(TRANSFER_COMMENT_TAG);
        if (frag6 instanceof InputDialogFragment) {
            ((InputDialogFragment) frag6).setInputDialogListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /*
     * OptionsDialogFragment.OnOptionsDialogListener
     */
    @Override
    public void onSelectionOption(int optionPos, String optionValue, Object params, String tag) {
        // Routes by the tag the dialog was created with; a tag matching none of the three is
        // ignored.
        LOG.trace("onSelectionOption,option:" + optionPos + " tag:" + tag);
        if (TextUtils.equals(REGISTER_REASON_TAG, tag)) {
            handleReasonSelection(optionPos, optionValue);
        } else if (TextUtils.equals(REGISTER_ACTION_TAG, tag)) {
            handleActionSelection(optionPos, optionValue);
        } else if (TextUtils.equals(TRANSFER_OPTIONS_TAG, tag)) {
            handleTransferSelection(optionPos, optionValue);
        }

    }

    /**
     * Selections delivered as a LabelStringElement are ignored by this fragment.
     */
    @Override
    public void onSelectionOption(int option, LabelStringElement value, String tag) {
    }

    private void handleTransferSelection(int optionPos, String optionValue) {
        LOG.trace("handleTransferSelection,option:" + optionPos);
        // Stored before branching, so onInput can send it together with the comment, and so it can
        // be saved across recreation.
        transferOptionValue = optionValue;
        // If requireTransferComment is null or false, the transfer is sent at once with a null
        // comment. If it is true, a comment dialog is shown first and the request is sent from
        // onInput under TRANSFER_COMMENT_TAG.
        if (alarm.getRequireTransferComment() == null || !alarm.getRequireTransferComment()) {
            // The request is handed to startRequest as a lambda. Its result comes back in
            // onServiceResult, matched by TransferAlarmCommand's class name as the intent action.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(TransferAlarmCommand.class.getName(), TransferAlarmCommand.prepareParameters(alarm.getServerId(), transferOptionValue, null)));
        } else {
            InputDialogFragment inputDialog = InputDialogFragment.newInstance(AlarmMyChildFragment.this.getString(R.string.write_comment), null,
                    AlarmMyChildFragment.this.getString(android.R.string.ok), AlarmMyChildFragment.this.getString(android.R.string.cancel), null, TRANSFER_COMMENT_TAG, AlarmActivity.getAlertDialogTheme(alarm), 0, false);
            inputDialog.setInputDialogListener(AlarmMyChildFragment.this);
            inputDialog.show(getParentFragmentManager(), TRANSFER_COMMENT_TAG);

        }
    }

    private void handleActionSelection(int optionPos, String optionValue) {
        LOG.trace("handleActionSelection,option:" + optionPos);
        // Position 0 means free text only when free text is on, because only then is the comment
        // entry inserted first. Otherwise position 0 is the first action, and its displayed value
        // is sent as the action.
        if (alarm.getActionFreeText() != null && alarm.getActionFreeText() && optionPos == 0) {
            // show dialog for action comment
            InputDialogFragment inputDialog = InputDialogFragment.newInstance(AlarmMyChildFragment.this.getString(R.string.write_comment), null,
                    AlarmMyChildFragment.this.getString(android.R.string.ok), AlarmMyChildFragment.this.getString(android.R.string.cancel), null, REGISTER_ACTION_COMMENT_TAG, AlarmActivity.getAlertDialogTheme(alarm), 0, false);
            inputDialog.setInputDialogListener(AlarmMyChildFragment.this);
            inputDialog.show(getParentFragmentManager(), REGISTER_ACTION_COMMENT_TAG);
        } else {
            // The displayed text of the option, not its position, is sent as the action.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(), RegisterActionCommand.prepareParameters(alarm.getServerId(), optionValue)));
        }
    }

    private void handleReasonSelection(int optionPos, String optionValue) {
        LOG.trace("handleReasonSelection,option:" + optionPos);
        // Same rule as for actions: position 0 opens the comment dialog only when reasonFreeText
        // is true; otherwise the picked reason's text is sent directly.
        if (alarm.getReasonFreeText() != null && alarm.getReasonFreeText() && optionPos == 0) {
            // show dialog for reason comment
            InputDialogFragment inputDialog = InputDialogFragment.newInstance(AlarmMyChildFragment.this.getString(R.string.write_comment), null,
                    AlarmMyChildFragment.this.getString(android.R.string.ok), AlarmMyChildFragment.this.getString(android.R.string.cancel), null, REGISTER_REASON_COMMENT_TAG, AlarmActivity.getAlertDialogTheme(alarm), 0, false);
            inputDialog.setInputDialogListener(AlarmMyChildFragment.this);
            inputDialog.show(getParentFragmentManager(), REGISTER_REASON_COMMENT_TAG);
        } else {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterReasonCommand.class.getName(), RegisterReasonCommand.prepareParameters(alarm.getServerId(), optionValue)));
        }
    }

    /*
     * InputDialogFragment.OnInputDialogListener
     */
    @Override
    public void onInput(String value, String tag) {
        LOG.trace("onInput,value:" + value + " tag:" + tag);
        // The base handling runs first; the tag then decides which command carries the typed text.
        // Any other tag is left to the base class alone.
        super.onInput(value, tag);
        if (TextUtils.equals(REGISTER_REASON_COMMENT_TAG, tag)) {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterReasonCommand.class.getName(), RegisterReasonCommand.prepareParameters(alarm.getServerId(), value)));
        } else if (TextUtils.equals(REGISTER_ACTION_COMMENT_TAG, tag)) {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(), RegisterActionCommand.prepareParameters(alarm.getServerId(), value)));
        } else if (TextUtils.equals(TRANSFER_COMMENT_TAG, tag)) {
            // Combines the typed comment with the option stored in handleTransferSelection, or
            // restored in onCreate after recreation.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(TransferAlarmCommand.class.getName(), TransferAlarmCommand.prepareParameters(alarm.getServerId(), transferOptionValue, value)));
        }
    }

    @Override
    public void onCancelInput(String tag) {
        super.onCancelInput(tag);
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle args, long handlerId) {
        // After the base handling, results are told apart by an intent action equal to the command
        // class name. Each matched command ends the request before its result code is looked at.
        super.onServiceResult(requestId, intent, resultCode, args, handlerId);
        if (TextUtils.equals(RegisterReasonCommand.class.getName(), intent.getAction())) {
            // complete request
            getServerController(0).endRequest();

            // Result code -1 hands args and four command-specific messages to handleServerError;
            // other codes need no handling here.
            if (resultCode == -1) {
                getServerController(0).handleServerError(args, getString(R.string.failure_register_reason_error_code), getString(R.string.failure_register_reason), getString(R.string.failure_parse_register_reason), getString(R.string.failure_storage_register_reason));
            }
        } else if (TextUtils.equals(RegisterActionCommand.class.getName(), intent.getAction())) {
            // complete request
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(args, getString(R.string.failure_register_action_error_code), getString(R.string.failure_register_action), getString(R.string.failure_parse_register_action), getString(R.string.failure_storage_register_action));
            }
        } else if (TextUtils.equals(TransferAlarmCommand.class.getName(), intent.getAction())) {
            // complete request
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(args, getString(R.string.failure_transfer_alarm_error_code), getString(R.string.failure_transfer_alarm), getString(R.string.failure_parse_transfer_alarm), getString(R.string.failure_storage_transfer_alarm));
            } else if (resultCode == 0 && getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
                getLifecycleActivity().finish();
            }
        }
    }

    /*
     * Options Menu handling
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated each time. The transfer item is then removed for readonly alarms or
        // an empty transfer list; when alarm is null the item is kept.
        inflater.inflate(R.menu.menu_my_alarm, menu);


        if (alarm != null) {
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) || alarm.getTransferList().size() == 0) {
                LOG.trace("onCreateOptionsMenu remove transfer menu option");
                menu.removeItem(R.id.menu_transfer_alarm);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The options keep the order of getTransferList. handleTransferSelection uses the
            // displayed value, not the position, for the request.
            case R.id.menu_transfer_alarm:
                LOG.trace("press menu transfer alarm");
                // show list of transfer
                ArrayList<String> options = new ArrayList<>();
                for (Transfer transfer : alarm.getTransferList()) {
                    options.add(transfer.getValue());
                }
                OptionsDialogFragment optionsDialog = OptionsDialogFragment.newInstance(getString(R.string.transfer_alarm), options, AlarmActivity.getAlertDialogTheme(alarm), TRANSFER_OPTIONS_TAG);
                optionsDialog.setOptionsDialogListener(this);
                optionsDialog.show(getParentFragmentManager(), TRANSFER_OPTIONS_TAG);

                // Returning true marks the transfer item as handled; any other item goes to super.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves transferOptionValue, which may be null, under KEY_TRANSFER_OPTION for onCreate to
        // read back.
        super.onSaveInstanceState(outState);

        // save user selection

        outState.putString(KEY_TRANSFER_OPTION, transferOptionValue);
    }
}
