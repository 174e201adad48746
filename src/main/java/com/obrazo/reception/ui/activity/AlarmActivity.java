/*
 * Loads the alarm by the inner id from its start intent and themes the screen from the alarm's
 * category and presence. updateViews builds the accept button, details, log rows and category
 * child fragment from the stored alarm. Fetching the formatted alarm, accepting and taking a call
 * all share server controller 0, and onServiceResult drops any result whose request id does not
 * match it. A matching success reloads the alarm and rebuilds the views. Bus events from pushes,
 * detail rows and name taps lead to refreshes, registrations and navigation. A back stack listener
 * hides the alarm content while another screen covers content_frame.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.AcceptAlarmCommand;
import com.obrazo.reception.command.GetAlarmFormattedCommand;
import com.obrazo.reception.command.SendAssignedAlarmDeliveryConfirmationCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.command.SendRegisterCallCommand;
import com.obrazo.reception.command.SendRegisterCameraViewedCommand;
import com.obrazo.reception.command.TakeCallCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.adapter.AlarmLogListViewAdapter;
import com.obrazo.reception.ui.adapter.DetailsRecyclerAdapter;
import com.obrazo.reception.ui.events.AlarmPressedEvent;
import com.obrazo.reception.ui.events.CurrentUserNamePressedEvent;
import com.obrazo.reception.ui.events.PushEvent;
import com.obrazo.reception.ui.events.RespondedPressedEvent;
import com.obrazo.reception.ui.fragment.AlarmAssignedChildFragment;
import com.obrazo.reception.ui.fragment.AlarmDeactivatedChildFragment;
import com.obrazo.reception.ui.fragment.AlarmMyChildFragment;
import com.obrazo.reception.ui.fragment.ObrazoMapFragment;
import com.obrazo.reception.ui.fragment.UserDetailsViewFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;
import com.obrazo.reception.util.LockHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * One alarm: its actions (the child fragment of its category: assigned, my or deactivated; an
 * accept button for a new alarm), its details and its log. The map, the user's details and the
 * screens the details open (SMS, image, user notes) take content_frame over on the back stack.
 * Theme and dialogs take the colours of the alarm's category.
 */
public class AlarmActivity extends BaseNFCActivity {

    /**
     * updateViews uses this tag to find the current child fragment in alarmChildFrame, then
     * compares, replaces or removes it.
     */
    private static final String TAG_CHILD_FRAGMENT = "TAG_ALARM_CHILD_FRAGMENT";

    @Inject
    Repository repository;

    /**
     * Read from the start intent, and -1 when the extra is absent; every reload of alarm goes
     * through this id.
     */
    private long alarmInnerId;
    /**
     * Reloaded from the repository in onResume and after each successful formatted-alarm result;
     * it can be null after a failed lookup, which is why onServiceResult checks it.
     */
    private Alarm alarm;
    private View alarmContent;
    private Button buttonAcceptAlarm;
    private LinearLayout alarmLogContainer;
    private DetailsRecyclerAdapter detailsAdapter;
    private AlarmLogListViewAdapter alarmLogAdapter;
    /**
     * Drives the idle lock: started in onResume, stopped in onPause and told of each user
     * interaction.
     */
    private final LockHelper lockHelper = new LockHelper();

    /**
     * Uses ALARM_ID, the same key that onCreate and onNewIntent read back.
     */
    public static void start(Context context, long innerId) {
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra(AlarmNotificationService.ALARM_ID, innerId);
        context.startActivity(intent);
    }

    /**
     * The dialog theme of an alarm's category (and presence), so dialogs take the colours of the
     * alarm screen.
     */
    public static int getAlertDialogTheme(Alarm alarm) {
        if (alarm == null) {
            return R.style.AppTheme_AlertDialogTheme;
        }
        // A null presence counts as false.
        boolean presence = alarm.getPresence() != null && alarm.getPresence();
        // Presence only changes the theme for my and responded alarms; for example, an assigned
        // alarm with presence true still gets the Assigned dialog theme.
        switch (AlarmCategory.fromInteger(alarm.getCategory())) {
            case AlarmAssigned:
                return R.style.AppTheme_AlertDialogTheme_Assigned;
            case AlarmNotResponded:
                return R.style.AppTheme_AlertDialogTheme_NotResponded;
            case AlarmMyResponsibility:
                return presence ? R.style.AppTheme_AlertDialogTheme_MyPresence : R.style.AppTheme_AlertDialogTheme_My;
            case AlarmResponded:
                return presence ? R.style.AppTheme_AlertDialogTheme_RespondedPresence : R.style.AppTheme_AlertDialogTheme_Responded;
            case AlarmDeactivated:
                return R.style.AppTheme_AlertDialogTheme_Deactivated;
            default:
                return R.style.AppTheme_AlertDialogTheme;
        }
    }

    /**
     * The screen theme of an alarm's category; alarms with presence have their own colours where
     * the list shows them (my and responded alarms). Each theme defines defaultProgressBarColor.
     */
    @StyleRes
    public static int getAlarmTheme(Integer type, AlarmCategory alarmCategory, boolean presence) {
        if (alarmCategory == null) {
            return R.style.AppTheme;
        }
        switch (alarmCategory) {
            case AlarmAssigned:
                return R.style.AppTheme_Alarm_Assigned;
            case AlarmNotResponded:
                return R.style.AppTheme_Alarm_NotResponded;
            case AlarmMyResponsibility:
                return presence ? R.style.AppTheme_Alarm_MyPresence : R.style.AppTheme_Alarm_My;
            case AlarmResponded:
                return presence ? R.style.AppTheme_Alarm_RespondedPresence : R.style.AppTheme_Alarm_Responded;
            case AlarmDeactivated:
                return R.style.AppTheme_Alarm_Deactivated;
            default:
                return R.style.AppTheme;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first because the repository is read two lines below, before
        // super.onCreate.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        alarmInnerId = getIntent().getLongExtra(AlarmNotificationService.ALARM_ID, -1);
        // The alarm has to be loaded here already, because its category and presence choose the
        // theme.
        alarm = repository.getAlarmById(alarmInnerId);
        // The theme has to be set before the views are made.
        setTheme(alarm == null ? R.style.AppTheme : getAlarmTheme(alarm.getType(),
                AlarmCategory.fromInteger(alarm.getCategory()), isPresence()));
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate, alarmInnerId:" + alarmInnerId);

        // On this path the activity finishes before any layout or view field is set up; onResume
        // returns early on isFinishing, and onServiceResult checks for a null alarm.
        if (alarm == null) {
            Toast.makeText(this, R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_alarm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title (the alarm's user) leads to the user's details.
        toolbar.setOnClickListener(v -> showUserDetails());

        alarmContent = findViewById(R.id.alarmContent);
        alarmLogContainer = findViewById(R.id.alarmLogContainer);
        buttonAcceptAlarm = findViewById(R.id.buttonAcceptAlarm);
        buttonAcceptAlarm.setOnClickListener(v -> acceptAlarm());

        // The category, presence, server id and the user's name and phone are given once here;
        // updateViews later changes only the category and the details list, so the rest keeps its
        // values from creation.
        detailsAdapter = new DetailsRecyclerAdapter(this, repository.getAlarmDetails(alarm),
                AlarmCategory.fromInteger(alarm.getCategory()), isPresence(), alarm.getServerId(),
                alarm.getUser() != null ? alarm.getUser().getName() : null,
                alarm.getUser() != null ? alarm.getUser().getPhoneNumber() : null,
                getSupportFragmentManager());
        RecyclerView detailsRecyclerView = findViewById(R.id.detailsRecyclerView);
        detailsRecyclerView.setAdapter(detailsAdapter);
        detailsRecyclerView.setNestedScrollingEnabled(false);
        detailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        detailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailsRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(this, R.drawable.line_divider_alarm_details));

        // The log adapter starts empty; updateViews fills it and builds each row into
        // alarmLogContainer by hand.
        alarmLogAdapter = new AlarmLogListViewAdapter(this, new ArrayList<>());

        // Each push or pop of a screen over content_frame shows or hides the alarm content, resets
        // the toolbar title and refreshes the map menu item.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateAlarmContentVisibility);

        // A fresh start always puts in a new child fragment; after a restore, the fragment the
        // manager brought back is kept if its class still fits the category.
        updateViews(savedInstanceState == null);
        updateAlarmContentVisibility();

        // The delivery confirmation and the formatted-alarm request are sent only on a fresh
        // start, not again after a restore.
        if (savedInstanceState == null) {
            // An assigned alarm that is opened has reached the user.
            if (AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmAssigned) {
                // This goes through the core's service helper rather than controller 0, so it
                // records no request id, and onServiceResult has no branch for it.
                ObrazoCore.getInstance().getServiceHelper().getRequest(SendAssignedAlarmDeliveryConfirmationCommand.class.getName(),
                        SendAssignedAlarmDeliveryConfirmationCommand.prepareParameters(alarm.getServerId()));
            }
            getAlarmFormatted();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another alarm is opened in a screen of its own.
        long newAlarmInnerId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
        // -1 means the intent carried no id, and the same id leaves this screen as it is; finish
        // only marks this activity as finishing, so it can still start the new one.
        if (newAlarmInnerId != alarmInnerId && newAlarmInnerId != -1) {
            finish();
            start(this, newAlarmInnerId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The app setting can send the user back to the list whenever the screen comes back.
        if (BusinessLogicRules.needBackToListOnResume()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If onRestart has just called finish, nothing is reloaded and the lock is not started.
        if (isFinishing()) {
            return;
        }
        // The alarm may have been removed while the screen was away.
        alarm = repository.getAlarmById(alarmInnerId);
        if (alarm == null) {
            Toast.makeText(this, R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Zero or less turns the lock off; for example, a setting of 30 is passed to the lock
        // helper as 30000 ms.
        long screenLockSeconds = BusinessLogicRules.getAlarmDetailsScreenLock();
        if (screenLockSeconds > 0) {
            lockHelper.start(this, TimeUnit.SECONDS.toMillis(screenLockSeconds));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the start in onResume, so the lock helper is stopped whenever the screen
        // is not resumed.
        lockHelper.stop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press is reported to the lock helper.
        lockHelper.touch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_show_map);
        if (item != null) {
            // The map item shows only while the bare alarm is on screen;
            // updateAlarmContentVisibility calls invalidateOptionsMenu, so this runs again after
            // each back stack change.
            item.setVisible(getSupportFragmentManager().getBackStackEntryCount() == 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, so a screen opened over the alarm is popped before the activity
            // itself is left.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_show_map) {
            showScreen(ObrazoMapFragment.newInstance(alarmInnerId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This dereferences alarm, so it must only be called once the alarm is loaded; a null presence
     * counts as false.
     */
    private boolean isPresence() {
        return alarm.getPresence() != null && alarm.getPresence();
    }

    /**
     * Pushing a back stack entry is what makes updateAlarmContentVisibility hide the alarm;
     * popping it shows the alarm again.
     */
    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showUserDetails() {
        // The details open only from the bare alarm screen, so repeated title taps never stack
        // user detail screens; an alarm without a user id opens nothing.
        if (alarm.getUserId() != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showScreen(UserDetailsViewFragment.newInstance(alarm.getUserId(),
                    AlarmCategory.fromInteger(alarm.getCategory()), isPresence(), alarm.getServerId()));
        }
    }

    /**
     * The alarm itself shows only while no other screen is open over it in content_frame.
     */
    private void updateAlarmContentVisibility() {
        boolean alarmShown = getSupportFragmentManager().getBackStackEntryCount() == 0;
        alarmContent.setVisibility(alarmShown ? View.VISIBLE : View.GONE);
        if (alarmShown) {
            // Title and subtitle are set only when the alarm is back in view; while a screen
            // covers it, they are left as they are.
            getSupportActionBar().setTitle(alarm.getUser() != null ? alarm.getUser().getName() : null);
            getSupportActionBar().setSubtitle(alarm.getAlarmText());
        }
        invalidateOptionsMenu();
    }

    /**
     * Shows the stored alarm: the accept button, the details and the log. The child fragment is
     * put in (again) when its category changed, or when asked to.
     */
    private void updateViews(boolean replaceChildFragment) {
        AlarmCategory alarmCategory = AlarmCategory.fromInteger(alarm.getCategory());
        // Shown only for a not-responded alarm that is not read-only; for example, an assigned
        // alarm, or a not-responded one flagged read-only, hides the button.
        buttonAcceptAlarm.setVisibility(alarmCategory == AlarmCategory.AlarmNotResponded
                && !BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()) ? View.VISIBLE : View.GONE);

        detailsAdapter.setAlarmCategory(alarmCategory);
        // Details are read again on each call, so a refresh after the formatted alarm arrives
        // shows the newly stored rows.
        detailsAdapter.setDetailsList(repository.getAlarmDetails(alarm));

        alarmLogAdapter.setAlarmLog(repository.getAlarmLog(alarm));
        // Old rows are removed first, so repeated refreshes do not add the log twice; each row is
        // built with no view to recycle.
        alarmLogContainer.removeAllViews();
        for (int i = 0; i < alarmLogAdapter.getCount(); i++) {
            alarmLogContainer.addView(alarmLogAdapter.getView(i, null, alarmLogContainer));
        }
        findViewById(R.id.textViewAlarmLogTitle).setVisibility(alarmLogAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        Fragment childFragment = getSupportFragmentManager().findFragmentByTag(TAG_CHILD_FRAGMENT);
        Fragment newChildFragment = null;
        Class<?> childFragmentClass = null;
        // Only assigned, my and deactivated alarms get a child fragment; any other category leaves
        // the class null.
        switch (alarmCategory) {
            case AlarmAssigned:
                childFragmentClass = AlarmAssignedChildFragment.class;
                break;
            case AlarmMyResponsibility:
                childFragmentClass = AlarmMyChildFragment.class;
                break;
            case AlarmDeactivated:
                childFragmentClass = AlarmDeactivatedChildFragment.class;
                break;
            default:
                break;
        }
        // Unless a replace is forced, the current fragment stays when its class already fits, or
        // when there is none and none is needed. For example, an alarm that is still assigned
        // keeps its fragment, but one that became my responsibility falls through and gets
        // AlarmMyChildFragment.
        if (!replaceChildFragment && (childFragment == null ? childFragmentClass == null
                : childFragment.getClass() == childFragmentClass)) {
            return;
        }
        if (childFragmentClass == AlarmAssignedChildFragment.class) {
            newChildFragment = AlarmAssignedChildFragment.newInstance(alarmInnerId);
        } else if (childFragmentClass == AlarmMyChildFragment.class) {
            newChildFragment = AlarmMyChildFragment.newInstance(alarmInnerId);
        } else if (childFragmentClass == AlarmDeactivatedChildFragment.class) {
            newChildFragment = AlarmDeactivatedChildFragment.newInstance(alarmInnerId);
        }
        if (newChildFragment != null) {
            // commitAllowingStateLoss lets this run even after the activity's state was saved, as
            // when a server result arrives late.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.alarmChildFrame, newChildFragment, TAG_CHILD_FRAGMENT)
                    .commitAllowingStateLoss();
        } else if (childFragment != null) {
            // When the category needs no fragment, any existing one is removed; for example, after
            // an assigned alarm becomes responded.
            getSupportFragmentManager().beginTransaction().remove(childFragment).commitAllowingStateLoss();
        }
    }

    private void getAlarmFormatted() {
        // Started on controller 0; onServiceResult handles a formatted-alarm result only if its id
        // matches the controller's current request id.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                .getRequest(GetAlarmFormattedCommand.class.getName(),
                        GetAlarmFormattedCommand.prepareParameters(alarm.getServerId())));
    }

    /**
     * Accepting makes the alarm the user's own; the formatted alarm is loaded again after it.
     */
    private void acceptAlarm() {
        // Nothing is sent while any request on controller 0 is running, so a double tap sends only
        // one accept.
        if (getServerController(0).isRequestExecuting()) {
            return;
        }
        // The accept carries a chained GetAlarmFormattedCommand for the same alarm. On success,
        // onServiceResult moves the controller to that nested request id, so the chained result
        // passes the id check.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                .getRequest(AcceptAlarmCommand.class.getName(),
                        AcceptAlarmCommand.prepareParameters(alarm.getServerId(),
                                GetAlarmFormattedCommand.class.getName(),
                                GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()), true)));
    }

    @Override
    public void onBusEvent(Object busEvent) {
        super.onBusEvent(busEvent);
        if (busEvent instanceof PushEvent) {
            PushEvent pushEvent = (PushEvent) busEvent;
            // Only pushes carrying this alarm's server id are handled.
            if (TextUtils.equals(pushEvent.alarmId, alarm.getServerId())) {
                // A removal closes the screen, with a toast unless the push is silent; an action
                // of NONE reloads the formatted alarm, and other actions are ignored here.
                if (pushEvent.action == PushEvent.Action.REMOVE) {
                    if (!pushEvent.isSilent()) {
                        Toast.makeText(this, R.string.alarm_was_removed, Toast.LENGTH_LONG).show();
                    }
                    finish();
                } else if (pushEvent.action == PushEvent.Action.NONE) {
                    getAlarmFormatted();
                }
            }
        } else if (busEvent instanceof IDetails) {
            onDetailsOpened((IDetails) busEvent);
        } else if (busEvent instanceof AlarmPressedEvent) {
            // Any screen over the alarm is popped immediately, so the back stack count is already
            // zero when showUserDetails checks it.
            getSupportFragmentManager().popBackStackImmediate();
            showUserDetails();
        } else if (busEvent instanceof RespondedPressedEvent) {
            String respondentId = ((RespondedPressedEvent) busEvent).getRespondedId();
            // A null or empty respondent id opens nothing.
            if (!TextUtils.isEmpty(respondentId)) {
                RespondentActivity.start(this, respondentId);
            }
        } else if (busEvent instanceof CurrentUserNamePressedEvent) {
            Respondent respondent = BusinessLogicRules.getCurrentRespondent();
            // With no current respondent stored, nothing opens.
            if (respondent != null) {
                RespondentActivity.start(this, respondent.getServerId());
            }
        }
    }

    /**
     * A detail row that was acted on: taking the call is asked of the server, a call that was
     * placed and a camera page that was opened are registered on the alarm.
     */
    private void onDetailsOpened(IDetails details) {
        LOG.trace("onDetailsOpened, style:" + details.getStyle());
        if (TextUtils.equals(details.getStyle(), "takecall")) {
            // As with accept, take call is skipped while controller 0 is busy, and its result is
            // later matched by request id.
            if (!getServerController(0).isRequestExecuting()) {
                getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                        .getRequest(TakeCallCommand.class.getName(), TakeCallCommand.prepareParameters(alarm.getServerId())));
            }
        } else if (TextUtils.equals(details.getStyle(), "phonenumber")) {
            // Registering the call bypasses controller 0, so it blocks no other request and its
            // result is not handled here.
            ObrazoCore.getInstance().getServiceHelper().getRequest(SendRegisterCallCommand.class.getName(),
                    SendRegisterCallCommand.prepareParameters(alarm.getServerId(), details.getData()));
        } else if (TextUtils.equals(details.getStyle(), "url") || TextUtils.equals(details.getStyle(), "internalurl")) {
            // The label is preferred over the value. For example, an empty label with a set value
            // sends the value, and if both are null an empty string is sent.
            String info = TextUtils.isEmpty(details.getLabel()) ? details.getValue() : details.getLabel();
            ObrazoCore.getInstance().getServiceHelper().getRequest(SendRegisterCameraViewedCommand.class.getName(),
                    SendRegisterCameraViewedCommand.prepareParameters(alarm.getServerId(), info == null ? "" : info));
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        // If onCreate found no alarm, every result is dropped here.
        if (alarm == null) {
            return;
        }
        if (TextUtils.equals(GetAlarmFormattedCommand.class.getName(), requestIntent.getAction())) {
            // Results of requests that are not controller 0's current one are ignored.
            if (requestId != getServerController(0).getRequestId()) {
                return;
            }
            // The request is ended before the code is checked, so a code other than 0 or -1 only
            // ends it.
            getServerController(0).endRequest();
            if (resultCode == 0) {
                // Reloaded because the command has stored the formatted alarm; if the alarm is
                // gone by then, the screen closes.
                alarm = repository.getAlarmById(alarmInnerId);
                if (alarm == null) {
                    finish();
                    return;
                }
                // The child fragment is built from the formatted alarm (reasons, actions,
                // commands), so it is put in again. Lists the entity cached while the alarm was
                // being stored (read from the database's snapshot) are dropped first.
                alarm.resetActionList();
                alarm.resetTransferList();
                alarm.resetCommandList();
                updateViews(true);
                updateAlarmContentVisibility();
            } else if (resultCode == -1) {
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_get_alarm_formatted_error_code),
                        getString(R.string.failure_get_alarm_formatted),
                        getString(R.string.failure_parse_get_alarm_formatted),
                        getString(R.string.failure_storage_get_alarm_formatted));
            }
        } else if (TextUtils.equals(AcceptAlarmCommand.class.getName(), requestIntent.getAction())) {
            if (requestId != getServerController(0).getRequestId()) {
                return;
            }
            // When the screen stays, the request is not ended but moved to the nested id, so the
            // chained formatted-alarm result matches and ends it later.
            if (resultCode == 0) {
                if (BusinessLogicRules.needBackToListOnAccept()) {
                    // With the back-to-list setting, the request is ended here and the chained
                    // result is no longer awaited by this screen.
                    getServerController(0).endRequest();
                    finish();
                } else {
                    // The formatted alarm chained to it shows the accepted alarm.
                    getServerController(0).setRequestId(nestedRequestId);
                }
            } else if (resultCode == -1) {
                getServerController(0).endRequest();
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_accept_alarm_error_code),
                        getString(R.string.failure_accept_alarm),
                        getString(R.string.failure_parse_accept_alarm),
                        getString(R.string.failure_storage_accept_alarm));
            }
        } else if (TextUtils.equals(TakeCallCommand.class.getName(), requestIntent.getAction())) {
            if (requestId != getServerController(0).getRequestId()) {
                return;
            }
            // Take call is ended on every result code; only -1 reports an error, and no storage
            // message is given.
            getServerController(0).endRequest();
            if (resultCode == -1) {
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_take_call_error_code),
                        getString(R.string.failure_take_call),
                        getString(R.string.failure_parse_take_call),
                        null);
            }
        } else if (TextUtils.equals(SendCommandCommand.class.getName(), requestIntent.getAction())) {
            // A command sent from this alarm can send the user back to the list.
            if (resultCode == 0 && BusinessLogicRules.needBackToListOnCommand()) {
                // This branch checks no request id, so any successful SendCommandCommand result
                // this screen receives can close it.
                finish();
            }
        }
    }
}
