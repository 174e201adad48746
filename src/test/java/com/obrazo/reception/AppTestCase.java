package com.obrazo.reception;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItem;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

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

    /** The device can play the app's sounds (Robolectric's MediaPlayer knows no media by itself). */
    @Before
    public void mediaPlays() {
        // Every source reports a length of 7000 ms and no preparation delay, so playback can start
        // and complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
    }

    @After
    public void stopCentral() {
        core.getServiceHelper().cancelAllRequests();
        CentralServerStandIn.stop();
    }

    /** Turns the main looper until the condition holds (commands answer from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Waits 20 seconds at most, checking roughly every 10 ms.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper is idled before each check so results posted from other threads are
            // delivered first.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // fail throws, which ends the loop.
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
        // Set before the click, so sign-in goes on as it does once a phone number has been
        // entered.
        ObrazoCore.getInstance().getUserSettings().setIsPhoneNumberAlreadyInputted(true);
        login.findViewById(R.id.buttonSignIn).performClick();
    }

    /**
     * Logs in from the launcher, taps the groups with the given names (toggling them) on the
     * group choice, presses its login button and returns the main screen it starts.
     */
    protected MainActivity logInToMain(String user, String password, String... toggleGroups) {
        LoginActivity login = startLauncher();
        typeLogin(login, user, password);
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        RecyclerView groups = fragmentIn(login, SelectRespondentGroupFragment.class).requireView().findViewById(R.id.groupsRecyclerView);
        waitUntil("the groups from the server", () -> groups.getAdapter().getItemCount() > 0);
        // Without measure and layout the list creates no child views and getChildCount stays 0.
        // Only groups within the 2000 pixels are laid out and can be tapped.
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 2000);
        for (String name : toggleGroups) {
            for (int i = 0; i < groups.getChildCount(); i++) {
                TextView group = groups.getChildAt(i).findViewById(R.id.checkboxGroupName);
                // A name that matches two rows taps both, and listing a name twice toggles it
                // back.
                if (name.contentEquals(group.getText())) group.performClick();
            }
        }
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishes once it has started the main screen.
        waitUntil("the main screen", login::isFinishing);
        return startedActivity(login, MainActivity.class);
    }

    /**
     * Taps the main screen's drawer entry with the title, as a tap on the drawer list would: a
     * group opens its screen (or, with children, expands); a child of an expanded group opens its own.
     */
    protected static void openDrawerItem(MainActivity main, String title) {
        ExpandableListView drawer = main.findViewById(R.id.drawerListView);
        waitUntil("the drawer entry " + title, () -> drawerPosition(drawer, title) >= 0);
        // The click goes through the list's item-click handling, with no view and id 0.
        drawer.performItemClick(null, drawerPosition(drawer, title), 0);
        // The fragment that the tap opens is in place before the caller looks for it.
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** The drawer list's flat position of the entry with the title, or -1 while it isn't shown. */
    protected static int drawerPosition(ExpandableListView drawer, String title) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            if (title.equals(((DrawerMenuItem) adapter.getGroup(g)).getTitle()))
                return drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            // Children are searched only in expanded groups, because collapsed children have no
            // position in the list.
            for (int c = 0; drawer.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
                if (title.equals(((DrawerMenuItem) adapter.getChild(g, c)).getTitle()))
                    return drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
            }
        }
        return -1;
    }

    protected static <T extends Fragment> T fragmentIn(FragmentActivity activity, Class<T> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Null when the frame holds a fragment of another type or none at all.
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /** The activity that the given one started last, created and resumed as Android would. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the one
        // started before it, or null.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            // With no started activity the message ends in "got null".
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        return controller.get();
    }

    /**
     * Runs the IntentServices the app has started (Robolectric doesn't), each intent on its own
     * worker thread as Android would, until none is left; returns the start intents of the other
     * services, which the caller runs as it needs.
     */
    protected List<Intent> runStartedServices() {
        List<Intent> others = new ArrayList<>();
        Intent intent;
        // Each call removes the intent it returns; services started while one runs are also picked
        // up, and the loop ends when none is left.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<?> type;
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (!IntentService.class.isAssignableFrom(type)) {
                others.add(intent);
                continue;
            }
            // Only create runs, not onStartCommand; onHandleIntent is protected, so it is called
            // by reflection.
            IntentServiceController<? extends IntentService> service = Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create();
            Intent work = intent;
            // An array lets the worker's lambda hand its throwable back to this thread.
            Throwable[] crash = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, work));
                } catch (Throwable t) {
                    crash[0] = t;
                }
            }, type.getSimpleName());
            worker.start();
            // The main looper keeps turning while the worker runs, so work it posts to the main
            // thread gets done and it can finish.
            while (worker.isAlive()) {
                ShadowLooper.idleMainLooper();
                try {
                    worker.join(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // The service is destroyed before a crash is rethrown, so it always gets its
            // onDestroy.
            service.destroy();
            if (crash[0] != null) throw new AssertionError(type.getSimpleName() + " crashed on " + work, crash[0]);
        }
        return others;
    }

    /** Fires the AlarmManager alarms that are due, as Android would (Robolectric only keeps them). */
    protected void fireDueAlarms() {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Due means by wall-clock time now; alarms still in the future are left for a later
            // call.
            if (alarm.triggerAtTime <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
    }

    /** The user leaves the app (home): every resumed activity is paused and stopped. */
    protected static void toBackground() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Only resumed activities change; those already paused stay as they are.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id gives null and a NullPointerException here.
        view.performClick();
    }
}
