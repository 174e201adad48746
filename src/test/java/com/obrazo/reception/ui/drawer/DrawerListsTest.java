/*
 * Exercises the drawer's list screens and link entries after a login. Each test opens a drawer
 * item and finds the screen's fragment. It waits until the server request is done and the list
 * holds the expected rows, then lays the RecyclerView out so its view holders exist to be read or
 * clicked. Results are checked against the activities and intents started, the rows stored in the
 * repository, and the JSON state the central server keeps for respondents, alarms, groups and its
 * debug log. The helpers at the end read titles from the expandable group list, force RecyclerView
 * layout, collect server log lines and search queries, move the main looper's clock on, and fire
 * the pull-to-refresh listener directly.
 */
package com.obrazo.reception.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.command.SearchObjectsCommand;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.RespondentActivity;
import com.obrazo.reception.ui.dialog.InformationRequestDialogFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;
import com.obrazo.reception.ui.fragment.CallListFragment;
import com.obrazo.reception.ui.fragment.ObjectsFragment;
import com.obrazo.reception.ui.fragment.ObrazoMapFragment;
import com.obrazo.reception.ui.fragment.OtherRespondentFragments;
import com.obrazo.reception.ui.fragment.SearchObjectFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import commandexecutorservice.ServiceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The drawer's list and link screens, each opened from the main screen after logging in as anna. */
public class DrawerListsTest extends AppTestCase {

    @Test
    public void otherRespondentsGroupThenRespondentWithDetailsAndMap() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_item_other_respondents));
        OtherRespondentFragments screen = fragmentIn(main, OtherRespondentFragments.class);
        // Groups and children are looked up by title through titleOf, so the indexes used here
        // follow the adapter's current order.
        ExpandableListView groups = screen.requireView().findViewById(R.id.groupsListView);
        // anna's chosen groups open by themselves and load their logged-in respondents
        waitUntil("the respondents of Home care North", () -> childIndex(groups, "Home care North", "Bertil Ek") >= 0);
        int group = groupIndex(groups, "Home care North");
        assertTrue(groups.isGroupExpanded(group));
        assertFalse(groups.isGroupExpanded(groupIndex(groups, "Planned visits")));
        assertEquals(-1, childIndex(groups, "Home care North", "Erik Strom")); // not logged in
        int bertil = childIndex(groups, "Home care North", "Bertil Ek");
        // A click needs the flat list position: the group and child indexes are packed, then
        // mapped to the row's place on screen, which counts the expanded rows above it.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, bertil)), 0);

        RespondentActivity respondent = startedActivity(main, RespondentActivity.class);
        RecyclerView details = respondent.findViewById(R.id.respondentContent);
        // Both conditions are polled together: the request must have ended and the list must hold
        // the four rows read by position below.
        waitUntil("the respondent from the server", () -> !respondent.getServerController(0).isRequestExecuting()
                && details.getAdapter().getItemCount() == 4);
        // Without layout no view holders are bound and valueAt would get null from
        // findViewHolderForAdapterPosition.
        layOut(details);
        assertEquals("Bertil Ek", valueAt(details, 0));
        assertEquals(respondent.getString(R.string.on_duty), valueAt(details, 1));
        assertTrue(valueAt(details, 3).startsWith("Car 2 - "));

        Shadows.shadowOf(respondent).clickMenuItem(R.id.menu_show_map);
        // Running pending transactions makes the map fragment present before fragmentIn looks for
        // it.
        respondent.getSupportFragmentManager().executePendingTransactions();
        ObrazoMapFragment map = fragmentIn(respondent, ObrazoMapFragment.class);
        Respondent stored = core.getRepository().getRespondentByServerId("102");
        // The map receives the respondent's local database id, not the server id "102", so the
        // stored row is fetched to get the value to compare.
        assertEquals((long) stored.getId(), map.requireArguments().getLong(ObrazoMapFragment.KEY_RESPONDENT_INNER_ID));
        // Showing the map hides the respondent's detail list.
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void resourcesCallANumberThroughThePhoneWithALogLine() {
        // The permission is granted before login, so the tap below starts ACTION_CALL at once.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_item_resources));
        CallListFragment screen = fragmentIn(main, CallListFragment.class);
        RecyclerView list = screen.requireView().findViewById(R.id.itemsRecyclerView);
        waitUntil("the call list", () -> !screen.getServerController(0).isRequestExecuting() && list.getAdapter().getItemCount() == 3);
        layOut(list);
        View nurse = rowWithTitle(list, "Night nurse, Nurse");
        // The second number field is the one that is tapped, and its text is the dialled number.
        TextView second = nurse.findViewById(R.id.textViewTelephone2);
        assertEquals("+46701001000", second.getText().toString());
        assertEquals(View.GONE, nurse.findViewById(R.id.textViewTelephone3).getVisibility());

        // no Twilio calling for anna: the phone's own call, told to the server first
        second.performClick();
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+46701001000", call.getDataString());
        // The log line is matched in the "username message" form built by loggedMessages.
        waitUntil("the call's log line", () -> loggedMessages().contains("anna call:+46701001000"));
    }

    @Test
    public void objectsOpenTheActionUrlWithALogLine() {
        MainActivity main = logInToMain("anna", "anna123");
        // an object's action in the drawer opens its page
        openDrawerItem(main, "Storgatan 1");
        openDrawerItem(main, "Floor plan");
        assertEquals("https://example.org/objects/1/plan", loadedUrl(startedActivity(main, BrowserActivity.class)));

        // an object without actions opens the objects list
        openDrawerItem(main, "All objects");
        ObjectsFragment screen = fragmentIn(main, ObjectsFragment.class);
        RecyclerView list = screen.requireView().findViewById(R.id.itemsRecyclerView);
        // The list counts three objects once the request has ended, and only then is it laid out
        // and searched by title.
        waitUntil("the objects", () -> !screen.getServerController(0).isRequestExecuting() && list.getAdapter().getItemCount() == 3);
        layOut(list);
        rowWithTitle(list, "Kungsgatan 7").performClick();
        BrowserActivity browser = startedActivity(main, BrowserActivity.class);
        // The object's address goes into the map query with its space encoded as a plus, and the
        // same address becomes the browser's title.
        assertEquals("https://example.org/map?q=Kungsgatan+7", loadedUrl(browser));
        assertEquals("Kungsgatan 7", ((androidx.appcompat.widget.Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());
        waitUntil("the object's log line", () -> loggedMessages().contains("anna web:https://example.org/map?q=Kungsgatan+7"));
    }

    @Test
    public void searchObjectsThenInformationRequestOpensTheNewAlarm() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_item_search));
        SearchObjectFragment screen = fragmentIn(main, SearchObjectFragment.class);
        RecyclerView list = screen.requireView().findViewById(R.id.itemsRecyclerView);
        SwipeRefreshLayout swipe = screen.requireView().findViewById(R.id.swipeRefreshLayout);
        EditText search = ((TextInputLayout) screen.requireView().findViewById(R.id.searchInputLayout)).getEditText();
        // The listener is registered before any typing, so every search that answers is recorded
        // in this live list.
        List<String> searches = searchesSent();

        // too short: neither typing nor pulling asks the server
        search.setText("h");
        // The clock runs past the 300 ms pause, which shows that a one-letter query is not sent
        // even after the pause ends.
        settle(400);
        swipeToRefresh(swipe);
        settle(400);
        // The request id stays at -1 because no request has been started.
        assertEquals(-1, screen.getServerController(0).getRequestId());
        assertEquals(0, searches.size());
        // The spinner that swipeToRefresh turned on is turned off again when the query is too
        // short.
        assertFalse(swipe.isRefreshing());

        // typing settles for 300 ms before one search goes out for the final text
        search.setText("hu");
        // Trace: "hu" at 0 ms, "hug" at 100, "hugo" at 200; no gap reaches 300 ms, so nothing goes
        // out until 300 ms after the last edit.
        settle(100);
        search.setText("hug");
        settle(100);
        search.setText("hugo");
        // Right after the last edit no request has started yet.
        assertEquals(-1, screen.getServerController(0).getRequestId());
        settle(400);
        waitUntil("the found users", () -> list.getAdapter().getItemCount() == 1);
        // Exactly one query was answered, and it carries the final text.
        assertEquals(List.of("hugo"), searches);
        // pulling searches the field's text again
        swipeToRefresh(swipe);
        waitUntil("the second search", () -> searches.size() == 2);
        assertEquals("hugo", searches.get(1));

        layOut(list);
        assertEquals("Hugo Lind", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewTitle)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling lets the click's dialog fragment be added before it is found by tag.
        ShadowLooper.idleMainLooper();
        InformationRequestDialogFragment dialog = (InformationRequestDialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag(SearchObjectFragment.INFORMATION_REQUEST_DIALOG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        Spinner flags = alert.findViewById(R.id.spinnerAlarmType);
        // The alarm type spinner offers two choices; the second is picked and shows up as the
        // raised alarm's text below.
        assertEquals(2, flags.getCount());
        flags.setSelection(1);
        ((EditText) alert.findViewById(R.id.editText)).setText("  Check the evening medication  ");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the server raises the alarm; the alarms are fetched and the new one opens
        waitUntil("the alarm screen", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        JsonArray alarms = CentralServerStandIn.state("alarms").getAsJsonArray();
        // The newest alarm is the last entry in the server's array.
        JsonObject raised = alarms.get(alarms.size() - 1).getAsJsonObject();
        assertEquals("Check the evening medication", raised.get("TextMessage").getAsString());
        assertEquals("Planned visit", raised.get("AlarmText").getAsString());
        assertEquals("101", raised.get("respondent").getAsString());
        Alarm alarm = core.getRepository().getAlarmByServerId(raised.get("AlarmId").getAsString());
        Intent opened = Shadows.shadowOf(main).peekNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(startedActivity(main, AlarmActivity.class));
        // The intent carries the local database id of the alarm stored under the server's AlarmId;
        // the -1 default would fail this check.
        assertEquals((long) alarm.getId(), opened.getLongExtra(AlarmNotificationService.ALARM_ID, -1));
    }

    @Test
    public void responseCentreMenuItemsAndMyDetails() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, "Duty roster");
        // This entry hands an ACTION_VIEW intent to the system instead of opening the in-app
        // browser.
        Intent external = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/roster", external.getDataString());

        openDrawerItem(main, "Care handbook");
        assertEquals("https://example.org/handbook", loadedUrl(startedActivity(main, BrowserActivity.class)));

        // the app: its store page while it is missing, the app once it is there
        openDrawerItem(main, "Navigation");
        // While no launcher activity exists for the app's package, the entry opens its store page.
        assertEquals("market://details?id=com.google.android.apps.maps", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        // Registering a launcher activity for that package lets the package manager resolve it, so
        // the second press starts the app itself.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.apps.maps"), maps);
        openDrawerItem(main, "Navigation");
        assertEquals("com.google.android.maps.MapsActivity", Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // my details: the administration page that GetMyDetailsCommand, the last step of the login chain, stored
        openDrawerItem(main, main.getString(R.string.user_details));
        BrowserActivity details = startedActivity(main, BrowserActivity.class);
        assertEquals(core.getUserSettings().getServerUrl() + "/admin/respondents/101", loadedUrl(details));
    }

    @Test
    public void myGroupsJoinsAnotherGroupAndGoesBack() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_item_my_groups));
        SelectRespondentGroupFragment screen = fragmentIn(main, SelectRespondentGroupFragment.class);
        RecyclerView groups = screen.requireView().findViewById(R.id.groupsRecyclerView);
        // the stored groups show at once; the press counts once the refresh from the server is in
        waitUntil("the groups", () -> groups.getAdapter().getItemCount() == 3
                && !screen.getServerController(0).isRequestExecuting());
        layOut(groups);
        // Only rows that are attached are scanned, which the layout above ensures for all three.
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView group = groups.getChildAt(i).findViewById(R.id.checkboxGroupName);
            if ("Planned visits".contentEquals(group.getText())) group.performClick();
        }
        // This button saves the new selection and returns to the alarm tabs.
        screen.requireView().findViewById(R.id.buttonLogin).performClick();
        waitUntil("the way back", () -> fragmentIn(main, AlarmsTabsFragment.class) != null);
        for (JsonElement e : CentralServerStandIn.state("respondents").getAsJsonArray()) {
            if (e.getAsJsonObject().get("Username").getAsString().equals("anna")) {
                // The ids are sorted before the comparison so that the server's order doesn't
                // matter; joining one more group gives three ids.
                assertEquals("[\"10\",\"11\",\"12\"]", sorted(e.getAsJsonObject().get("selectedGroups").toString()));
            }
        }
    }

    // ---- helpers

    private static int groupIndex(ExpandableListView list, String title) {
        // The method gives -1 while no adapter is set yet, so waitUntil keeps polling instead of
        // failing.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            if (title.equals(titleOf(adapter.getGroup(g)))) return g;
        }
        return -1;
    }

    private static int childIndex(ExpandableListView list, String groupTitle, String childTitle) {
        // A missing group gives -1 and the child loop is skipped.
        int g = groupIndex(list, groupTitle);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int c = 0; g >= 0 && c < adapter.getChildrenCount(g); c++) {
            if (childTitle.equals(titleOf(adapter.getChild(g, c)))) return c;
        }
        return -1;
    }

    /**
     * A group's title is its description and a respondent's is its name; any other item falls back
     * to its string form.
     */
    private static String titleOf(Object item) {
        if (item instanceof com.obrazo.reception.storage.database.greeendao.RespondentGroup)
            return ((com.obrazo.reception.storage.database.greeendao.RespondentGroup) item).getDescription();
        if (item instanceof Respondent) return ((Respondent) item).getName();
        return String.valueOf(item);
    }

    private static void layOut(RecyclerView list) {
        // Measure specs of 0 mean UNSPECIFIED with size 0, and the fixed 480 by 2000 layout then
        // binds the rows without a real window.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    private static String valueAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewValue)).getText().toString();
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        // Only attached children are searched, so the list must be laid out first; a missing row
        // fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewTitle);
            if (title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static String loadedUrl(BrowserActivity browser) {
        // Reads, from the WebView's shadow, the last URL passed to loadUrl.
        return Shadows.shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** "username message" of each line the app logged on the server. */
    private static List<String> loggedMessages() {
        // The list is rebuilt from the server's current state on every call, so a waitUntil that
        // polls it sees new lines.
        List<String> lines = new ArrayList<>();
        for (JsonElement e : CentralServerStandIn.state("debugLog").getAsJsonArray())
            lines.add(e.getAsJsonObject().get("username").getAsString() + " " + e.getAsJsonObject().get("message").getAsString());
        return lines;
    }

    /** The queries of the searches that come back, in order. */
    private List<String> searchesSent() {
        List<String> queries = new ArrayList<>();
        core.getServiceHelper().addListener(new ServiceHelper.OnServiceResultListener() {
            @Override
            public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle data, long nested) {
                // Every service result passes through here; only search results are kept, with the
                // query read from the extra named after the command class.
                if (SearchObjectsCommand.class.getName().equals(intent.getAction()))
                    queries.add(intent.getStringExtra(SearchObjectsCommand.class.getName() + ".extra.QUERY"));
            }
        });
        return queries;
    }

    /** Lets the main thread's clock run on, as the typing pause would. */
    private static void settle(long millis) {
        // Runs the main looper's tasks that fall due within the given time, moving its clock
        // forward by that amount.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The end of the pull gesture: the layout shows its spinner and calls its refresh listener (on
     * a device it does so when the spinner's view animation ends, which Robolectric doesn't draw).
     */
    private static void swipeToRefresh(SwipeRefreshLayout swipe) {
        try {
            // The refresh listener is private, so it is read by reflection.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing only shows the spinner and doesn't call the listener, so the listener
            // is then called by hand.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String sorted(String jsonArray) {
        // Brackets are stripped, the quoted ids are split on commas and sorted as strings, and the
        // result is rejoined; "[\"12\",\"10\",\"11\"]" becomes "[\"10\",\"11\",\"12\"]".
        String[] ids = jsonArray.replaceAll("[\\[\\]]", "").split(",");
        java.util.Arrays.sort(ids);
        return "[" + String.join(",", ids) + "]";
    }
}
