/*
 * Shows the details of an alarm assigned to the user, with a button that opens a list of reply
 * options unless the alarm is read-only. Picking an option stores it in currentReplyData and
 * starts a CallRespondentAnswerCommand request through server controller 0. onServiceResult then
 * closes the activity, or reopens AlarmActivity for the same alarm when the reply was positive, or
 * shows an error. currentReplyData is kept in saved state so a result that arrives after
 * recreation still knows the reply. The options dialog's listener is attached in onStart and
 * removed in onStop.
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
import com.obrazo.reception.command.CallRespondentAnswerCommand;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Reply;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has layout with information about alarm assigned (incoming) to the user
 */
public class AlarmAssignedChildFragment extends BaseAlarmChildFragment implements OptionsDialogFragment.OnOptionsDialogListener<AlarmAssignedChildFragment.ReplyData>
{
    /**
     * Tag of the reply options dialog. It is used both to show the dialog and to find it again in
     * onStart and onStop.
     */
    private static final String SEND_REPLY_TAG = "SEND_REPLY_TAG";
    /**
     * Bundle key for currentReplyData. The key is present only if a reply was pending when the
     * state was saved.
     */
    private static final String KEY_CURRENT_REPLY = "KEY_CURRENT_REPLY";
    /**
     * Keeps data to send with request for sending reply
     */
    private ReplyData currentReplyData;

    public AlarmAssignedChildFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param alarmInnerId Alarm internal identifier in the db.
     * @return A new instance of fragment AlarmAssignedChildFragment.
     */
    public static AlarmAssignedChildFragment newInstance(long alarmInnerId)
    {
        AlarmAssignedChildFragment fragment = new AlarmAssignedChildFragment();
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

        // Restores the reply chosen before recreation, so a result that arrives afterwards can
        // still tell positive from negative.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(KEY_CURRENT_REPLY))
            {
                currentReplyData = (ReplyData) savedInstanceState.getSerializable(KEY_CURRENT_REPLY);
            }
        }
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

        // A dialog restored by the fragment manager is a new instance with no listener, so this
        // fragment binds itself again whenever it starts.
        Fragment fragmentOptionsDialog = getParentFragmentManager().findFragmentByTag(SEND_REPLY_TAG);
        if (fragmentOptionsDialog instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragmentOptionsDialog).setOptionsDialogListener(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Removed on stop so the dialog does not call back into a stopped fragment. onStart
        // attaches it again.
        Fragment fragmentOptionsDialog = getParentFragmentManager().findFragmentByTag(SEND_REPLY_TAG);
        if (fragmentOptionsDialog instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment) fragmentOptionsDialog).setOptionsDialogListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_assigned_alarm, menu);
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
        TableLayout view = (TableLayout) inflater.inflate(R.layout.alarm_details_assigned,
                container, false);
        // With no alarm, the bare layout is returned with no reply button setup and no command
        // buttons.
        if (alarm != null)
        {
            Button buttonSendReply = view.findViewById(R.id.buttonSendReply);
            // Read-only alarms get no reply button at all.
            if (BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()))
            {
                buttonSendReply.setVisibility(View.GONE);
            }
            else
            {
                buttonSendReply.setText(R.string.assigned_alarm_send_reply_button_title);
                buttonSendReply.setOnClickListener(v ->
                {
                    LOG.trace("send reply");

                    // names and datas are filled in step, so option i maps to datas.get(i). For
                    // example, replies Yes (positive true) and No (positive null) give names [Yes,
                    // No] and data with positive true and false, because a null flag counts as
                    // negative.
                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<ReplyData> datas = new ArrayList<>();

                    for (Reply reply : repository.getAlarmReplyOptions(alarm)) {
                        names.add(reply.getText());
                        datas.add(new ReplyData(reply.getValue(), reply.getPositive() != null ? reply.getPositive() : false));
                    }
                    OptionsDialogFragment newFragment = OptionsDialogFragment.
                            newInstance(getString(R.string.assigned_alarm_send_reply_dialog_title), names, datas,
                                    AlarmActivity.getAlertDialogTheme(alarm), SEND_REPLY_TAG);

                    // The listener is set directly for this fresh dialog; onStart covers a dialog
                    // that was recreated.
                    newFragment.setOptionsDialogListener(this);
                    newFragment.show(getParentFragmentManager(), SEND_REPLY_TAG);
                });
                buttonSendReply.setVisibility(View.VISIBLE);
            }
            initCommandButtons(view);
        }
        return view;
    }

    @Override
    public void onSelectionOption(int option, String optionValue, ReplyData data, String dialogTag)
    {
        // Only selections from the send-reply dialog start a request.
        if (TextUtils.equals(SEND_REPLY_TAG, dialogTag))
        {
            getServerController(0).startRequest(() ->
            {
                // Stored inside the request lambda, where the request is built, so onServiceResult
                // can read whether the reply that was sent was positive.
                currentReplyData = data;
                LOG.trace("onSelectOption,optionValue:" + optionValue);
                return getServerController(0).getServiceHelper().getRequest(CallRespondentAnswerCommand.class.getName(),
                        CallRespondentAnswerCommand.prepareParameters(alarm.getServerId(), data.isPositive(), data.getValue()));
            });
        }
    }

    @Override
    public void onSelectionOption(int option, LabelStringElement optionName, String dialogTag)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (currentReplyData != null)
        {
            outState.putSerializable(KEY_CURRENT_REPLY, currentReplyData);
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode,
                                Bundle resultData, long nestedRequestId)
    {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        // Matches the answer command's action and the last controller's request id. The request is
        // ended before the result code is examined.
        if (TextUtils.equals(CallRespondentAnswerCommand.class.getName(), requestIntent.getAction()) &&
                (getLastServerController().getRequestId() == requestId))
        {
            getServerController(0).endRequest();
            switch (resultCode)
            {
                case 0:
                    // A positive reply reopens the alarm, otherwise the activity is closed
                    if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
                        // Both branches finish the activity. The positive branch then starts
                        // AlarmActivity for the same alarmInnerId, using the finishing activity as
                        // the context.
                        if (currentReplyData.isPositive()) {
                            getLifecycleActivity().finish();
                            AlarmActivity.start(getLifecycleActivity(), alarmInnerId);
                        }
                        else {
                            getLifecycleActivity().finish();
                        }
                    }
                    break;
                // Code -1 reports the failure through handleServerError with the four send-reply
                // messages.
                case -1:
                    getServerController(0).handleServerError(resultData, getString(R.string.failure_send_reply_error_code),
                            getString(R.string.failure_send_reply), getString(R.string.failure_parse_send_reply),
                            getString(R.string.failure_storage_send_reply));
                    break;
            }
            // Cleared for every matching result, including codes other than 0 and -1, so a later
            // onSaveInstanceState does not store a finished reply.
            currentReplyData = null;
        }
    }

    /**
     * Helper class for use as a data of option of OptionDialog
     */
    public static class ReplyData implements Serializable
    {
        /**
         * Holds the reply value sent to the server and whether the reply is positive. It is
         * Serializable so it can go into the saved-state Bundle and serve as option data in
         * OptionsDialogFragment.
         */
        ReplyData(String value, boolean positive)
        {
            this.value = value;
            this.positive = positive;
        }
        private String value;
        private boolean positive;

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public boolean isPositive()
        {
            return positive;
        }

        public void setPositive(boolean positive)
        {
            this.positive = positive;
        }
    }
}
