/*
 * Shows the details of a deactivated alarm, with a button that lets the user register an action
 * unless the alarm is read-only or offers nothing to register. The button opens an options dialog
 * that lists a "write comment" entry when free text is allowed, followed by the alarm's action
 * values. Picking an action sends its value at once through a RegisterActionCommand request on
 * server controller 0. Picking the comment entry first opens an input dialog, and the typed text
 * is sent the same way from onInput. onServiceResult ends the request and shows an error on
 * failure. Both dialogs' listeners are attached in onStart and removed in onStop.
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

import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.RegisterActionCommand;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;

import java.util.ArrayList;

/**
 * Has layout with information about deactivated (processed) alarm (incoming) to the user
 */
public class AlarmDeactivatedChildFragment extends BaseAlarmChildFragment implements
        OptionsDialogFragment.OnOptionsDialogListener, InputDialogFragment.OnInputDialogListener
{
    /**
     * Tag of the action options dialog, used to show it and to find it again after recreation.
     */
    private static final String REGISTER_ACTION_TAG = "REGISTER_ACTION_TAG";
    /**
     * Tag of the free-text comment input dialog. onInput checks it before sending.
     */
    private static final String REGISTER_ACTION_COMMENT_TAG = "REGISTER_ACTION_COMMENT_TAG";

    public AlarmDeactivatedChildFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param alarmInnerId Alarm internal identifier in the db
     * @return A new instance of fragment AlarmDeactivatedChildFragment.
     */
    public static AlarmDeactivatedChildFragment newInstance(long alarmInnerId)
    {
        AlarmDeactivatedChildFragment fragment = new AlarmDeactivatedChildFragment();
        Bundle args = new Bundle();
        // Passing the id through the arguments Bundle keeps it across fragment recreation.
        args.putLong("key_alarm_inner_id", alarmInnerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Both dialogs may have been recreated by the fragment manager as new instances without
        // listeners, so each one found by its tag is bound to this fragment again.
        Fragment fragmentOptionsDialog = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (fragmentOptionsDialog instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragmentOptionsDialog).setOptionsDialogListener(this);
        }

        Fragment fragmentInputDialog = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (fragmentInputDialog instanceof InputDialogFragment) {
            ((InputDialogFragment) fragmentInputDialog).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Listeners are removed on stop so neither dialog calls back into a stopped fragment.
        Fragment fragmentOptionsDialog = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_TAG);
        if (fragmentOptionsDialog instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragmentOptionsDialog).setOptionsDialogListener(null);
        }

        Fragment fragmentInputDialog = getParentFragmentManager().findFragmentByTag(REGISTER_ACTION_COMMENT_TAG);
        if (fragmentInputDialog instanceof InputDialogFragment) {
            ((InputDialogFragment) fragmentInputDialog).setInputDialogListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_deactivated_alarm, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        TableLayout view = (TableLayout) inflater.inflate(R.layout.alarm_details_deactivated,
                container, false);
        // With no alarm, the bare layout is returned with no button setup and no command buttons.
        if (alarm != null)
        {
            Button buttonRegisterAction = view.findViewById(R.id.buttonRegisterAction);
            // && binds tighter than ||, so the button hides for read-only alarms or when free text
            // is not enabled and the action list is empty. Example: not read-only, free text null,
            // no actions: hidden. Free text true, no actions: shown with only the comment entry.
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) || (alarm.getActionFreeText() == null || alarm.getActionFreeText() == false) && alarm.getActionList().isEmpty())
            {
                buttonRegisterAction.setVisibility(View.GONE);
            }
            else
            {
                buttonRegisterAction.setOnClickListener(v ->
                {
                    LOG.trace("buttonRegisterAction click");

                    ArrayList<String> actions = new ArrayList<>();
                    // When free text is enabled, the comment entry goes first, so it is always
                    // option 0 in that case.
                    if (alarm.getActionFreeText() != null && alarm.getActionFreeText())
                    {
                        actions.add(getString(R.string.write_comment));
                    }
                    // Action values follow the optional comment entry, in the order the repository
                    // returns them.
                    for (Action action : repository.getAlarmActions(alarm))
                    {
                        actions.add(action.getValue());
                    }
                    OptionsDialogFragment newFragment = OptionsDialogFragment.
                            newInstance(getString(R.string.register_action), actions,
                                    AlarmActivity.getAlertDialogTheme(alarm), REGISTER_ACTION_TAG);
                    newFragment.setOptionsDialogListener(this);
                    newFragment.show(getParentFragmentManager(), REGISTER_ACTION_TAG);
                });
                buttonRegisterAction.setVisibility(View.VISIBLE);
            }
            initCommandButtons(view);
        }
        return view;
    }

    @Override
    public void onInput(String value, String dialogTag)
    {
        LOG.trace("onInput,value:" + value + " tag:" + dialogTag);
        super.onInput(value, dialogTag);
        // Only the comment dialog sends a request. The typed text is registered as the action
        // value.
        if (dialogTag.equals(REGISTER_ACTION_COMMENT_TAG))
        {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(),
                    RegisterActionCommand.prepareParameters(alarm.getServerId(), value)));
        }
    }

    @Override
    public void onCancelInput(String dialogTag)
    {
        super.onCancelInput(dialogTag);
    }

    @Override
    public void onSelectionOption(int option, String optionValue, Object data, String dialogTag)
    {
        LOG.trace("onSelectionOption,option:" + option + " tag:" + dialogTag);
        // Option 0 means the comment entry only when free text is enabled. Without free text,
        // option 0 is a real action and takes the else branch.
        if ((alarm.getActionFreeText()!= null) && alarm.getActionFreeText() && (option == 0))
        {
            // For DialogFragment will work correctly we need use special factory method and
            // call setInputDialogListener for our pattern
            InputDialogFragment newInputDialogFragment = InputDialogFragment.
                    newInstance(getString(R.string.write_comment), null, getString(android.R.string.ok),
                            getString(android.R.string.cancel), null,
                            REGISTER_ACTION_COMMENT_TAG,
                            AlarmActivity.getAlertDialogTheme(alarm), 0, false);
            newInputDialogFragment.setInputDialogListener(this);
            newInputDialogFragment.show(getParentFragmentManager(), REGISTER_ACTION_COMMENT_TAG);
        }
        else
        {
            // The selected text, not its index, is sent, so the extra leading comment entry does
            // not change which action is registered.
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(RegisterActionCommand.class.getName(),
                    RegisterActionCommand.prepareParameters(alarm.getServerId(), optionValue)));
        }
    }

    @Override
    public void onSelectionOption(int option, LabelStringElement optionName, String dialogTag)
    {

    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode,
                                Bundle resultData, long nestedRequestId)
    {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        // Any result with RegisterActionCommand's action ends the request on controller 0,
        // whatever its request id.
        if (TextUtils.equals(RegisterActionCommand.class.getName(), requestIntent.getAction()))
        {
            getServerController(0).endRequest();
            switch (resultCode)
            {
                // Success needs no further UI step here. Only code -1 shows an error through
                // handleServerError.
                case 0:
                    break;
                case -1:
                    getServerController(0).handleServerError(resultData, getString(R.string.failure_register_action_error_code),
                            getString(R.string.failure_register_action), getString(R.string.failure_parse_register_action),
                            getString(R.string.failure_storage_register_action));
                    break;
            }
        }
    }
}
