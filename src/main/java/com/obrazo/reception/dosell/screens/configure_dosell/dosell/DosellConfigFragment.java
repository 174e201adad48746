/*
 * Builds the settings form from the presenter's show calls and turns user choices back into device
 * values: the sound level is the position plus one, the melody is the position itself, and
 * reminder and delay values are looked up in the arrays last passed in. Listeners and dialog
 * callbacks are attached in onStart and removed in onStop, with restored dialogs found again by
 * tag. A reset runs through two dialogs whose positive buttons call confirmResetDosell and then
 * confirmResetDosellComplete.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

/**
 * Dosell settings: shows the patient and one spinner per setting. A spinner change is sent to the
 * presenter only when the user picks another entry; positions set from the presenter's values are
 * remembered in the spinner's tag so they are not sent back.
 */
public class DosellConfigFragment
        extends DosellLoadBaseFragment<DosellConfigFragmentContract.View,
        DosellConfigFragmentViewState,
        DosellConfigFragmentContract.Router,
        DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState>>
        implements DosellConfigFragmentContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Key of the boolean that createArguments writes and onCreate reads back.
     */
    private static final String KEY_FROM_DOSELL_MENU = DosellConfigFragment.class.getCanonicalName() + ".extra.FROM_DOSELL_MENU";
    /**
     * Each dialog tag is used both to show the dialog and to find a restored copy in onStart and
     * onStop.
     */
    private static final String DIALOG_CONFIRM_RESET = DosellConfigFragment.class.getCanonicalName() + ".extra.DIALOG_CONFIRM_RESET";
    private static final String DIALOG_SUCCESS_RESET = DosellConfigFragment.class.getCanonicalName() + ".extra.DIALOG_SUCCESS_RESET";

    /**
     * When opened from the Dosell menu the screen is left with back; after the initial
     * configuration an apply item leads on to the Dosell menu.
     */
    private boolean fromDosellMenu;

    private TextView textViewUserName;
    private TextView textViewDateOfBirth;
    private Spinner spinnerSoundLevel;
    private Spinner spinnerMelody;
    private Spinner spinnerLocalReminder;
    private Spinner spinnerSendReminder;
    private Spinner spinnerMissedNotificationDelay;
    /**
     * Rows wrapping the optional spinners, so a hidden setting takes no space.
     */
    private View layoutSendReminder;
    private View layoutMissedNotificationDelay;
    private Button buttonResetDosell;

    /**
     * The values offered by each value spinner, in spinner order.
     */
    private byte[] localReminderValues;
    /**
     * onItemSelected indexes these arrays only after isUserSelection passes, which needs a tag
     * that showSelection sets after the array has been stored.
     */
    private byte[] sendReminderValues;
    private short[] missedNotificationDelayValues;

    /**
     * One listener serves all five spinners and tells them apart by comparing the parent with each
     * field.
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Drops the callbacks caused by the fragment's own setSelection. Example: the
            // presenter shows position 2, so the tag is 2 and the resulting callback at 2 is
            // ignored; the user then picks 0, the tag becomes 0 and setSoundLevel receives 1.
            if (!isUserSelection(parent, position)) {
                return;
            }
            if (parent == spinnerSoundLevel) {
                // Positions 0, 1, 2 are device levels 1, 2, 3.
                presenter.setSoundLevel((byte) (position + 1));
            } else if (parent == spinnerMelody) {
                // The position is sent unchanged, matching showMelodySpinner, which selects the
                // melody value directly as a position.
                presenter.setMelody((byte) position);
            } else if (parent == spinnerLocalReminder) {
                // Example: with source {1, 3, 7}, position 2 sends 7.
                presenter.setLocalReminder(localReminderValues[position]);
            } else if (parent == spinnerSendReminder) {
                presenter.setSendReminder(sendReminderValues[position]);
            } else if (parent == spinnerMissedNotificationDelay) {
                presenter.setMissedNotificationsDelay(missedNotificationDelayValues[position]);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public static Bundle createArguments(boolean fromDosellMenu) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_DOSELL_MENU, fromDosellMenu);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments fromDosellMenu stays false, so the apply menu is shown.
        if (getArguments() != null) {
            fromDosellMenu = getArguments().getBoolean(KEY_FROM_DOSELL_MENU);
        }
        super.onCreate(savedInstanceState);
        // The options menu, and with it the apply item, exists only when the screen was not opened
        // from the Dosell menu.
        setHasOptionsMenu(!fromDosellMenu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dosell_config, container, false);
        textViewUserName = view.findViewById(R.id.textViewUsername);
        textViewDateOfBirth = view.findViewById(R.id.textViewDateOfBirth);
        spinnerSoundLevel = view.findViewById(R.id.spinnerSoundLevel);
        spinnerMelody = view.findViewById(R.id.spinnerMelody);
        spinnerLocalReminder = view.findViewById(R.id.spinnerLocalReminder);
        spinnerSendReminder = view.findViewById(R.id.spinnerSendReminder);
        spinnerMissedNotificationDelay = view.findViewById(R.id.spinnerMissedNotificationDelay);
        layoutSendReminder = view.findViewById(R.id.layoutSendReminder);
        layoutMissedNotificationDelay = view.findViewById(R.id.layoutMissedNotificationDelay);
        buttonResetDosell = view.findViewById(R.id.buttonResetDosell);

        // Fixed-label spinners get their adapters once here; the value spinners get theirs only
        // when the presenter supplies source arrays through showValues.
        spinnerSoundLevel.setAdapter(createAdapter(getResources().getStringArray(R.array.dosell_sound_levels)));
        spinnerMelody.setAdapter(createAdapter(getResources().getStringArray(R.array.dosell_melodies)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set in onStart and cleared in onStop, like the other Dosell screens.
        spinnerSoundLevel.setOnItemSelectedListener(onItemSelectedListener);
        spinnerMelody.setOnItemSelectedListener(onItemSelectedListener);
        spinnerLocalReminder.setOnItemSelectedListener(onItemSelectedListener);
        spinnerSendReminder.setOnItemSelectedListener(onItemSelectedListener);
        spinnerMissedNotificationDelay.setOnItemSelectedListener(onItemSelectedListener);
        // A click only asks the presenter; the confirmation dialog appears when the presenter
        // calls showConfirmResetDosell.
        buttonResetDosell.setOnClickListener(v -> presenter.resetDosell());

        // Dialogs are shown on the parent fragment manager, so they are looked up there; a copy
        // restored after recreation has no listener until it is set again here.
        Fragment confirmReset = getParentFragmentManager().findFragmentByTag(DIALOG_CONFIRM_RESET);
        if (confirmReset instanceof MessageDialogFragment) {
            ((MessageDialogFragment) confirmReset).setMessageDialogListener(this);
        }
        Fragment successReset = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_RESET);
        if (successReset instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) successReset).setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the listeners gone, no selection reaches the presenter while the fragment is
        // stopped.
        spinnerSoundLevel.setOnItemSelectedListener(null);
        spinnerMelody.setOnItemSelectedListener(null);
        spinnerLocalReminder.setOnItemSelectedListener(null);
        spinnerSendReminder.setOnItemSelectedListener(null);
        spinnerMissedNotificationDelay.setOnItemSelectedListener(null);
        buttonResetDosell.setOnClickListener(null);

        Fragment confirmReset = getParentFragmentManager().findFragmentByTag(DIALOG_CONFIRM_RESET);
        if (confirmReset instanceof MessageDialogFragment) {
            ((MessageDialogFragment) confirmReset).setMessageDialogListener(null);
        }
        Fragment successReset = getParentFragmentManager().findFragmentByTag(DIALOG_SUCCESS_RESET);
        if (successReset instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) successReset).setListener(null);
        }
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new DosellConfigFragmentModule())
                .inject(this);
    }

    @Override
    protected DosellConfigFragmentContract.Router initRouter() {
        return new DosellConfigFragmentRouter(getLifecycleActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_initial_config_dosell, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The apply item hands over to presenter.forward, which decides where to go next.
        if (item.getItemId() == R.id.menu_apply_configure) {
            presenter.forward();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* -- DosellConfigFragmentContract.View -- */

    @Override
    public void showPatientInfo(PatientViewData patientViewData) {
        textViewUserName.setText(patientViewData.getName());
        textViewDateOfBirth.setText(patientViewData.getDateOfBirth());
    }

    @Override
    public void showSoundLevelSpinner(byte position) {
        // Passed through as a spinner position, which the contract distinguishes from the device
        // level.
        showSelection(spinnerSoundLevel, position);
    }

    @Override
    public void showMelodySpinner(byte melody) {
        showSelection(spinnerMelody, melody);
    }

    @Override
    public void showLocalReminderSpinner(byte days, byte defaultDays, byte[] source) {
        // The array is stored before the adapter is built, so a later user choice indexes the same
        // array the labels came from.
        localReminderValues = source;
        showValues(spinnerLocalReminder, daysLabels(source), positionOf(source, days, defaultDays));
    }

    @Override
    public void showSendReminderSpinner(byte days, byte defaultDays, byte[] source) {
        sendReminderValues = source;
        // Setting VISIBLE undoes an earlier hideSendReminderSpinner on the same view.
        layoutSendReminder.setVisibility(View.VISIBLE);
        showValues(spinnerSendReminder, daysLabels(source), positionOf(source, days, defaultDays));
    }

    @Override
    public void hideSendReminderSpinner() {
        layoutSendReminder.setVisibility(View.GONE);
    }

    @Override
    public void showMissedNotificationDelaySpinner(short minutes, short defaultMinutes, short[] source) {
        missedNotificationDelayValues = source;
        layoutMissedNotificationDelay.setVisibility(View.VISIBLE);
        // Same selection rule as positionOf, written out for short values.
        String[] labels = new String[source.length];
        int position = 0;
        for (int i = 0; i < source.length; i++) {
            labels[i] = getString(R.string.dosell_minutes_format, source[i]);
            if (source[i] == defaultMinutes) {
                position = i;
            }
        }
        // Runs after the default loop, so an exact match of minutes overrides the default; if
        // neither is found the first entry stays selected. Example: source {5, 15, 30}, minutes 20
        // and default 15 select position 1.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == minutes) {
                position = i;
            }
        }
        showValues(spinnerMissedNotificationDelay, labels, position);
    }

    @Override
    public void hideMissedNotificationDelaySpinner() {
        layoutMissedNotificationDelay.setVisibility(View.GONE);
    }

    @Override
    public void showResetConfigButton() {
        // There is no matching hide method, so once shown the button stays visible for this view.
        buttonResetDosell.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmResetDosell() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(DIALOG_CONFIRM_RESET,
                getString(R.string.dosell_reset),
                getString(R.string.dosell_confirm_reset),
                getString(android.R.string.ok),
                getString(R.string.cancel));
        // The listener is set directly on this new instance; a copy restored after recreation gets
        // it in onStart instead.
        dialog.setMessageDialogListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_CONFIRM_RESET);
    }

    @Override
    public void showSuccessResetDosell(String message) {
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(DIALOG_SUCCESS_RESET,
                getString(R.string.dosell_reset),
                message,
                R.drawable.check_circle,
                ContextCompat.getColor(requireContext(), R.color.light_green_btn_color));
        // Must be confirmed, because confirming ends the Dosell workflow.
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getParentFragmentManager(), DIALOG_SUCCESS_RESET);
    }

    /* -- dialog callbacks -- */

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // DIALOG_ERROR comes from the base fragment.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            // The error dialog is shown by the base fragment, but its positive button is answered
            // here because this fragment is the listener.
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_SUCCESS_RESET)) {
            presenter.confirmResetDosellComplete();
        }
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_CONFIRM_RESET)) {
            // The negative button does nothing, so cancelling leaves the Dosell untouched.
            presenter.confirmResetDosell();
        }
    }

    @Override
    public void onMessageDialogNegative(String tag) {
        // do nothing
    }

    /* -- spinners -- */

    private ArrayAdapter<String> createAdapter(String[] labels) {
        // The first layout draws the closed spinner and the second draws the rows of the open
        // list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.dosell_navigation_dropdown_spinner_item, labels);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return adapter;
    }

    private void showValues(Spinner spinner, String[] labels, int position) {
        // A new adapter on each call replaces the whole list of labels, so the presenter can
        // change the offered values at any time.
        spinner.setAdapter(createAdapter(labels));
        showSelection(spinner, position);
    }

    /**
     * A position outside the spinner's entries is shown as the first entry.
     */
    private void showSelection(Spinner spinner, int position) {
        // Example: with three entries, position 5 or -1 is shown as entry 0.
        if (position < 0 || position >= spinner.getCount()) {
            position = 0;
        }
        // The tag must be set before setSelection, so the callback that setSelection fires sees
        // the same position and isUserSelection rejects it.
        spinner.setTag(position);
        spinner.setSelection(position);
    }

    /**
     * False for the position last shown from the presenter, and before anything was shown, so
     * only a real choice of the user is sent to the Dosell.
     */
    private boolean isUserSelection(AdapterView<?> spinner, int position) {
        Object shown = spinner.getTag();
        // Example: tag 1 and position 1 returns false; tag 1 and position 2 returns true and moves
        // the tag to 2.
        if (!(shown instanceof Integer) || (Integer) shown == position) {
            return false;
        }
        // Updating the tag keeps a repeated callback for the same choice from being sent twice.
        spinner.setTag(position);
        return true;
    }

    private String[] daysLabels(byte[] source) {
        String[] labels = new String[source.length];
        for (int i = 0; i < source.length; i++) {
            // Each label is the days format filled with the byte value, in source order, so label
            // i matches source[i].
            labels[i] = getString(R.string.dosell_days_format, source[i]);
        }
        return labels;
    }

    /**
     * Picks the entry equal to value, otherwise the entry equal to defaultValue, otherwise 0; when
     * an array holds a value twice, the later position wins. Example: source {1, 3, 7}, value 5
     * and default 3 give position 1, while value 7 gives 2.
     */
    private int positionOf(byte[] source, byte value, byte defaultValue) {
        int position = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] == defaultValue) {
                position = i;
            }
        }
        for (int i = 0; i < source.length; i++) {
            if (source[i] == value) {
                position = i;
            }
        }
        return position;
    }
}
