/*
 * Drives the alarm lists of the main screen the way a user does: switching tabs, pulling to
 * refresh, sorting, the planning view, the single-list setting, the PIN unlock and the rotating
 * corridor screen. Every test first logs a respondent in and reaches a list through the shared
 * helpers. It then compares the rows as shown, where a row is either a section title or an alarm's
 * user name, so the expected lists mix the two. Lists update on their own after a refresh or a
 * settings change, so results are awaited with waitUntil or waitForRows rather than read at once.
 * The corridor test swaps Rx's computation scheduler for a TestScheduler and restores it in a
 * finally block.
 */
package com.obrazo.reception.ui.alarm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.obrazo.reception.R;
import com.obrazo.reception.model.SortType;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.CorridorAlarmsActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The alarm lists: tabs, refresh, sort, sections, the single list, the scheduled view, the unlock on open, corridor mode. */
public class AlarmListTest extends AlarmScreenTest {

    @Test
    public void tabsRefreshIntoSectionsAndSortAsChosen() {
        MainActivity main = logInToMain("anna", "anna123");
        // Seven rows here means three section titles and four alarms.
        AlarmsListFragment mine = refreshedTab(main, 0, 7);
        assertEquals(Arrays.asList("Assigned alarms", "Greta Holm", "Not responded alarms", "Johan Alm",
                "My alarms", "Johan Alm", "Hugo Lind"), rows(mine));
        AlarmsTabsFragment tabs = fragmentIn(main, AlarmsTabsFragment.class);

        // Tab 1 holds the responded alarms, and this user has two of them.
        assertEquals(Arrays.asList("Ingrid Sjo", "Ingrid Sjo"), waitForRows(showTab(tabs, 1), 2));
        AlarmsListFragment deactivated = showTab(tabs, 2);
        // The default order is by priority, descending: Greta's (2) before Johan's (1).
        assertEquals(Arrays.asList("Greta Holm", "Johan Alm"), waitForRows(deactivated, 2));

        // Sort alphabetically, descending: the choice is kept and the list follows it.
        chooseSort(main, 2, false);
        // The sort choice is stored in the user settings, so it persists beyond this dialog.
        // Option 2 of the sort dialog is the alphabetical one.
        assertEquals(SortType.SortTypeAlphabetically.getValue(), core.getUserSettings().getSelectedSortType());
        assertEquals(false, core.getUserSettings().getSortOrderAsc());
        // The list re-sorts after the dialog closes rather than at once, so the order is awaited.
        waitUntil("the list sorted by name, descending", () -> rows(deactivated).equals(Arrays.asList("Johan Alm", "Greta Holm")));
        chooseSort(main, 2, true);
        waitUntil("the list sorted by name, ascending", () -> rows(deactivated).equals(Arrays.asList("Greta Holm", "Johan Alm")));
    }

    @Test
    public void scheduledViewOfAPlanningGroupAndTheSingleList() {
        // Planned visits uses the planning view: the list gets the scheduled / unscheduled tabs.
        MainActivity main = logInToMain("anna", "anna123", "Planned visits");
        // This login, with the planning group chosen, gives nine rows before any scheduled tab is
        // picked.
        AlarmsListFragment mine = refreshedTab(main, 0, 9);
        TabLayout scheduled = mine.requireView().findViewById(R.id.tabsScheduled);
        scheduled.getTabAt(1).select();
        // Planned alarms only, the nearest planned time first.
        waitUntil("the planned visits", () -> rows(mine).equals(Arrays.asList("Not responded alarms", "Greta Holm", "Hugo Lind")));
        // Scheduled tab 2 shows the unplanned alarms with their sections, the same layout the
        // plain list gives.
        scheduled.getTabAt(2).select();
        waitUntil("the unplanned alarms", () -> rows(mine).equals(Arrays.asList("Assigned alarms", "Greta Holm",
                "Not responded alarms", "Johan Alm", "My alarms", "Johan Alm", "Hugo Lind")));

        // The single list (the look-and-feel setting) shows every alarm in one list.
        core.getUserSettings().setAlarmListType("single");
        // The list type alone does not switch the view. The changed flag is also set, and the list
        // is rebuilt when the alarms drawer item is opened again.
        core.getUserSettings().setAlarmListTypeByChanged(true);
        openDrawerItem(main, main.getString(R.string.drawer_item_alarms));
        waitUntil("the single list", () -> fragmentIn(main, AlarmsListFragment.class) != null);
        AlarmsListFragment single = fragmentIn(main, AlarmsListFragment.class);
        // The single list is expected to hold ten rows.
        assertEquals(10, waitForRows(single, 10).size());
    }

    @Test
    public void sharedKeyAsksThePinBeforeTheAlarmOpens() {
        // This respondent's alarm is behind a shared key, so tapping it asks for a PIN before
        // anything opens.
        MainActivity main = logInToMain("frida", "frida123");
        AlarmsListFragment mine = refreshedTab(main, 0, 3);
        row(mine, "Greta Holm").performClick();
        waitUntil("the PIN dialog", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG") != null);

        enterPin(main, "1234");
        waitUntil("the wrong-PIN error", () -> main.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG") != null);
        // After a wrong PIN no activity has started. The PIN dialog has closed, so the row must be
        // tapped again for a second try.
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());

        row(mine, "Greta Holm").performClick();
        waitUntil("the PIN dialog", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG") != null);
        enterPin(main, "4711");
        AlarmActivity alarm = startedActivity(main, AlarmActivity.class);
        assertEquals("Greta Holm", alarm.getSupportActionBar().getTitle());
    }

    @Test
    public void corridorModeShowsUnansweredAndPresenceAlarmsInTurn() {
        MainActivity main = logInToMain("frida", "frida123");
        // The screen turns its alarms every few seconds on Rx's computation clock, which the test drives.
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request now gets this clock, so the rotation moves only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            openDrawerItem(main, main.getString(R.string.drawer_item_corridor));
            CorridorAlarmsActivity corridor = startedActivity(main, CorridorAlarmsActivity.class);
            TextView unanswered = corridor.findViewById(R.id.textViewUnansweredAlarm);
            TextView presence = corridor.findViewById(R.id.textViewAnsweredAlarm);
            waitUntil("both groups shown", () -> corridor.findViewById(R.id.backgroundViewUnansweredAlarm).getVisibility() == View.VISIBLE
                    && corridor.findViewById(R.id.backgroundViewAnsweredAlarm).getVisibility() == View.VISIBLE);
            List<String> shown = new ArrayList<>();
            for (int turn = 0; turn < 3; turn++) {
                // triggerActions runs the work that is due now, and idling the main looper lets
                // the UI updates it posted reach the text views before they are read.
                clock.triggerActions();
                ShadowLooper.idleMainLooper();
                shown.add(unanswered.getText() + " / " + presence.getText());
                // Advancing by the screen's own delay brings the next turn due, and the loop reads
                // three turns.
                clock.advanceTimeBy(CorridorAlarmsActivity.getDelayForCorridorAlarm(), TimeUnit.SECONDS);
            }
            // With two alarms per group, the third turn comes back to the first pair.
            assertEquals(Arrays.asList("Greta Holm / Ingrid Sjo", "Johan Alm / Johan Alm", "Greta Holm / Ingrid Sjo"), shown);
        } finally {
            // Resetting the handler to null restores the default scheduler for later tests, even
            // when an assertion fails.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    private static void enterPin(MainActivity main, String pin) {
        AlertDialog dialog = dialog(main, "TAG_UNLOCK_DIALOG");
        ((TextView) dialog.findViewById(R.id.editText)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's removal is awaited so that the next step sees its outcome: an error dialog
        // or a started alarm.
        waitUntil("the PIN dialog gone", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG") == null);
    }
}
