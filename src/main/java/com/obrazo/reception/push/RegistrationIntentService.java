package com.obrazo.reception.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrazo.reception.command.RegisterForPushCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;

/**
 * Sends the current FCM token to the server (RegisterForPushCommand) when it is marked as not sent
 * yet, e.g. after SkyresponseFirebaseListenerService.onNewToken. The token is read from Firebase
 * on the service's worker thread.
 */
public class RegistrationIntentService extends IntentService {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger("RegistrationIntentService");

    public static void start(Context context) {
        // Each call queues one intent. Queued intents are handled one after another on the
        // service's worker thread.
        context.startService(new Intent(context, RegistrationIntentService.class));
    }

    public RegistrationIntentService() {
        // The name is given to the worker thread.
        super(RegistrationIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ObrazoCore obrazoCore = ObrazoCore.getInstance();
        LOG.trace("onHandleIntent, isLoginOn:" + obrazoCore.getUserSettings().isLoginOn()
                + ", isDeviceTokenIsSent:" + obrazoCore.getUserSettings().isDeviceTokenIsSent());
        // There is nothing to do when logged out or when the token was already sent. The flag is
        // not changed here.
        if (!obrazoCore.getUserSettings().isLoginOn() || obrazoCore.getUserSettings().isDeviceTokenIsSent()) {
            return;
        }
        String token;
        try {
            // Tasks.await blocks until Firebase answers. That is allowed here because
            // onHandleIntent runs on the worker thread, not the main one.
            token = Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            LOG.trace("exception while getting the push token", e);
            // The token stays marked as not sent, so a later start tries again.
            return;
        }
        LOG.trace("push token:" + token);
        // Requests are started on the main thread, as everywhere else; an equal request still
        // pending is not started a second time.
        new Handler(Looper.getMainLooper()).post(() -> obrazoCore.getServiceHelper().getRequest(
                RegisterForPushCommand.class.getName(), RegisterForPushCommand.prepareParameters(token), true, false));
    }
}
