package com.obrazo.reception.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.BuildConfig;
import com.obrazo.reception.R;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter;
import com.obrazo.reception.ui.fragment.AboutFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;
import com.obrazo.reception.ui.fragment.CallListFragment;
import com.obrazo.reception.ui.fragment.DeveloperFragment;
import com.obrazo.reception.ui.fragment.ObjectsFragment;
import com.obrazo.reception.ui.fragment.OtherRespondentFragments;
import com.obrazo.reception.ui.fragment.SearchObjectFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;
import com.obrazo.reception.ui.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SessionTest extends AppTestCase {

    @Test
    public void logInChooseGroupsAndReachTheMainScreen() {
        // anna's groups: Home care North and Night patrol (forced) selected, Planned visits not.
        MainActivity main = logInToMain("anna", "anna123", "Home care North", "Planned visits");
        assertTrue(core.getUserSettings().isLoginOn());
        assertTrue(core.getUserSettings().isSelectedRespondentGroups());
        assertEquals("anna", core.getUserSettings().getUsername());
        assertNotNull(core.getUserSettings().getCentralDeviceToken());
        // The server's record of anna shows the login and a registered device.
        assertTrue(anna().get("LoggedIn").getAsBoolean());
        assertTrue(anna().has("device"));
        // Each step of the chain reached the server and the local store.
        assertEquals("[\"11\",\"12\"]", anna().get("selectedGroups").toString());
        assertEquals(CentralServerStandIn.state("responseCenterMenu").getAsJsonArray().size(),
                core.getRepository().getResponseCenterMenuItems().size());
        assertTrue(core.getRepository().areThereResources());
        assertEquals(CentralServerStandIn.state("objects").getAsJsonArray().size(), core.getRepository().getObjects().size());
        // Alarms is the first screen after the groups are chosen.
        waitUntil("the alarms first", () -> fragmentIn(main, AlarmsTabsFragment.class) != null);
    }

    @Test
    public void launcherGoesOnWhereTheSessionStands() {
        LoginActivity login = startLauncher();
        typeLogin(login, "anna", "anna123");
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        // Logged in, groups not chosen yet: the launcher opens on the group choice.
        assertNotNull(fragmentIn(startLauncher(), SelectRespondentGroupFragment.class));
        // Marks the groups as chosen directly in the settings, so the next launch skips the
        // choice.
        core.getUserSettings().setIsSelectRespondentGroups(true);
        LoginActivity again = startLauncher();
        // Once logged in with groups chosen, the launcher finishes itself and starts the main
        // screen.
        assertTrue(again.isFinishing());
        startedActivity(again, MainActivity.class);
    }

    @Test
    public void firstLoginAsksThePhoneThenTheTwoFactorCode() {
        LoginActivity login = startLauncher();
        ((EditText) login.findViewById(R.id.editTextUserName)).setText("bertil");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("bertil123");
        login.findViewById(R.id.buttonSignIn).performClick();
        // Runs the click's posted work, so the phone dialog exists before it is answered.
        ShadowLooper.idleMainLooper();
        answer(login, "TAG_INPUT_PHONE_DIALOG", "+46701000102");
        // The number is stored locally as soon as it is answered, before the code step.
        assertEquals("+46701000102", core.getUserSettings().getPhoneNumber());

        waitUntil("the code dialog", () -> dialog(login, "TAG_INPUT_CODE_DIALOG") != null);
        assertEquals(login.getString(R.string.two_factor_message_google), message(dialog(login, "TAG_INPUT_CODE_DIALOG")));
        // The user is still logged out while the code is pending; only the accepted code turns the
        // login on.
        assertFalse(core.getUserSettings().isLoginOn());
        answer(login, "TAG_INPUT_CODE_DIALOG", "123456");
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        assertTrue(core.getUserSettings().isLoginOn());
        assertEquals("bertil", core.getUserSettings().getUsername());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = logInToMain("anna", "anna123");
        ExpandableListView drawer = main.findViewById(R.id.drawerListView);
        waitUntil("the drawer", () -> drawer.getExpandableListAdapter() != null);
        DrawerExpandableListAdapter adapter = (DrawerExpandableListAdapter) drawer.getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's groups, so only top-level items are listed.
        for (int i = 0; i < adapter.getGroupCount(); i++) titles.add(adapter.getDrawerMenuItem(i).getTitle());
        assertEquals("Alarms", titles.get(0));
        assertEquals("Log out", titles.get(titles.size() - 1));

        assertScreen(main, "Search", SearchObjectFragment.class);
        assertScreen(main, "Other respondents", OtherRespondentFragments.class);
        assertScreen(main, "Resources", CallListFragment.class);
        assertScreen(main, "Settings", SettingsFragment.class);
        assertScreen(main, "About", AboutFragment.class);
        assertScreen(main, "All objects", ObjectsFragment.class);
        assertScreen(main, "My groups", SelectRespondentGroupFragment.class);
        // Back leaves the group choice before the last drawer check.
        main.onBackPressed();
        assertScreen(main, "Alarms", AlarmsTabsFragment.class);
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, "Log out");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the main screen is the sign that the logout completed.
        waitUntil("the login screen", main::isFinishing);
        assertLoggedOut();
        LoginActivity login = startedActivity(main, LoginActivity.class);
        assertTrue(login.findViewById(R.id.buttonSignIn).isShown());
    }

    @Test
    public void serverChangeOnTheDeveloperScreenLogsOut() {
        // Developer mode is saved before login, so the drawer includes the Developer item.
        core.getUserSettings().saveDeveloperModeState(true);
        MainActivity main = logInToMain("anna", "anna123");
        assertScreen(main, "Developer", DeveloperFragment.class);
        main.findViewById(R.id.buttonSelectServerUrl).performClick();
        android.app.AlertDialog servers = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first server in the list, which must match BuildConfig.URL_ARRAY[0] below.
        servers.getListView().performItemClick(null, 0, 0);
        servers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the login screen", main::isFinishing);
        assertLoggedOut();
        assertEquals(BuildConfig.URL_ARRAY[0], core.getUserSettings().getServerUrl());
        startedActivity(main, LoginActivity.class);
    }

    // ---- helpers

    /** The session is over here (as BusinessLogicRules.logout leaves it) and at the server. */
    private void assertLoggedOut() {
        assertFalse(core.getUserSettings().isLoginOn());
        assertFalse(core.getUserSettings().isSelectedRespondentGroups());
        assertNull(core.getUserSettings().getAuthToken());
        assertFalse(anna().get("LoggedIn").getAsBoolean());
        assertFalse(anna().has("device"));
    }

    private static JsonObject anna() {
        for (JsonElement e : CentralServerStandIn.state("respondents").getAsJsonArray()) {
            if ("anna".equals(e.getAsJsonObject().get("Username").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("anna is seeded");
    }

    private static void assertScreen(MainActivity main, String title, Class<? extends Fragment> screen) {
        openDrawerItem(main, title);
        // Each item must both show its fragment and put its own title in the action bar.
        assertNotNull(title + " opens " + screen.getSimpleName(), fragmentIn(main, screen));
        assertEquals(title, main.getSupportActionBar().getTitle());
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        // Looks up the exact tag, unlike the suffix match in the Dosell tests. It returns the
        // dialog whether or not it is showing, and null when no fragment has the tag. The fragment
        // must be a DialogFragment for the cast to succeed.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    static String message(Dialog dialog) {
        // Assumes the dialog has the standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the dialog's field and presses OK. */
    static void answer(FragmentActivity activity, String tag, String text) {
        // Expects an appcompat AlertDialog whose layout has an R.id.editText field.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) dialog(activity, tag);
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the OK handler's posted work runs before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }
}
