package com.obrazo.reception.twilio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.GetCallsCommand;
import com.obrazo.reception.command.RegisterForPushCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.central.CentralCall;
import com.obrazo.reception.model.central.CentralDtmfCommand;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.PermissionUtils;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.UnregistrationListener;
import com.twilio.voice.Voice;

import commandexecutorservice.ServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice calls through Twilio. One call at a time: while a call is connecting or connected the
 * controller is busy. The access token is the app setting TWILIO_TOKEN (renewed with the app
 * settings); outgoing calls go through Twilio only when the app setting MOBILE_TWILIO is "true".
 * The device is registered for Twilio's incoming-call pushes with the FCM token once the push
 * token has been sent to the server and whenever the app settings bring a new access token. The
 * call overlay is TwilioNotificationService: started when a call connects (or an outgoing one
 * rings), stopped when it ends, and updated once the DTMF commands of an answered call are known
 * (GetCallsCommand).
 */
public class TwilioController implements ServiceHelper.OnServiceResultListener {

    /**
     * Keys of the connect parameters sent with an outgoing call.
     */
    private static final String TO = "To";
    private static final String ALARM_ID = "AlarmId";

    private final ObrazoLogger LOG = ObrazoLogger.getLogger("TwilioController");
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;

    private Call activeCall;
    private String currentCallSid;
    private String callUserName;
    private String callUserId;
    private boolean outgoing;
    private boolean callOverlayStarted;
    private boolean disconnectedByUser;
    private int savedAudioMode = AudioManager.MODE_NORMAL;
    /**
     * -1 means no GetCallsCommand result is awaited. Results with any other request id are
     * ignored.
     */
    private long getCallsRequestId = -1;
    private List<CentralDtmfCommand> dtmfCommands;

    private String registeredAccessToken;
    private String registeredFcmToken;

    private final Call.Listener callListener = new Call.Listener() {
        @Override
        public void onConnectFailure(Call call, CallException callException) {
            LOG.trace("onConnectFailure, sid:" + call.getSid() + ", exception:" + describe(callException));
            // A failed connect ends the call without the disconnect tone.
            onCallEnded(call);
        }

        @Override
        public void onRinging(Call call) {
            LOG.trace("onRinging, sid:" + call.getSid());
            // The sid can still be null early on. The earlier one, such as the invite's, is kept
            // so DTMF commands can still be matched.
            if (call.getSid() != null) {
                currentCallSid = call.getSid();
            }
            // The caller sees the overlay (and can hang up) while the other side rings.
            startCallOverlay();
        }

        @Override
        public void onConnected(Call call) {
            LOG.trace("onConnected, sid:" + call.getSid() + ", outgoing:" + outgoing);
            if (call.getSid() != null) {
                currentCallSid = call.getSid();
            }
            startCallOverlay();
            // Only answered incoming calls ask the server for DTMF commands.
            if (!outgoing) {
                // The server knows the DTMF commands offered for this call.
                getCallsRequestId = ObrazoCore.getInstance().getServiceHelper().getRequest(GetCallsCommand.class.getName());
            }
        }

        @Override
        public void onReconnecting(Call call, CallException callException) {
            LOG.trace("onReconnecting, sid:" + call.getSid() + ", exception:" + describe(callException));
        }

        @Override
        public void onReconnected(Call call) {
            LOG.trace("onReconnected, sid:" + call.getSid());
        }

        @Override
        public void onDisconnected(Call call, CallException callException) {
            LOG.trace("onDisconnected, sid:" + call.getSid() + ", byUser:" + disconnectedByUser + ", exception:" + describe(callException));
            // A hang-up from this side already played the tone.
            if (!disconnectedByUser && call == activeCall) {
                SoundPoolManager.getInstance(context).playDisconnect();
            }
            onCallEnded(call);
        }
    };

    public TwilioController(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Registered for the controller's lifetime; onServiceResult sees every command result.
        ObrazoCore.getInstance().getServiceHelper().addListener(this);
    }

    public synchronized boolean isBusy() {
        return activeCall != null;
    }

    public synchronized String getCurrentCallSid() {
        return currentCallSid;
    }

    /**
     * The access token from the app settings, or null when there is none.
     */
    public String getTwilioToken() {
        AppSetting appSetting = ObrazoCore.getInstance().getUserSettings().getAppSetting(UserSettings.KEY_TWILIO_TOKEN);
        return appSetting != null ? appSetting.getDefaultValue() : null;
    }

    /**
     * Returns the DTMF commands known for the current call and forgets them, so a later call gets
     * only those that arrived since. Null when none arrived.
     */
    public synchronized List<CentralDtmfCommand> consumeDtmfCommands() {
        List<CentralDtmfCommand> result = dtmfCommands;
        dtmfCommands = null;
        return result;
    }

    public synchronized void sendDtmf(String digits) {
        LOG.trace("sendDtmf:" + digits + ", call:" + (activeCall != null ? activeCall.getSid() : null));
        if (activeCall != null && !TextUtils.isEmpty(digits)) {
            activeCall.sendDigits(digits);
        }
    }

    /**
     * Hangs up the current call, if any. The overlay goes when the SDK reports the disconnect.
     */
    public synchronized void disconnect() {
        LOG.trace("disconnect, call:" + (activeCall != null ? activeCall.getSid() : null));
        if (activeCall != null) {
            disconnectedByUser = true;
            activeCall.disconnect();
        }
    }

    /**
     * Answers an invite (the accept button of the incoming-call overlay, or auto-answer); name is
     * the caller's name shown in the call overlay.
     */
    public synchronized void handleIncomingCall(CallInvite callInvite, String name) {
        LOG.trace("handleIncomingCall, sid:" + callInvite.getCallSid() + ", from:" + callInvite.getFrom() + ", busy:" + isBusy());
        // The ringing stops whether this invite is accepted or rejected.
        SoundPoolManager.getInstance(context).stopRinging();
        // Only one call at a time; a second invite is turned down.
        if (isBusy()) {
            callInvite.reject(context);
            return;
        }
        // Must run before accept. It resets the previous call's state and saves the audio mode
        // that onCallEnded restores. The caller's number is used as the user id.
        prepareCall(name, callInvite.getFrom(), false);
        // The invite's sid is known before the SDK reports one, so DTMF results can match it right
        // away.
        currentCallSid = callInvite.getCallSid();
        activeCall = callInvite.accept(context, callListener);
    }

    public synchronized void rejectIncomingCall(CallInvite callInvite) {
        LOG.trace("rejectIncomingCall, sid:" + callInvite.getCallSid());
        SoundPoolManager.getInstance(context).stopRinging();
        callInvite.reject(context);
    }

    /**
     * Calls number through Twilio. clientId, when given, is the name shown for the callee; alarmId
     * ties the call to an alarm on the server. Returns false, so the caller dials by the phone
     * instead, when Twilio calls are off, there is no access token, or the microphone or overlay
     * permission is missing (the microphone one is then asked for).
     * While a call is in progress no other is made, and true is returned.
     */
    public synchronized boolean makeCall(String clientId, String number, String alarmId, Context context) {
        AppSetting mobileTwilio = ObrazoCore.getInstance().getUserSettings().getAppSetting(UserSettings.KEY_MOBILE_TWILIO);
        // A missing setting, or any value other than "true" (case ignored), turns Twilio calls
        // off.
        boolean twilioCalls = mobileTwilio != null && "true".equalsIgnoreCase(mobileTwilio.getDefaultValue());
        String accessToken = getTwilioToken();
        LOG.trace("makeCall, clientId:" + clientId + ", number:" + number + ", alarmId:" + alarmId
                + ", twilioCalls:" + twilioCalls + ", hasToken:" + !TextUtils.isEmpty(accessToken) + ", busy:" + isBusy());
        if (!twilioCalls || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(number)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LOG.trace("makeCall, no RECORD_AUDIO permission");
            if (context instanceof Activity) {
                // Asked with request code 0. This attempt still returns false; the user has to
                // call again after granting.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return false;
        }
        // The call is shown and hung up in an overlay window.
        if (!PermissionUtils.hasDrawOverlayPermission(context)) {
            LOG.trace("makeCall, no overlay permission");
            return false;
        }
        // Returning true stops the caller from also dialling by phone while a call is in progress.
        if (isBusy()) {
            return true;
        }
        Map<String, String> params = new HashMap<>();
        params.put(TO, number);
        if (alarmId != null) {
            params.put(ALARM_ID, alarmId);
        }
        prepareCall(clientId, number, true);
        // The sid is unknown until onRinging or onConnected reports it.
        currentCallSid = null;
        activeCall = Voice.connect(this.context, new ConnectOptions.Builder(accessToken).params(params).build(), callListener);
        return true;
    }

    /**
     * Stops Twilio's incoming-call pushes to this device (logout).
     */
    public void unregisterFcmToken(String fcmToken) {
        String accessToken = getTwilioToken();
        LOG.trace("unregisterFcmToken, hasToken:" + !TextUtils.isEmpty(accessToken) + ", fcmToken:" + fcmToken);
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(fcmToken)) {
            return;
        }
        // Cleared before unregistering so a later registerFcmToken registers again even with the
        // same tokens.
        synchronized (this) {
            registeredAccessToken = null;
            registeredFcmToken = null;
        }
        Voice.unregister(accessToken, Voice.RegistrationChannel.FCM, fcmToken, new UnregistrationListener() {
            @Override
            public void onUnregistered(String accessToken, String fcmToken) {
                LOG.trace("twilio unregistered, fcmToken:" + fcmToken);
            }

            @Override
            public void onError(RegistrationException registrationException, String accessToken, String fcmToken) {
                LOG.trace("twilio unregistration error:" + registrationException.getErrorCode() + " " + registrationException.getMessage());
            }
        });
    }

    /**
     * Registration follows the push token's registration with the server and each app settings
     * update; the GetCallsCommand result brings the DTMF commands of the current call.
     */
    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        String action = requestIntent.getAction();
        // Failed command results change nothing.
        if (resultCode != 0) {
            return;
        }
        if (TextUtils.equals(RegisterForPushCommand.class.getName(), action)
                || TextUtils.equals(GetAppSettingsCommand.class.getName(), action)) {
            registerFcmToken();
        } else if (TextUtils.equals(GetCallsCommand.class.getName(), action) && requestId == getCallsRequestId) {
            onCallsReceived(resultData);
        }
    }

    private void registerFcmToken() {
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        if (!userSettings.isLoginOn()) {
            return;
        }
        final String accessToken = getTwilioToken();
        final String fcmToken = userSettings.getPushToken();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(fcmToken)) {
            return;
        }
        // The same token pair is not registered twice. The pair is recorded before the
        // asynchronous register so a second trigger meanwhile is skipped. onError clears it to
        // allow a retry.
        synchronized (this) {
            if (TextUtils.equals(accessToken, registeredAccessToken) && TextUtils.equals(fcmToken, registeredFcmToken)) {
                return;
            }
            registeredAccessToken = accessToken;
            registeredFcmToken = fcmToken;
        }
        LOG.trace("twilio register, fcmToken:" + fcmToken);
        Voice.register(accessToken, Voice.RegistrationChannel.FCM, fcmToken, new RegistrationListener() {
            @Override
            public void onRegistered(String accessToken, String fcmToken) {
                LOG.trace("twilio registered, fcmToken:" + fcmToken);
            }

            @Override
            public void onError(RegistrationException registrationException, String accessToken, String fcmToken) {
                LOG.trace("twilio registration error:" + registrationException.getErrorCode() + " " + registrationException.getMessage());
                synchronized (TwilioController.this) {
                    registeredAccessToken = null;
                    registeredFcmToken = null;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onCallsReceived(Bundle resultData) {
        // Reset first, so a repeated result with this id is ignored.
        getCallsRequestId = -1;
        if (resultData == null) {
            return;
        }
        // The Bundle needs the app's class loader to deserialize CentralCall.
        resultData.setClassLoader(context.getClassLoader());
        ArrayList<CentralCall> calls = (ArrayList<CentralCall>) resultData.getSerializable(GetCallsCommand.getCALLS());
        if (calls == null) {
            return;
        }
        boolean found = false;
        synchronized (this) {
            // The call ended before the result arrived, so its commands are dropped.
            if (activeCall == null) {
                return;
            }
            for (CentralCall call : calls) {
                if (TextUtils.equals(call.getCallSid(), currentCallSid)) {
                    LOG.trace("dtmf commands for call " + currentCallSid + ":" + call.getDtmfCustomCommands());
                    // found is true only when the matching call has at least one command. An empty
                    // list is kept but does not update the overlay.
                    dtmfCommands = new ArrayList<>(call.getDtmfCustomCommands());
                    found = !dtmfCommands.isEmpty();
                    break;
                }
            }
        }
        if (found) {
            // Called outside the lock.
            TwilioNotificationService.updateIncomingCall(context);
        }
    }

    private void prepareCall(String userName, String userId, boolean outgoing) {
        this.callUserName = userName;
        this.callUserId = userId;
        this.outgoing = outgoing;
        this.callOverlayStarted = false;
        this.disconnectedByUser = false;
        this.dtmfCommands = null;
        this.getCallsRequestId = -1;
        // For example, MODE_NORMAL is saved here and put back in onCallEnded once the call is
        // over.
        savedAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * SDK callbacks come on the main thread; the overlay is started once per call.
     */
    private void startCallOverlay() {
        synchronized (this) {
            // Both onRinging and onConnected call this. The flag keeps it to one start, and
            // nothing starts once the call has ended.
            if (callOverlayStarted || activeCall == null) {
                return;
            }
            callOverlayStarted = true;
        }
        // elapsedRealtime is the call's start time; it is not affected by changes to the wall
        // clock.
        TwilioNotificationService.startCall(context, callUserName, callUserId, SystemClock.elapsedRealtime(), outgoing);
    }

    private void onCallEnded(Call call) {
        synchronized (this) {
            // Ignores callbacks of a call that was replaced or has already ended, so the second of
            // onConnectFailure/onDisconnected does nothing.
            if (call != activeCall) {
                return;
            }
            activeCall = null;
            currentCallSid = null;
            dtmfCommands = null;
            getCallsRequestId = -1;
            audioManager.setMode(savedAudioMode);
        }
        // Posted so the service sees the controller idle when it stops.
        mainHandler.post(() -> TwilioNotificationService.stopCall(context));
    }

    private static String describe(CallException callException) {
        // A clean disconnect has no exception and is logged as null.
        return callException == null ? null : callException.getErrorCode() + " " + callException.getMessage();
    }
}
