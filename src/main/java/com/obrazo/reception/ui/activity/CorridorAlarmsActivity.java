/*
 * Shows a corridor display with two groups of alarms: unanswered ones (not responded or assigned)
 * with name, alarm text and location, and presence alarms with name and respondent initials. On
 * create it clears alarm notifications, stops the foreground service, switches the core to
 * Corridor mode and asks the server for alarms. Results of the get, push and remove alarm commands
 * emit into loaderSubject, whose pipeline reads both lists from the repository on an io thread and
 * hands them to onLoadFinished on the main thread. onLoadFinished redraws only a group whose list
 * changed, showing a single alarm directly or rotating through several every few seconds.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.HandlePushAlarmCommand;
import com.obrazo.reception.command.RemoveAlarmCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;

import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CorridorAlarmsActivity extends BaseNFCActivity
        implements ServiceHelper.OnServiceResultListener {

    private static final float TEXT_SIZE_SMALL_COEFFICIENT = 2f / 3f;

    /**
     * Seconds each alarm stays on screen while a group with more than one alarm rotates; read
     * through getDelayForCorridorAlarm.
     */
    private static final long DISPLAY_TIME_TO_SHOW_ONE_ALARM = 5;//seconds

    /**
     * Length in milliseconds of the fade-in that animateText runs for every new text.
     */
    private static final long ANIMATION_DELAY = 500;

    /**
     * Milliseconds to wait after the unanswered texts change before the resize step runs on
     * uiHandler.
     */
    private static final long RESIZE_TEXT_DELAY = 100;

    private Repository repository;

    private AppCompatTextView textViewUnansweredAlarm;
    private AppCompatTextView textViewAnsweredAlarm;
    private AppCompatTextView textViewAnsweredInitials;
    private AppCompatTextView textViewUnansweredAlarmLocation;
    private AppCompatTextView textViewUnansweredAlarmType;
    /**
     * Each group is toggled between INVISIBLE and VISIBLE by whether its list is empty, so the
     * layout keeps its space either way.
     */
    private ViewGroup groupUnansweredAlarm;
    private ViewGroup groupAnsweredAlarm;

    /**
     * Rotation timers for the two groups; each is disposed before its group is redrawn, so only
     * one timer writes to a group's views at a time.
     */
    private Disposable unansweredDisposable;
    private Disposable answeredDisposable;

    /**
     * Reload trigger: every value emitted makes the onResume pipeline read both alarm lists from
     * the repository again.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    /**
     * Created while the activity is constructed on the main thread, so posted resize steps run on
     * the UI thread and onPause can drop them all at once.
     */
    private Handler uiHandler = new Handler();

    /**
     * Last lists handed to onLoadFinished; null means the next load counts both groups as changed
     * and redraws them.
     */
    private CorridorAlarms currentCorridorAlarms;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CorridorAlarmsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlarmNotificationService.cancelAllAlarmNotifications(this);
        ObrazoForegroundService.stop(this);

        // The mode stays Corridor until onDestroy sets it back to Normal.
        ObrazoCore.getInstance().setOperatingMode(OperatingMode.Corridor);

        repository = ObrazoCore.getInstance().getRepository();
        setContentView(R.layout.activity_corridor_alarms);
        textViewUnansweredAlarm = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarm);
        textViewAnsweredAlarm = (AppCompatTextView) findViewById(R.id.textViewAnsweredAlarm);
        textViewAnsweredInitials = (AppCompatTextView) findViewById(R.id.textViewAnsweredInitials);
        textViewUnansweredAlarmLocation = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarmLocation);
        textViewUnansweredAlarmType = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarmType);
        groupUnansweredAlarm = (ViewGroup) findViewById(R.id.backgroundViewUnansweredAlarm);
        groupAnsweredAlarm = (ViewGroup)findViewById(R.id.backgroundViewAnsweredAlarm);

        // Both groups start hidden; a group becomes visible only once a load returns a non-empty
        // list for it.
        groupAnsweredAlarm.setVisibility(View.INVISIBLE);
        groupUnansweredAlarm.setVisibility(View.INVISIBLE);

        // Starts the server request; its result reaches onServiceResult, which then triggers the
        // repository reload.
        getAlarms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObrazoCore.getInstance().setOperatingMode(OperatingMode.Normal);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the last lists cleared, the first load after resume redraws both groups; pending
        // resize posts from before the pause are dropped.
        currentCorridorAlarms = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribed on every resume; startWith reads the repository at once instead of waiting
        // for a command result. An error in the read only logs and ends this subscription, so
        // later triggers are ignored until the next resume subscribes again.
        disposables.add(loaderSubject
                .startWith(Boolean.TRUE)
                .doOnNext(aBoolean -> LOG.trace("loaderSubject start"))
                .doOnDispose(() -> LOG.trace("loaderSubject dispose"))
                .doOnComplete(() -> LOG.trace("loaderSubject onComplete"))
                .observeOn(Schedulers.io())
                .flatMap(aBoolean -> {
                    // Unanswered means the AlarmNotResponded and AlarmAssigned categories;
                    // presence alarms come from their own query. Both run on the io thread chosen
                    // by the observeOn above.
                    return Observable.just(new CorridorAlarms(repository.getAlarmsWithTypes(
                            AlarmCategory.AlarmNotResponded, AlarmCategory.AlarmAssigned),
                            repository.getPresenceAlarms()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, e -> {
                    LOG.trace("error in during of loading alarms", e);
                }));
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData,
                                long lastUpdated) {
        super.onServiceResult(requestId, intent, resultCode, resultData, lastUpdated);

        // Only these three command actions are handled here; every result still goes to the base
        // class first.
        if (TextUtils.equals(GetAlarmsCommand.class.getName(), intent.getAction())) {
            switch (resultCode) {
                // Result code 0 triggers a reload of both lists from the repository.
                case 0: {
                    loaderSubject.onNext(Boolean.TRUE);
                    break;
                }
                // Result code -1 goes to the controller's error handling with the alarm-specific
                // messages, but only when it matches the controller's current request id.
                case -1: {
                    if (requestId == getServerController(0)
                            .getRequestId()) {
                        getServerController(0)
                                .handleServerError(resultData,
                                        getString(R.string.failure_get_alarms_error_code),
                                        getString(R.string.failure_get_alarms),
                                        getString(R.string.failure_parse_get_alarms),
                                        getString(R.string.failure_storage_get_alarms));
                    }
                    break;
                }
            }
            // Runs for every GetAlarmsCommand result, including codes other than 0 and -1, so the
            // request is always ended.
            getServerController(0).endRequest();
        }else if (TextUtils.equals(HandlePushAlarmCommand.class.getName(), intent.getAction())) {
            // A pushed or removed alarm also triggers a reload; neither of these ends the
            // controller request.
            loaderSubject.onNext(Boolean.TRUE);
        }else if(TextUtils.equals(RemoveAlarmCommand.class.getName(),intent.getAction())) {
            loaderSubject.onNext(Boolean.TRUE);
        }
    }

    /**
     * Sets the new text at once and fades the view from transparent to opaque over ANIMATION_DELAY
     * ms; no listener callback does any work.
     */
    private void animateText(final TextView textView, String newText) {
        textView.setText(newText);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(ANIMATION_DELAY);
        anim.setRepeatCount(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(anim);
    }

    private void onLoadFinished(CorridorAlarms corridorAlarms) {
        LOG.trace("onLoadFinished, unanswered size:"+corridorAlarms.unansweredAlarms.size()+", answered size:"+corridorAlarms.presenceAlarms.size());
        //first load
        boolean unansweredAlarmsChanged = true;
        boolean presenceAlarmsChanged = true;
        // Lists are compared by position: a group is unchanged only when the sizes match and every
        // pair at the same index agrees. Example: old unanswered [A, B] and new [B, A] count as
        // changed although the same alarms are there.
        if(currentCorridorAlarms != null) {

            if(currentCorridorAlarms.unansweredAlarms.size() == corridorAlarms.unansweredAlarms.size()) {
                unansweredAlarmsChanged = false;
                for(int i = 0; i < currentCorridorAlarms.unansweredAlarms.size(); i++) {
                    CorridorAlarm oldAlarm = currentCorridorAlarms.unansweredAlarms.get(i);
                    CorridorAlarm newAlarm = corridorAlarms.unansweredAlarms.get(i);

                    // Unanswered entries compare server id, alarm text and last location; a change
                    // in the name alone does not redraw the group.
                    if(!TextUtils.equals(oldAlarm.getServerId(), newAlarm.getServerId()) ||
                            !TextUtils.equals(oldAlarm.getAlarmText(), newAlarm.getAlarmText()) ||
                            !TextUtils.equals(oldAlarm.getLastLocation(), newAlarm.getLastLocation())) {
                        unansweredAlarmsChanged = true;
                        break;
                    }
                }
            }

            if(currentCorridorAlarms.presenceAlarms.size() == corridorAlarms.presenceAlarms.size()) {
                presenceAlarmsChanged = false;
                for(int i = 0; i < currentCorridorAlarms.presenceAlarms.size(); i++) {
                    CorridorAlarm oldAlarm = currentCorridorAlarms.presenceAlarms.get(i);
                    CorridorAlarm newAlarm = corridorAlarms.presenceAlarms.get(i);
                    // Presence entries compare only the server id, so new respondent initials on
                    // the same alarm do not redraw the group.
                    if(!TextUtils.equals(oldAlarm.getServerId(), newAlarm.getServerId())) {
                        presenceAlarmsChanged = true;
                        break;
                    }
                }
            }
        }

        // Stored before the redraw so the next load is compared against this result.
        currentCorridorAlarms = corridorAlarms;

        LOG.trace("unansweredAlarmsChanged:"+unansweredAlarmsChanged+",presenceAlarmsChanged"+presenceAlarmsChanged);

        if(unansweredAlarmsChanged) {
            updateUnansweredAlarms(corridorAlarms);
        }
        if(presenceAlarmsChanged) {
            updateAnsweredAlarms(corridorAlarms);
        }
    }

    /**
     * Redraws the presence group: hidden when empty, a single alarm shown without rotation, more
     * than one cycled by a timer.
     */
    private void updateAnsweredAlarms(CorridorAlarms corridorAlarms) {
        // Stops the previous rotation first; otherwise an old timer would keep writing alarms from
        // the previous list into the same views.
        if(answeredDisposable != null && !answeredDisposable.isDisposed()) {
            answeredDisposable.dispose();
        }
        if(corridorAlarms.presenceAlarms.size() == 0) {
            groupAnsweredAlarm.setVisibility(View.INVISIBLE);
        }else {
            groupAnsweredAlarm.setVisibility(View.VISIBLE);
            //display logic
            if(corridorAlarms.presenceAlarms.size() == 1) {//no rotation
                final CorridorAlarm corridorAlarm = corridorAlarms.presenceAlarms.get(0);
                // If the view shows nothing yet, the texts are set directly; otherwise they fade
                // in.
                if(TextUtils.isEmpty(textViewAnsweredAlarm.getText())) {
                    textViewAnsweredAlarm.setText(corridorAlarm.getName());
                    textViewAnsweredInitials.setText(corridorAlarm.getRespondentInitials());
                }else {
                    animateText(textViewAnsweredAlarm, corridorAlarm.getName());
                    animateText(textViewAnsweredInitials, corridorAlarm.getRespondentInitials());
                }
            }else {//rotation
                // Emits 0, 1, 2, ... with the first tick at once and then one every
                // getDelayForCorridorAlarm() seconds, switched to the main thread before touching
                // views.
                answeredDisposable = Observable.intervalRange(0L, Long.MAX_VALUE, 0, getDelayForCorridorAlarm(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(aLong -> {
                            // The tick modulo the list size picks the alarm. Example: with 3
                            // alarms, tick 4 gives index 1, so the list repeats in order.
                            return corridorAlarms.presenceAlarms.get(aLong.intValue() % corridorAlarms.presenceAlarms.size());
                        })
                        .subscribe(corridorAlarm -> {
                            animateText(textViewAnsweredAlarm, corridorAlarm.getName());
                            animateText(textViewAnsweredInitials, corridorAlarm.getRespondentInitials());
                        }, e -> {

                        });
                // Also added to disposables next to the reload subscription; the field keeps its
                // own handle so the next redraw can stop it.
                disposables.add(answeredDisposable);
            }
        }
    }

    /**
     * Same display rules as updateAnsweredAlarms, applied to name, alarm text and location, with a
     * resize step posted after the texts change.
     */
    private void updateUnansweredAlarms(CorridorAlarms corridorAlarms) {
        if(unansweredDisposable != null && !unansweredDisposable.isDisposed()) {
            unansweredDisposable.dispose();
        }
        if(corridorAlarms.unansweredAlarms.size() == 0) {
            groupUnansweredAlarm.setVisibility(View.INVISIBLE);
        }else {
            groupUnansweredAlarm.setVisibility(View.VISIBLE);

            LOG.trace("textSize:"+textViewUnansweredAlarm.getTextSize()+",measured height:"+textViewUnansweredAlarm.getMeasuredHeight());
            //display logic
            if(corridorAlarms.unansweredAlarms.size() == 1) {//no rotation
                CorridorAlarm corridorAlarm = corridorAlarms.unansweredAlarms.get(0);
                if(TextUtils.isEmpty(textViewUnansweredAlarm.getText())) {
                    textViewUnansweredAlarm.setText(corridorAlarm.getName());
                }else {
                    animateText(textViewUnansweredAlarm, corridorAlarm.getName());
                }
                // Each of the three views is checked on its own, so an empty one is set directly
                // while the others fade in.
                if(TextUtils.isEmpty(textViewUnansweredAlarmType.getText())) {
                    textViewUnansweredAlarmType.setText(corridorAlarm.getAlarmText());
                }else {
                    animateText(textViewUnansweredAlarmType, corridorAlarm.getAlarmText());
                }
                if(TextUtils.isEmpty(textViewUnansweredAlarmLocation.getText())) {
                    textViewUnansweredAlarmLocation.setText(corridorAlarm.getLastLocation());
                }else {
                    animateText(textViewUnansweredAlarmLocation, corridorAlarm.getLastLocation());
                }
                //update sizes
                uiHandler.postDelayed(this::updateTextSizesAndHeightForUnasnweredAlarmGroup, RESIZE_TEXT_DELAY);
            }else {//rotation
                // Rotation as in the presence group: first alarm at once, then index = tick % size
                // every few seconds.
                unansweredDisposable = Observable.intervalRange(0L, Long.MAX_VALUE, 0, getDelayForCorridorAlarm(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(aLong -> {
                            return corridorAlarms.unansweredAlarms.get(aLong.intValue() % corridorAlarms.unansweredAlarms.size());
                        })
                        .subscribe(corridorAlarm -> {
                            animateText(textViewUnansweredAlarm, corridorAlarm.getName());
                            animateText(textViewUnansweredAlarmType, corridorAlarm.getAlarmText());
                            animateText(textViewUnansweredAlarmLocation, corridorAlarm.getLastLocation());

                            // A resize step is posted on every tick, RESIZE_TEXT_DELAY ms after
                            // the texts change.
                            uiHandler.postDelayed(this::updateTextSizesAndHeightForUnasnweredAlarmGroup, RESIZE_TEXT_DELAY);
                        }, e -> {

                        });
                disposables.add(unansweredDisposable);
            }
        }
    }

    /**
     * Call this after update of any text in unanswered alarm group
     */
    private void updateTextSizesAndHeightForUnasnweredAlarmGroup() {
    }


    /**
     * The lambda builds the GetAlarmsCommand request; the controller decides when it runs, and
     * onServiceResult ends it.
     */
    public void getAlarms() {
        getServerController(0).startRequest(
                () -> getServerController(0).getServiceHelper()
                        .getRequest(GetAlarmsCommand.class.getName()));
    }

    /**
     * Returns DISPLAY_TIME_TO_SHOW_ONE_ALARM, the number of seconds between rotation ticks.
     */
    public static long getDelayForCorridorAlarm() {
        return  DISPLAY_TIME_TO_SHOW_ONE_ALARM;
    }

    /**
     * Snapshot of both lists, converted from stored Alarm rows into display entries once per load.
     */
    final static class CorridorAlarms {

        List<CorridorAlarm> unansweredAlarms;
        List<CorridorAlarm> presenceAlarms;

        CorridorAlarms(List<Alarm> unansweredAlarmsParam, List<Alarm> presenceAlarmsParam) {
            this.unansweredAlarms = new ArrayList<>();
            for(Alarm alarm : unansweredAlarmsParam) {
                // Alarms without a user are skipped, so the display list can be shorter than the
                // query result and its indexes differ from the repository list.
                if(alarm.getUser() != null) {
                    CorridorAlarm corridorAlarm = new CorridorAlarm.Builder()
                            .setServerId(alarm.getServerId())
                            .setAlarmText(alarm.getAlarmText())
                            .setName(alarm.getUser().getName())
                            .setLastLocation(alarm.getLastlocation())
                            .build();
                    this.unansweredAlarms.add(corridorAlarm);
                }
            }

            this.presenceAlarms = new ArrayList<>();
            for(Alarm alarm : presenceAlarmsParam) {
                if(alarm.getUser() != null) {
                    // Presence entries carry name, server id and initials; location and alarm text
                    // stay null.
                    CorridorAlarm corridorAlarm = new CorridorAlarm.Builder()
                            .setServerId(alarm.getServerId())
                            .setName(alarm.getUser().getName())
                            .setRespondentInitials(alarm.getRespondentInitials())
                            .build();
                    this.presenceAlarms.add(corridorAlarm);
                }
            }
        }

    }

    /**
     * Display entry built through Builder and never changed afterwards; fields the builder did not
     * set stay null.
     */
    final static class CorridorAlarm {

        private String serverId;
        private String name;
        private String lastLocation;
        private String alarmText;
        private String respondentInitials;

        private CorridorAlarm(String serverId, String name, String lastLocation, String alarmText, String respondentInitials) {
            this.serverId = serverId;
            this.name = name;
            this.lastLocation = lastLocation;
            this.alarmText = alarmText;
            this.respondentInitials = respondentInitials;
        }

        private CorridorAlarm() {
        }

        String getServerId() {
            return serverId;
        }

        String getName() {
            return name;
        }

        String getLastLocation() {
            return lastLocation;
        }

        String getAlarmText() {
            return alarmText;
        }

        public String getRespondentInitials() {
            return respondentInitials;
        }

        public static final class Builder {
            private String serverId;
            private String name;
            private String lastLocation;
            private String alarmText;
            private String respondentInitials;

            Builder setServerId(String serverId) {
                this.serverId = serverId;
                return this;
            }

            Builder setName(String name) {
                this.name = name;
                return this;
            }

            Builder setLastLocation(String lastLocation) {
                this.lastLocation = lastLocation;
                return this;
            }

            Builder setAlarmText(String alarmText) {
                this.alarmText = alarmText;
                return this;
            }

            Builder setRespondentInitials(String respondentInitials) {
                this.respondentInitials = respondentInitials;
                // Null or empty initials become "--", so the initials view never shows a blank for
                // a presence alarm.
                if(TextUtils.isEmpty(respondentInitials)){
                    this.respondentInitials = "--";
                }
                return this;
            }

            CorridorAlarm build() {
                return new CorridorAlarm(serverId, name, lastLocation, alarmText, respondentInitials);
            }
        }
    }
}
