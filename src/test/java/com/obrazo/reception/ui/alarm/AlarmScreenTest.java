package com.obrazo.reception.ui.alarm;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter.AlarmsTab;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the alarm tests share: reaching a list and an alarm through the app, and reading screens and dialogs. */
public abstract class AlarmScreenTest extends AppTestCase {
    /**
     * Pager positions 0 to 2 in this order. Any other position throws
     * ArrayIndexOutOfBoundsException in showTab.
     */
    private static final AlarmsTab[] TABS = {AlarmsTab.TabAlarmMyAndNotResponded, AlarmsTab.TabAlarmResponded, AlarmsTab.TabAlarmDeactivated};

    /** Shows the alarm tab of the main screen and pulls its list to refresh, waiting for the given number of rows. */
    protected AlarmsListFragment refreshedTab(MainActivity main, int position, int rows) {
        waitUntil("the alarm tabs", () -> fragmentIn(main, AlarmsTabsFragment.class) != null);
        AlarmsListFragment list = showTab(fragmentIn(main, AlarmsTabsFragment.class), position);
        // The refresh runs only after the tab's fragment is resumed and its view exists.
        pullToRefresh(list);
        waitForRows(list, rows);
        return list;
    }

    /** The main screen the alarms were opened from (anna's, once logged in). */
    protected MainActivity mainScreen;

    /** Logs anna in (once), refreshes the list, taps the alarm of the named user on the tab and waits for its details. */
    protected AlarmActivity openAlarm(int tab, String name) {
        return openAlarm(tab, name, 1);
    }

    /** As openAlarm(tab, name), for the n-th alarm of that user on the tab. */
    protected AlarmActivity openAlarm(int tab, String name, int occurrence) {
        if (mainScreen == null) mainScreen = logInToMain("anna", "anna123");
        MainActivity main = mainScreen;
        waitUntil("the alarm tabs", () -> fragmentIn(main, AlarmsTabsFragment.class) != null);
        // Only the first tab is refreshed. The wanted tab is read afterwards.
        pullToRefresh(showTab(fragmentIn(main, AlarmsTabsFragment.class), 0));
        AlarmsListFragment list = showTab(fragmentIn(main, AlarmsTabsFragment.class), tab);
        // Waits until the user has at least that many rows on the tab.
        waitUntil("the alarm of " + name, () -> rows(list).stream().filter(name::equals).count() >= occurrence);
        row(list, name, occurrence).performClick();
        AlarmActivity alarm = startedActivity(main, AlarmActivity.class);
        // More than one detail row means the details have loaded.
        waitUntil("the alarm's details", () -> details(alarm).size() > 1);
        return alarm;
    }

    protected static AlarmsListFragment showTab(AlarmsTabsFragment tabs, int position) {
        ViewPager pager = tabs.requireView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // The pager creates its fragments as it needs them. Waiting for this tab's fragment to be
        // resumed makes sure its view exists.
        waitUntil("tab " + position, () -> listOf(tabs, TABS[position]) != null && listOf(tabs, TABS[position]).isResumed());
        return listOf(tabs, TABS[position]);
    }

    private static AlarmsListFragment listOf(AlarmsTabsFragment tabs, AlarmsTab tab) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Matched by the ALARM_TAB argument the fragment was created with; enum values can be
            // compared with ==.
            if (f instanceof AlarmsListFragment && f.requireArguments().get(AlarmsListFragment.ALARM_TAB) == tab) return (AlarmsListFragment) f;
        }
        return null;
    }

    /** The swipe gesture ends in the layout's refresh listener; that listener is called here. */
    protected static void pullToRefresh(AlarmsListFragment list) {
        SwipeRefreshLayout swipe = list.requireView().findViewById(R.id.swipeRefreshLayout);
        // Reads the private listener field by name. If the library renames "mListener", this
        // fails.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    /**
     * A RecyclerView has children only after measure and layout. At 480 by 6000 px every row of
     * these lists is bound, and rows past 6000 px would be left out.
     */
    private static RecyclerView laidOut(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 6000);
        return recycler;
    }

    /** The rows of an alarm list as shown: a section's title, or an alarm's user name. */
    protected static List<String> rows(AlarmsListFragment list) {
        RecyclerView recycler = laidOut(list.requireView().findViewById(R.id.itemsRecyclerView));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView text = row.findViewById(R.id.section_text);
            // Section rows carry section_text; alarm rows fall back to the user's name. A row with
            // neither throws NullPointerException.
            if (text == null) text = row.findViewById(R.id.textViewAlarmName);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    protected static List<String> waitForRows(AlarmsListFragment list, int count) {
        // The count must match exactly, not just be reached.
        waitUntil(count + " rows", () -> rows(list).size() == count);
        return rows(list);
    }

    /** The first row of the named user's alarm. */
    protected static View row(AlarmsListFragment list, String name) {
        return row(list, name, 1);
    }

    protected static View row(AlarmsListFragment list, String name, int occurrence) {
        RecyclerView recycler = laidOut(list.requireView().findViewById(R.id.itemsRecyclerView));
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.textViewAlarmName);
            // The pre-decrement counts the matches. With occurrence 2, the first match is skipped
            // and the second is returned.
            if (text != null && name.contentEquals(text.getText()) && --occurrence == 0) return recycler.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    /** Each detail row as "label: value" (a row whose label is hidden gives its value alone). */
    protected static List<String> rowTexts(RecyclerView recycler) {
        laidOut(recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView label = recycler.getChildAt(i).findViewById(R.id.textViewLabel);
            TextView value = recycler.getChildAt(i).findViewById(R.id.textViewValue);
            rows.add(label.getVisibility() == View.VISIBLE ? label.getText() + ": " + value.getText() : value.getText().toString());
        }
        return rows;
    }

    protected static List<String> details(AlarmActivity alarm) {
        return rowTexts(alarm.findViewById(R.id.detailsRecyclerView));
    }

    /** The given view of the detail row whose label (or, for a hidden label, value) starts with the text. */
    protected static View rowView(RecyclerView recycler, String label, int id) {
        List<String> texts = rowTexts(recycler);
        for (int i = 0; i < texts.size(); i++) {
            // The first row that starts with the label wins, so "User notes" finds "User notes
            // (2)". The text index equals the child index, since both come from the same layout.
            if (texts.get(i).startsWith(label)) return recycler.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no row " + label + " in " + texts);
    }

    protected static View action(RecyclerView recycler, String label) {
        return rowView(recycler, label, R.id.imageButtonAction);
    }

    protected static List<String> log(AlarmActivity alarm) {
        ViewGroup container = alarm.findViewById(R.id.alarmLogContainer);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Log entries reuse the textViewAlarmName id for their text.
            lines.add(((TextView) container.getChildAt(i).findViewById(R.id.textViewAlarmName)).getText().toString());
        }
        return lines;
    }

    /** The shown dialog of the dialog fragment with the tag, in the activity or any of its fragments. */
    protected static AlertDialog dialog(FragmentActivity activity, String tag) {
        waitUntil("dialog " + tag, () -> findFragment(activity.getSupportFragmentManager(), tag) != null
                && ((DialogFragment) findFragment(activity.getSupportFragmentManager(), tag)).getDialog() != null);
        Dialog dialog = ((DialogFragment) findFragment(activity.getSupportFragmentManager(), tag)).getDialog();
        ListView list = dialog.findViewById(R.id.listView);
        if (list != null) {
            // The dialog's list has no children until it is measured and laid out, and choose
            // needs getChildAt.
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
        }
        return (AlertDialog) dialog;
    }

    protected static Fragment findFragment(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment f : manager.getFragments()) {
            // The tag in this manager wins. Otherwise the search goes depth first through added
            // fragments and stops at the first one found.
            if (found == null && f.isAdded()) found = findFragment(f.getChildFragmentManager(), tag);
        }
        return found;
    }

    /** Picks an option of the options dialog with the tag; returns the options it offered. */
    protected static List<String> choose(FragmentActivity activity, String tag, String option) {
        ListView options = dialog(activity, tag).findViewById(R.id.listView);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) offered.add(String.valueOf(options.getItemAtPosition(i)));
        int position = offered.indexOf(option);
        if (position < 0) throw new AssertionError("no option " + option + " in " + offered);
        // The position also serves as the row id.
        options.performItemClick(options.getChildAt(position), position, position);
        return offered;
    }

    /** Types into the input dialog with the tag and presses OK; returns whether OK was enabled for an empty text. */
    protected static boolean typeAndConfirm(FragmentActivity activity, String tag, String text) {
        AlertDialog dialog = dialog(activity, tag);
        TextView input = dialog.findViewById(R.id.editText);
        // Two spaces, so the check covers whitespace-only text, not just empty text.
        input.setText("  ");
        boolean okWhenBlank = dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the result of OK lands before returning.
        ShadowLooper.idleMainLooper();
        return okWhenBlank;
    }

    protected static void chooseSort(MainActivity main, int option, boolean ascending) {
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_sort);
        AlertDialog dialog = dialog(main, "TAG_SORT_OPTIONS_DIALOG");
        ListView options = dialog.findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(option), option, option);
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(ascending);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the server's alarm holds the text and the screen's request has ended (its progress is gone). */
    protected void waitForServer(FragmentActivity screen, String alarmId, String text) {
        waitUntil("\"" + text + "\" at the server", () -> serverXml(alarmId).contains(text)
                && screen.getSupportFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT_TAG") == null);
    }

    /** The alarm as the server now has it (its formatted XML), read with the app's own token. */
    protected String serverXml(String alarmId) {
        // After the sessions have been expired this request is refused, and the test fails with an
        // AssertionError.
        return http("GET", "/api/alarms/" + alarmId + "/formated", "Bearer " + core.getUserSettings().getAuthToken(), null);
    }

    /** Another respondent acting on an alarm at the server meanwhile: signs in and posts to the alarm's endpoint. */
    protected static void otherRespondent(String user, String password, String alarmId, String action) {
        // The form body is not encoded, so the user and password must hold no "&" or "=".
        String token = http("POST", "/api/token", null, "grant_type=password&UserName=" + user + "&Password=" + password);
        // Keeps only the access_token value. The reply must be on one line, since "." does not
        // match line breaks.
        token = token.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // An empty body still sends a POST, with zero length.
        http("POST", "/api/alarms/" + alarmId + "/" + action, "Bearer " + token, "");
    }

    private static String http(String method, String path, String authorization, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CentralServerStandIn.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (authorization != null) c.setRequestProperty("Authorization", authorization);
            if (body != null) {
                // A null body sends nothing at all; an empty string sends a zero-length body.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A non-2xx reply makes getInputStream throw an IOException, which fails the test as
            // an AssertionError.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
