/*
 * A started service that puts call controls over other apps while a voice call is ringing or in
 * progress, and keeps the process in the foreground with a notification. Static helpers pack a
 * call invite, a cancellation, or caller name, id and start time into an Intent and deliver it
 * with startService. onStartCommand dispatches on the intent action and stores the action, call
 * sid and caller details in fields that the overlay and notification builders read later. An
 * invite gets a full-screen overlay with accept and reject buttons. A connected call gets a
 * draggable strip with a timer, speaker and hangup buttons, and DTMF buttons for incoming calls.
 * onDestroy removes the overlays, rejects an invite still pending and disconnects the call this
 * service was tracking.
 */
package com.obrazo.reception.twilio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.central.CentralDtmfCommand;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity;
import com.obrazo.reception.util.SchedulerUtil;
import com.obrazo.reception.util.ThemeUtils;
import com.obrazo.reception.util.Utils;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Keeps the invite overlay and the in-call overlay in separate fields. updateOverlay and
 * buildNotification choose what to show by which of them is non-null.
 */
public class TwilioNotificationService extends Service {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger("TwilioNotificationService");
    /**
     * Used as the foreground notification id and as the PendingIntent request code, so
     * cancelNotification removes the notification that startForeground posted.
     */
    private static final int NOTIFICATION_ID = 100;
    /**
     * Delay passed to SchedulerUtil in onTaskRemoved before the restart alarm fires.
     */
    private final static long RESTART_SERVICE_INTERVAL_WHEN_TASK_REMOVED = TimeUnit.SECONDS.toMillis(10L);
    /**
     * The same id is used to create the channel on API 26+ and to build the notification, so the
     * two must stay equal.
     */
    private static final String VOICE_CHANNEL = "default";
    /**
     * Keys carry the fully qualified class name as a prefix. The public ones are used by other
     * components, and the private ones are set only by this class's static helpers.
     */
    public static final String ACTION_INCOMING_CALL_INVITE = TwilioNotificationService.class.getName() + ".ACTION_INCOMING_CALL";
    public static final String ACTION_UPDATE_INCOMING_CALL = TwilioNotificationService.class.getName() + ".ACTION_UPDATE_INCOMING_CALL";
    public static final String ACTION_CANCEL_CALL_INVITE = TwilioNotificationService.class.getName() + ".ACTION_CANCEL_CALL";
    public static final String INCOMING_CALL_INVITE = TwilioNotificationService.class.getName() + ".INCOMING_CALL_INVITE";
    public static final String CANCELLED_CALL_INVITE = TwilioNotificationService.class.getName() + ".CANCELLED_CALL_INVITE";
    public static final String AUTO_ANSWER = TwilioNotificationService.class.getName() + ".AUTO_ANSWER";
    private static final String USER_NAME = TwilioNotificationService.class.getName() + ".user_name";
    private static final String USER_ID = TwilioNotificationService.class.getName() + ".user_id";
    private static final String ACTION_OUTGOING_CALL = TwilioNotificationService.class.getName() + ".outgoing_call";
    private static final String ACTION_INCOMING_CALL = TwilioNotificationService.class.getName() + ".incoming_call";

    private static final String START_TIME = TwilioNotificationService.class.getName() + ".start_time";

    private static final String ACTION_RESTART = TwilioNotificationService.class.getName() + ".ACTION_RESTART";
    /**
     * Read when delayed lambdas and button handlers run. stopSelf(int) stops the service only when
     * the id is the most recent one, so an older id would leave it running.
     */
    private int startId; // current startId for this.onStartCommand()

    /**
     * Resolved in the invite branch of onStartCommand, then shown in the overlay title and the
     * notification and passed to handleIncomingCall.
     */
    String twilioCallerName;

    private AudioManager audioManager;
    private NotificationManager notificationManager;
    private UserSettings userSettings;
    private SoundPoolManager soundPoolManager;
    private TwilioController twilioController;


    private ViewGroup incomingCallOverlayGroup;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    private TextView titleTextView;

    private ViewGroup callOverlayGroup;
    private Chronometer chronometer;
    private ImageButton speakerphoneButton;
    private ImageButton hangupButton;


    private int yOffset;
    private int xOffset;
    private float y;

    /**
     * Last call-related action received. Only ACTION_INCOMING_CALL enables the DTMF buttons and
     * the taller overlay, and the value also picks the notification text.
     * ACTION_UPDATE_INCOMING_CALL does not overwrite it.
     */
    private String action;
    private CallInvite callInvite;

    /**
     * Sid of the call this instance owns. onDestroy hangs up only when the controller's current
     * sid equals it.
     */
    private String callSid;

    private String userId;
    private String username;
    private long startTime;

    /**
     * Last non-null list drained from the controller, kept so that rebuilding the overlay still
     * shows the same buttons.
     */
    private List<CentralDtmfCommand> dtmfCommands;
    /**
     * Main-looper handler, so the delayed invite overlay and the auto-answer run on the UI thread.
     * removeCallbacksAndMessages(null) in the cancel path and in onDestroy drops both.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passes autoAnswer false, so the invite overlay shows the accept and reject buttons.
     */
    public static void startIncomingCall(Context context, CallInvite callInvite) {
        startIncomingCall(context, callInvite, false);
    }

    /**
     * Carries no extras; the service rebuilds the in-call overlay from the fields it already
     * holds.
     */
    public static void updateIncomingCall(Context context) {
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_UPDATE_INCOMING_CALL);
        context.startService(intent);
    }

    /**
     * The CallInvite travels as a Parcelable extra. When autoAnwer is true the buttons are hidden
     * and the invite is accepted 2 s after the overlay appears.
     */
    public static void startIncomingCall(Context context, CallInvite callInvite, boolean autoAnwer) {
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_INCOMING_CALL_INVITE);
        intent.putExtra(INCOMING_CALL_INVITE, callInvite);
        intent.putExtra(AUTO_ANSWER, autoAnwer);
        context.startService(intent);
    }

    /**
     * The service acts on this only if the cancelled sid matches the invite it is holding.
     */
    public static void stopIncomingCall(Context context, CancelledCallInvite cancelledCallInvite) {
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_CANCEL_CALL_INVITE);
        intent.putExtra(CANCELLED_CALL_INVITE, cancelledCallInvite);
        context.startService(intent);
    }

    /**
     * The outgoing flag picks the action. startTime is the chronometer base on the elapsedRealtime
     * clock, and 0 means the timer starts at 00:00.
     */
    public static void startCall(Context context, String userName, String userId, long startTime, boolean outgoing) {
        Intent intent = new Intent(context, TwilioNotificationService.class);
        if (outgoing) {
            intent.setAction(ACTION_OUTGOING_CALL);
        } else {
            intent.setAction(ACTION_INCOMING_CALL);
        }
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(START_TIME, startTime);
        context.startService(intent);
    }

    /**
     * stopService stops the service whatever startIds are pending, which triggers the cleanup in
     * onDestroy.
     */
    public static void stopCall(Context context) {
        context.stopService(new Intent(context, TwilioNotificationService.class));
    }

    public TwilioNotificationService() {
        LOG.trace("TwilioNotificationService()");
    }

    /**
     * Filled by the inject call at the end of onCreate and read in startNotification.
     */
    @Inject
    MainActivityRouter mainActivityRouter;

    @Override
    public void onCreate() {
        // Caches system services and core singletons before any onStartCommand uses them.
        super.onCreate();
        LOG.trace("TwilioNotificationService onCreate");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundPoolManager = SoundPoolManager.getInstance(this);
        twilioController = ObrazoCore.getInstance().getTwilioController();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * Only valid once initCallOverlay has set speakerphoneButton. The saved flag is what
     * initCallOverlay restores on the next overlay.
     */
    private void toggleSpeakerPhone() {
        /*
         * Toggle the speakerphone and save the setting so we can restore it
         * on subsequent voice calls
         */
        if (audioManager.isSpeakerphoneOn()) {
            userSettings.saveSpeakerOn(false);
            audioManager.setSpeakerphoneOn(false);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_mute_white_48));
        } else {
            userSettings.saveSpeakerOn(true);
            audioManager.setSpeakerphoneOn(true);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_48));
        }
    }


    /**
     * Takes the pending DTMF commands from the controller; they are removed from it once read, so
     * a later call gets whatever has arrived since. The last commands read are kept for rebuilds.
     */
    private void updateCallOverlayByDtmfCommands() {
        List<CentralDtmfCommand> consumed = twilioController.consumeDtmfCommands();
        // A null result keeps the previous list, so a rebuild triggered by an update does not lose
        // the buttons.
        if (consumed != null) {
            dtmfCommands = consumed;
        }
        if (dtmfCommands != null) {
            LOG.trace("updateCallOverlayByDtmfCommands, action:" + action + ", dtmfCommands.size():" + dtmfCommands.size() + "dtmfCommands:" + dtmfCommands);
        } else {
            LOG.trace("updateCallOverlayByDtmfCommands, action:" + action + ", dtmfCommands is null");
        }
        // Other actions leave the DTMF container as the layout defines it.
        if (TextUtils.equals(action, TwilioNotificationService.ACTION_INCOMING_CALL)) {
            if ((dtmfCommands != null) && (dtmfCommands.size() > 0)) {
                ScrollView scrollView = (ScrollView) callOverlayGroup.findViewById(R.id.dtmfButtonsContainer);
                // Called on the scroll view, this asks its parents not to intercept touches aimed
                // at the button list.
                scrollView.requestDisallowInterceptTouchEvent(true);
                scrollView.setVisibility(View.VISIBLE);
                // Shows at most 12 buttons, and ids are 1-based. For 15 commands, buttons 1..12
                // get commands 0..11 and the last three are not shown. Buttons past the list size
                // are not touched.
                for (int i = 1; i <= Math.min(12, dtmfCommands.size()); i++) {
                    // region dtm button id
                    String dtmfButtonIdName = "dtmfButton" + i;
                    // The id is resolved by name at runtime, so the layout must define dtmfButton1
                    // through dtmfButton12.
                    int btnResId = getResources().getIdentifier(dtmfButtonIdName, "id", getPackageName());
                    final Button btn = (Button) callOverlayGroup.findViewById(btnResId);
                    btn.setVisibility(View.VISIBLE);
                    // endregion

                    // region dtmf button label
                    final CentralDtmfCommand dtmfCommand = dtmfCommands.get(i - 1);

                    LOG.trace("updateCallOverlayByDtmfCommands i:" + i + ",dtmfCommand:" + dtmfCommand);
                    // The translation key is looked up as a string resource name. If none matches,
                    // the raw key becomes the label.
                    String dtmfButtonLabel = ThemeUtils.getStringResourceByName(this, dtmfCommand.getTranslationKey());
                    if (dtmfButtonLabel == null) {
                        dtmfButtonLabel = dtmfCommand.getTranslationKey();
                    }
                    btn.setText(dtmfButtonLabel);
                    // endregion

                    btn.setOnClickListener(view -> twilioController.sendDtmf(dtmfCommand.getCommand()));
                }
            }
        }
    }

    private void initCallOverlay() {
        LOG.trace("initCallOverlay");

        // Inflated with no parent because it is attached straight to the window below.
        callOverlayGroup = (ViewGroup) inflater.inflate(R.layout.overlay_twilio_call, null);

        // Must run before getWindowLayoutParamsForOverlay, since the overlay height depends on
        // dtmfCommands.
        updateCallOverlayByDtmfCommands();

        titleTextView = callOverlayGroup.findViewById(R.id.twilioOverlayTitle);

        chronometer = callOverlayGroup.findViewById(R.id.chronometer);
        speakerphoneButton = callOverlayGroup.findViewById(R.id.speakerphoneButton);
        hangupButton = callOverlayGroup.findViewById(R.id.hangupButton);

        speakerphoneButton.setOnClickListener(v -> {
            LOG.trace("twilio speakerphoneButton click");
            toggleSpeakerPhone();
        });

        hangupButton.setOnClickListener(v -> {
            LOG.trace("twilio hangup button click");
            soundPoolManager.playDisconnect();
            twilioController.disconnect();
        });
        WindowManager.LayoutParams params = getWindowLayoutParamsForOverlay();
        windowManager.addView(callOverlayGroup, params);

        // Vertical drag only. On down it records params.y and the raw touch Y, and each move
        // applies the delta. With params.y 1400, a touch down at 900 and a move to 850 give y
        // 1350.
        callOverlayGroup.setOnTouchListener(new View.OnTouchListener() {
            private int initialY;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Ignores events once the overlay field has been cleared.
                        if (callOverlayGroup == null) return false;
                        initialY = params.y;
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (callOverlayGroup == null) return false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (callOverlayGroup == null) return false;
                        int yDiff = Math.round(event.getRawY() - initialTouchY);
                        params.y = initialY + yDiff;
                        windowManager.updateViewLayout(callOverlayGroup, params);
                        return true;
                }
                return false;
            }
        });
        // Re-applies the saved speaker choice to both the audio route and the icon each time the
        // overlay is built.
        if (!userSettings.isSpeakerOn()) {
            audioManager.setSpeakerphoneOn(false);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_mute_white_48));
        } else {
            audioManager.setSpeakerphoneOn(true);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_48));
        }
    }

    /**
     * Builds a bottom-anchored strip. On a 1080 by 2000 px display with a 300 px overlay, width is
     * 1064 and x is 8, leaving 8 px each side, and y is 2000 - 300 - 5 = 1695. y is clamped to 0
     * when the overlay is taller than the screen.
     */
    private WindowManager.LayoutParams getWindowLayoutParamsForOverlay() {
        // The WRAP_CONTENT width is replaced below. TYPE_APPLICATION_OVERLAY is used on API 26+
        // and TYPE_SYSTEM_ALERT before that. Not focusable and not touch-modal, so keys and
        // touches outside the strip reach the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                getOverlayHeight(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        params.gravity = Gravity.TOP | Gravity.START;
        params.width = size.x - 16;
        params.x = 8;
        params.y = screenHeight - getOverlayHeight() - 5;
        if (params.y < 0) params.y = 0;
        return params;
    }

    /**
     * Height is the minimal height plus n buttons, n-1 gaps and four extra margins, capped at
     * screen height minus twice the minimal height. With minimal 120, button 48, margin 8 and 5
     * commands: 120 + 240 + 32 + 32 = 424.
     */
    private int getOverlayHeight() {
        if (TextUtils.equals(action, TwilioNotificationService.ACTION_INCOMING_CALL)) {
            if ((dtmfCommands != null) && !dtmfCommands.isEmpty()) {
                int dtmfButtonsCount = Math.min(12, dtmfCommands.size());
                int twilioButtonHeight = getResources().getDimensionPixelSize(R.dimen.twilio_dtmf_button_height);
                int twilioButtonMargin = getResources().getDimensionPixelSize(R.dimen.twilio_dtmf_button_margin);
                int twilioOverlayMinimalHeight = getResources().getDimensionPixelSize(R.dimen.twilio_overlay_minimal_height);
                int result = twilioOverlayMinimalHeight + ((twilioButtonHeight * dtmfButtonsCount) + ((dtmfButtonsCount - 1) * twilioButtonMargin) + (twilioButtonMargin * 4));
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                return Math.min(metrics.heightPixels - (twilioOverlayMinimalHeight * 2), result);
            }
        }
        // Outgoing calls and an empty list use the minimal height.
        return getResources().getDimensionPixelSize(R.dimen.twilio_overlay_minimal_height);
    }

    /**
     * The in-call overlay takes precedence over the invite overlay. The title falls back to userId
     * when username is empty.
     */
    private void updateOverlay() {
        if (callOverlayGroup != null) {
            titleTextView.setText(!TextUtils.isEmpty(username) ? username : userId);
            hangupButton.setVisibility(View.VISIBLE);
            speakerphoneButton.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.VISIBLE);
            // A non-positive startTime makes the timer start from now.
            chronometer.setBase(startTime > 0L ? startTime : SystemClock.elapsedRealtime());
            chronometer.start();
        } else if (incomingCallOverlayGroup != null) {
            // Here titleTextView is the message view set in showIncomingCallInvite.
            titleTextView.setText(getString(R.string.client_is_calling, twilioCallerName));
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The previous id is kept so that the cancel branch can release the request that delivered
        // the invite.
        int prevStartId = this.startId;
        this.startId = startId;
        LOG.trace("TwilioNotificationService onStartCommand intent:" + Utils.intentToString(intent) + ",flags:" + flags + ",startId:" + startId);

        // A null intent carries no call state, so the service removes its notification and stops.
        if (intent == null) {
            cancelNotification();
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // This local shadows the field and is copied into it only in the branches that set
        // this.action.
        String action = intent.getAction();
        if (TextUtils.equals(intent.getAction(), TwilioNotificationService.ACTION_INCOMING_CALL) || TextUtils.equals(intent.getAction(), TwilioNotificationService.ACTION_OUTGOING_CALL)) {
            // If the controller is no longer busy, the call ended before this intent arrived, so
            // the service stops instead of showing an overlay.
            if (!ObrazoCore.getInstance().getTwilioController().isBusy()) {
                cancelNotification();
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // Set before initCallOverlay, because the DTMF buttons and the height read the field.
            this.action = action;
            callSid = twilioController.getCurrentCallSid();
            userId = intent.getStringExtra(USER_ID);
            username = intent.getStringExtra(USER_NAME);
            startTime = intent.getLongExtra(START_TIME, 0L);

            // The overlay is created before startNotification, whose updateOverlay and
            // buildNotification check callOverlayGroup.
            initCallOverlay();
            startNotification();
        } else if (TextUtils.equals(intent.getAction(), TwilioNotificationService.ACTION_UPDATE_INCOMING_CALL)) {
            if (!ObrazoCore.getInstance().getTwilioController().isBusy()) {
                cancelNotification();
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // The old overlay is removed before the rebuild so that two strips are not stacked on
            // the window.
            if (callOverlayGroup != null) {
                LOG.trace("ACTION_UPDATE_INCOMING_CALL remove old call overlay");
                windowManager.removeView(callOverlayGroup);
                callOverlayGroup = null;
            }
            initCallOverlay();
            // The rebuilt views are empty, so the title and chronometer are filled again.
            updateOverlay();
        } else if (TextUtils.equals(intent.getAction(), TwilioNotificationService.ACTION_INCOMING_CALL_INVITE)) {
            this.action = action;
            callInvite = intent.getParcelableExtra(INCOMING_CALL_INVITE);
            if (callInvite != null) {
                callSid = callInvite.getCallSid();
            }
            boolean autoAnswer = intent.getBooleanExtra(AUTO_ANSWER, false);

            String fromClientId = callInvite.getFrom();

            if (fromClientId != null) {
                // Strips the "client:" prefix, so "client:abc" becomes "abc" for the respondent
                // lookup.
                fromClientId = fromClientId.replace("client:", "");
            }
            // A known respondent shows its display name. Otherwise the unknown-caller label is
            // followed by the id in parentheses, or by the label again when there is no id.
            Respondent respondent = ObrazoCore.getInstance().getRepository().getRespondentByTwilioClientId(fromClientId);
            if (respondent != null) {
                twilioCallerName = BusinessLogicRules.getRespondentDisplayName(respondent);
            } else {
                String fromClientIdDisplayValue = fromClientId != null ? fromClientId : getString(R.string.unknown_twilio_caller_name);
                twilioCallerName = String.format("%s (%s)", getString(R.string.unknown_twilio_caller_name), fromClientIdDisplayValue);
            }
            // The overlay is posted 400 ms later, so startNotification runs first and its
            // updateOverlay finds no overlay yet.
            showIncomingCallInvite(callInvite, autoAnswer);
            startNotification();
        } else if (TextUtils.equals(intent.getAction(), TwilioNotificationService.ACTION_CANCEL_CALL_INVITE)) {
            CancelledCallInvite canceledCallInvite = intent.getParcelableExtra(CANCELLED_CALL_INVITE);
            // Matches by sid, so a cancellation meant for another invite is only logged.
            if ((canceledCallInvite != null) && (callInvite != null) && TextUtils.equals(canceledCallInvite.getCallSid(), callInvite.getCallSid())) {
                LOG.trace("cancel call invite stop twilio notification service");
                // Drops the pending overlay post and any scheduled auto-answer before tearing
                // down.
                handler.removeCallbacksAndMessages(null);
                hideIncomingCallInvite();
                cancelNotification();
                stopSelf(startId);
                stopSelf(prevStartId);
            } else {
                String callInviteSid = callInvite != null ? callInvite.getCallSid() : null;
                LOG.trace("canceledCallInvite sid != callInvite.sid or null, callInviteSid:" + callInviteSid);
            }
            // Returns START_NOT_STICKY whether or not the sid matched.
            return START_NOT_STICKY;
        }
        // START_REDELIVER_INTENT: if the process is killed, the system restarts the service with
        // this intent, and the overlay is rebuilt from its extras.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Order matters: overlays come off the window first, then a pending invite is rejected,
        // then the tracked call is disconnected.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LOG.trace("TwilioNotificationService onDestroy, callSid:" + callSid + ",twilioController.callSid:" + twilioController.getCurrentCallSid() + ",twilioController.isBusy():" + twilioController.isBusy() + ", callInvite:" + callInvite + ",action:" + action);
        if (callOverlayGroup != null) {
            windowManager.removeView(callOverlayGroup);
            callOverlayGroup = null;
        }

        if (incomingCallOverlayGroup != null) {
            windowManager.removeView(incomingCallOverlayGroup);
            incomingCallOverlayGroup = null;
        }

        // Still set only if no accept, reject or auto-answer path cleared it, so an invite left
        // unanswered is rejected here.
        if (callInvite != null) {
            LOG.trace("onDestroy, callInvite reject, callInvite sid:" + callInvite.getCallSid());
            callInvite.reject(this);
            callInvite = null;
        }
        // Stop active call if it wasn't finished yet
        if (twilioController.isBusy() &&
                TextUtils.equals(callSid, twilioController.getCurrentCallSid()) && (callSid != null)) {
            // Runs only when sids match and are non-null, so a different call that the controller
            // has since taken over is not hung up.
            twilioController.disconnect();
        }
        cancelNotification();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOG.trace("TwilioNotificationService onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LOG.trace("TwilioNotificationService onTrimMemory:" + level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs and schedules; the service is not stopped here.
        super.onTaskRemoved(rootIntent);
        LOG.trace("TwilioNotificationService task removed");
        // contains matches any release string that includes these substrings. The request code is
        // the action's hash, so a repeated schedule reuses the same id.
        if (Build.VERSION.RELEASE.contains("4.4.1") ||
                Build.VERSION.RELEASE.contains("4.4.2") ||
                Build.VERSION.RELEASE.contains("4.4.3")) {
            // On some 4.4 devices the service gets killed when the app is swiped away,
            // so a delayed restart is scheduled.
            SchedulerUtil.schedule(getApplicationContext(), RESTART_SERVICE_INTERVAL_WHEN_TASK_REMOVED, ACTION_RESTART.hashCode(), ACTION_RESTART, LOG, TwilioNotificationService.class);
            LOG.trace("TwilioNotificationService Setting a wakeup alarm to go off due to Android 4.4.2 service restarting bug.");
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        LOG.trace("TwilioNotificationService onBind, intent:" + Utils.intentToString(intent));
        // Returning null makes this a started-only service.
        return null;
    }

    /**
     * Ringing and the wake-up activity start at once, and the overlay is added 400 ms later on the
     * handler.
     */
    private void showIncomingCallInvite(final CallInvite invite, final boolean autoAnswer) {
        SoundPoolManager.getInstance(TwilioNotificationService.this.getApplicationContext()).playRinging();

        WakeUpUnlockActivity.startSelf(this);

        handler.postDelayed(() -> {
            // Full screen, shown over the lock screen, keeping the screen on and turning it on.
            incomingCallOverlayGroup = (ViewGroup) inflater.inflate(R.layout.overlay_twilio_incoming_call, null);
            titleTextView = (TextView) incomingCallOverlayGroup.findViewById(R.id.message);

            //region controls
            final AppCompatImageButton acceptButton = incomingCallOverlayGroup.findViewById(R.id.acceptButton);
            final AppCompatImageButton rejectButton = incomingCallOverlayGroup.findViewById(R.id.rejectButton);
            //endregion

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    0,
                    0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.RGBA_8888);

            params.gravity = Gravity.TOP | Gravity.START;
            // updateOverlay is called after addView so that the message text goes into the
            // just-inflated view.
            windowManager.addView(incomingCallOverlayGroup, params);
            updateOverlay();
            // Auto-answer fires 2000 ms after the overlay appears, about 2.4 s after this method
            // was called. It runs the same steps as the accept button.
            if (autoAnswer) {
                handler.postDelayed(() -> {
                    hideIncomingCallInvite();
                    // Cleared so that onDestroy does not reject an invite that was just accepted.
                    callInvite = null;
                    cancelNotification();
                    ObrazoCore.getInstance().getTwilioController().handleIncomingCall(invite, twilioCallerName);
                    // startId is read when the lambda runs, so the latest id is used.
                    stopSelf(startId);
                }, 2000);
            }
            if (autoAnswer) {
                // With auto-answer both buttons are hidden and the user cannot decline.
                acceptButton.setVisibility(View.GONE);
            } else {
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setOnClickListener(v -> {
                    LOG.trace("press accept incoming call, callInvite sid:" + invite.getCallSid());
                    hideIncomingCallInvite();
                    callInvite = null;
                    cancelNotification();
                    ObrazoCore.getInstance().getTwilioController().handleIncomingCall(invite, twilioCallerName);
                    stopSelf(startId);
                });
            }
            if (autoAnswer) {
                rejectButton.setVisibility(View.GONE);
            } else {
                rejectButton.setVisibility(View.VISIBLE);
                rejectButton.setOnClickListener(v -> {
                    LOG.trace("press reject incoming call, callInvite sid:" + invite.getCallSid());
                    hideIncomingCallInvite();
                    callInvite = null;
                    cancelNotification();
                    // The controller performs the rejection, and the field was cleared so that
                    // onDestroy does not reject again.
                    ObrazoCore.getInstance().getTwilioController().rejectIncomingCall(invite);
                    stopSelf(startId);
                });
            }
        }, 400);
    }

    private void hideIncomingCallInvite() {
        // The null check lets the cancel, accept and destroy paths call this more than once.
        if (incomingCallOverlayGroup != null) {
            windowManager.removeView(incomingCallOverlayGroup);
            incomingCallOverlayGroup = null;
        }
    }

    /**
     * Only removes the notification; the service keeps running until stopSelf.
     */
    private void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void startNotification() {
        // text stays null for any action not listed.
        String text = null;
        if (TextUtils.equals(action, TwilioNotificationService.ACTION_INCOMING_CALL)) {
            text = getString(R.string.incoming_call_with, !TextUtils.isEmpty(username) ? username : userId);
        } else if (TextUtils.equals(action, TwilioNotificationService.ACTION_OUTGOING_CALL)) {
            text = getString(R.string.outgoing_call_with, !TextUtils.isEmpty(username) ? username : userId);
        } else if (TextUtils.equals(action, TwilioNotificationService.ACTION_INCOMING_CALL_INVITE)) {
            text = getString(R.string.client_is_calling, twilioCallerName);
        }

        LOG.trace("TwilioNotificationService startNotification with text:" + text);

        // Refreshes the title and chronometer of whichever overlay already exists.
        updateOverlay();

        Bundle extras = new Bundle();

        Intent intent = mainActivityRouter.prepareStartIntent(getApplicationContext());
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // any existing task.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(flags);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code with the new intent.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Create/update the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel is allowed and updates its settings. The channel's
            // sound is off; ringing comes from SoundPoolManager.
            NotificationChannel mChannel = new NotificationChannel(VOICE_CHANNEL, getString(R.string.twilio_channel), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            mChannel.setLightColor(getColor(R.color.primary));
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }

        // startForeground posts the notification and promotes the service in one step.
        startForeground(NOTIFICATION_ID, buildNotification(text, pendingIntent, extras));
    }

    /**
     * The chronometer style is added only when the in-call overlay exists. The extras passed by
     * startNotification are an empty Bundle.
     */
    public Notification buildNotification(String text, PendingIntent pendingIntent, Bundle extras) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), VOICE_CHANNEL)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentText(text);

        if (pendingIntent != null) {
            builder = builder.setContentIntent(pendingIntent);
        }

        if (callOverlayGroup != null) {
            // setWhen uses the current wall-clock time, so the notification timer counts from when
            // the notification is posted, not from startTime.
            builder = builder.setUsesChronometer(true)
                    .setExtras(extras)
                    .setWhen(System.currentTimeMillis());
        }
        // No sound is set on the notification itself, in addition to the silent channel.
        builder.setSound(null);

        return builder.build();
    }
}
