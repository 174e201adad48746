package com.obrazo.reception;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the job tests: the app as it starts (Application from the manifest), pointed through its
 * server-URL setting at the Central stand-in on a free port of 127.0.0.1. Commands run on the
 * executor's threads and report on the main looper, which waitUntil keeps turning.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected ObrazoCore core;

    @Before
    public void startCentral() throws Exception {
        app = RuntimeEnvironment.getApplication();
        core = ObrazoCore.getInstance();
        core.getUserSettings().setServerUrl(CentralServerStandIn.start(0));
        CentralApiClient.needRebuildApiClient();
    }

    @After
    public void stopCentral() {
        core.getServiceHelper().cancelAllRequests();
        CentralServerStandIn.stop();
    }

    /** Turns the main looper until the condition holds (commands answer from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher, started as Android starts it from the home screen. */
    protected LoginActivity startLauncher() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Types the credentials into the login form and presses the button (phone number asked once). */
    protected static void typeLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ObrazoCore.getInstance().getUserSettings().setIsPhoneNumberAlreadyInputted(true);
        login.findViewById(R.id.buttonSignIn).performClick();
    }

    protected static <T extends Fragment> T fragmentIn(FragmentActivity activity, Class<T> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /** The activity that the given one started last, created and resumed as Android would. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        return controller.get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
