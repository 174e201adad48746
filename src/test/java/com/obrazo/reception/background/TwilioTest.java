/*
 * Tests the call paths of the Voice SDK as far as the app's own code goes: an invite push passed
 * on to Voice.handleMessage, the incoming-call overlay shown by TwilioNotificationService, and an
 * outgoing call from the call list that reaches Voice.connect. Calls expected to enter the SDK are
 * wrapped in stopsInTheSdk with the name of the SDK method they reach. Overlay windows are read
 * from ShadowWindowManagerImpl's list of added views and recognised by their accept button. One
 * INVITE map serves both as the data of the push and as the input for creating a CallInvite.
 */
package com.obrazo.reception.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.obrazo.reception.R;
import com.obrazo.reception.push.SkyresponseFirebaseListenerService;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.twilio.TwilioNotificationService;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity;
import com.obrazo.reception.ui.fragment.CallListFragment;
import com.twilio.voice.CallInvite;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Twilio calls, as far as the Voice SDK runs here: its engine is a native library
 * (libtwilio_voice_android_so, built for Android's libc) that can't load on this host, so every
 * call into it (checking an invite, accepting, rejecting, connecting) stops inside the SDK.
 */
public class TwilioTest extends BackgroundTest {

    /**
     * Data fields of a call invite as the SDK receives them; Map.of makes the map immutable and
     * reusable by every test.
     */
    private static final Map<String, String> INVITE = Map.of(
            "twi_message_type", "twilio.voice.call", "twi_call_sid", "CA0000000000000000000000000000b102",
            "twi_from", "client:client_bertil", "twi_to", "client:client_anna", "twi_account_sid", "AC00000000000000000000000000000001",
            "twi_bridge_token", "bridge-token", "twi_message_id", "RM00000000000000000000000000000001");

    @Test
    public void incomingCallPushGoesToTheVoiceSdk() {
        logInToMain("anna", "anna123");
        // The service is built directly so onMessageReceived can be called with a hand-made
        // RemoteMessage.
        SkyresponseFirebaseListenerService service = Robolectric.buildService(SkyresponseFirebaseListenerService.class).create().get();
        // Not a push of the app's own (no "message"): the chain hands it to Voice.handleMessage,
        // which checks the invite in its native library.
        stopsInTheSdk("com.twilio.voice.Voice.handleMessage", () -> service.onMessageReceived(new RemoteMessage.Builder("twilio@fcm.googleapis.com").setData(INVITE).build()));
    }

    @Test
    public void incomingCallOverlayOffersAcceptAndReject() {
        logInToMain("anna", "anna123");
        runStartedServices();
        // The invite as the SDK's MessageListener.onCallInvite receives it (made by the SDK's own factory).
        CallInvite invite = ReflectionHelpers.callStaticMethod(CallInvite.class, "create", ClassParameter.from(Map.class, INVITE));
        TwilioNotificationService.startIncomingCall(app, invite);
        // The overlay service is built with the intent that startIncomingCall sent, found by
        // running the pending services.
        ServiceController<TwilioNotificationService> overlay = Robolectric.buildService(TwilioNotificationService.class, started()).create().startCommand(0, 1);
        // The screen is woken, the overlay comes 400 ms later.
        assertEquals(WakeUpUnlockActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Moving main-looper time 400 ms forward lets the delayed overlay be added.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View window = overlayWindow();
        // The caller has no known name, so the unknown-caller text is followed by the client id
        // taken from twi_from, without its "client:" prefix.
        String calling = app.getString(R.string.client_is_calling, app.getString(R.string.unknown_twilio_caller_name) + " (client_bertil)");
        assertEquals(calling, ((TextView) window.findViewById(R.id.message)).getText().toString());
        // The service's foreground notification shows the same text as the overlay.
        assertEquals(calling, Shadows.shadowOf(overlay.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(View.VISIBLE, window.findViewById(R.id.acceptButton).getVisibility());
        // Rejecting hands the invite back to the SDK and closes the overlay.
        window.findViewById(R.id.rejectButton).performClick();
        // No added window with an accept button remains.
        assertTrue(windows().stream().noneMatch(view -> view.findViewById(R.id.acceptButton) != null));
    }

    @Test
    public void outgoingCallFromTheCallListGoesThroughTwilio() {
        // Twilio calling and its token are set at the server before login, so the call list uses
        // Twilio instead of the phone.
        CentralServerStandIn.setAppSetting("MOBILE_TWILIO", "true");
        CentralServerStandIn.setAppSetting("TWILIO_TOKEN", "twilio-access-token");
        // Microphone and draw-over-apps permissions are both granted so neither check stops the
        // call.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_item_resources));
        CallListFragment screen = fragmentIn(main, CallListFragment.class);
        RecyclerView list = screen.requireView().findViewById(R.id.itemsRecyclerView);
        // The three call entries are loaded asynchronously.
        waitUntil("the call list", () -> list.getAdapter().getItemCount() == 3);
        // A layout at 480 by 2000 px creates the view holders, so position 0 can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        TextView number = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewTelephone1);
        // Twilio is on, with a token and the permissions: Voice.connect, not the phone's dialer.
        stopsInTheSdk("com.twilio.voice.Voice.connect", number::performClick);
        // Every activity started from the screen is taken in turn, and none may be a phone call.
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_CALL, next.getAction());
    }

    // ---- helpers

    private Intent started() {
        // The first started intent that targets TwilioNotificationService is returned.
        for (Intent intent : runStartedServices())
            if (intent.getComponent().getClassName().equals(TwilioNotificationService.class.getName())) return intent;
        throw new AssertionError("the overlay service was not started");
    }

    private List<View> windows() {
        // Shadow.extract gives the Robolectric shadow of the window manager, whose getViews lists
        // the views added as windows.
        ShadowWindowManagerImpl manager = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    private View overlayWindow() {
        // The overlay is the one added window containing an accept button.
        for (View view : windows())
            if (view.findViewById(R.id.acceptButton) != null) return view;
        throw new AssertionError("no incoming-call overlay");
    }
}
