package com.obrazo.reception.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.DrawerMenuProvider;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItem;
import com.obrazo.reception.ui.adapter.MenuItems;
import com.obrazo.reception.ui.dialog.InputCodeDialogFragment;
import com.obrazo.reception.util.LockHelper;
import com.obrazo.reception.util.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The main screen: a toolbar, the navigation drawer built by the DrawerMenuProvider, and
 * content_frame, where the drawer's screens go (the alarms first). Actions that the unlock
 * setting protects, such as opening an alarm with a shared key, ask for the PIN here.
 */
public class MainActivity extends BaseNFCActivity implements InputCodeDialogFragment.OnInputCodeDialogListener {

    private static final String TAG_UNLOCK_DIALOG = "TAG_UNLOCK_DIALOG";

    @Inject
    DrawerMenuProvider drawerMenuProvider;
    @Inject
    AlarmActivityRouter alarmActivityRouter;

    private DrawerLayout drawerLayout;
    private ExpandableListView drawerListView;
    private DrawerExpandableListAdapter drawerAdapter;
    private final LockHelper lockHelper = new LockHelper();

    /**
     * Actions that may need the unlock PIN before they run.
     */
    public enum ActionCanRequireUnlock {
        OpenAlarmDetails
    }

    /**
     * An action that may need the unlock PIN, with the inner id of the alarm it is about. Posted
     * on the bus; it travels with the PIN dialog, so it is Serializable.
     */
    public static class ActionCanRequireUnlockData implements Serializable {
        private final ActionCanRequireUnlock action;
        private final Long alarmId;

        public ActionCanRequireUnlockData(ActionCanRequireUnlock action, Long alarmId) {
            this.action = action;
            this.alarmId = alarmId;
        }

        public ActionCanRequireUnlock getAction() {
            return action;
        }

        public Long getAlarmId() {
            return alarmId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so drawerMenuProvider and alarmActivityRouter are set
        // before fragments are restored.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        drawerListView = findViewById(R.id.drawerListView);
        // A group with children expands; any other entry opens its screen.
        drawerListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            DrawerMenuItem item = drawerAdapter.getDrawerMenuItem(groupPosition);
            // A group without children opens its screen, and true consumes the click. False lets
            // the list expand or collapse the group.
            if (item.getChildren().isEmpty()) {
                openDrawerMenuItem(item);
                return true;
            }
            return false;
        });
        drawerListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            openDrawerMenuItem((DrawerMenuItem) drawerAdapter.getChild(groupPosition, childPosition));
            return true;
        });

        getSupportFragmentManager().addOnBackStackChangedListener(this::markShownDrawerMenuItem);

        // Position reports and beacon tracking run while a user works in the app.
        ObrazoCore.getInstance().startServices();

        if (savedInstanceState == null) {
            // Only on a first start. The extra is removed when read, so it does not open the alarm
            // again.
            handleAlarmIdExtra(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() keeps the first intent.
        handleAlarmIdExtra(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        PermissionUtils.setDrawOverlayPermissionDeniedListener(this);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_UNLOCK_DIALOG);
        if (fragment instanceof InputCodeDialogFragment) {
            ((InputCodeDialogFragment) fragment).setInputCodeDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PermissionUtils.resetDrawOverlayPermissionDeniedListener(this);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_UNLOCK_DIALOG);
        if (fragment instanceof InputCodeDialogFragment) {
            ((InputCodeDialogFragment) fragment).setInputCodeDialogListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An activity that is already finishing loads no drawer and starts no lock timer.
        if (isFinishing()) {
            return;
        }
        // The drawer follows the stored objects, menu items and app settings, which may have
        // changed while the screen was away. They are read off the main thread.
        disposables.add(Observable.fromCallable(() -> MenuItems.load(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMenuItemsLoaded,
                        e -> LOG.trace("error in during of loading drawer menu items", e)));

        // Incoming calls are shown over other apps, which needs the overlay permission.
        if (!TextUtils.isEmpty(ObrazoCore.getInstance().getTwilioController().getTwilioToken())
                && !PermissionUtils.hasDrawOverlayPermission(this)) {
            // This is checked only while a Twilio token is set.
            PermissionUtils.handleDrawOverlayPermissionDenied(this);
        }

        long screenLockSeconds = BusinessLogicRules.getAlarmListScreenLock();
        // Zero or less turns the lock off. For example, 300 seconds gives a 300000 ms timeout.
        if (screenLockSeconds > 0) {
            lockHelper.start(this, TimeUnit.SECONDS.toMillis(screenLockSeconds));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops while the screen is away. onResume starts it again with the current
        // setting.
        lockHelper.stop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch restarts the lock countdown.
        lockHelper.touch();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void onMenuItemsLoaded(MenuItems menuItems) {
        // The adapter is created once. Later loads only replace its items.
        if (drawerAdapter == null) {
            drawerAdapter = new DrawerExpandableListAdapter(this, menuItems, drawerMenuProvider);
            drawerListView.setAdapter(drawerAdapter);
        } else {
            drawerAdapter.setMenuItems(menuItems);
        }
        // The alarms are the first screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The alarms open only into an empty content_frame. After recreation or a return to this
        // screen, the screen already shown stays and is only marked.
        if (fragment == null) {
            // Only top-level groups are searched. With no alarms group, content_frame stays empty.
            for (int i = 0; i < drawerAdapter.getGroupCount(); i++) {
                DrawerMenuItem item = drawerAdapter.getDrawerMenuItem(i);
                if (item.getDrawerMenuItemType() == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms) {
                    openDrawerMenuItem(item);
                    break;
                }
            }
        } else {
            markShownDrawerMenuItem();
        }
    }

    /**
     * Marks the entry whose screen is in content_frame (found by the tag, the entry's type) and
     * takes its title, after recreation and when a screen on the back stack closes.
     */
    private void markShownDrawerMenuItem() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only top-level groups are compared, so a screen opened from a child entry is never
        // marked here. An untagged fragment matches no entry.
        if (drawerAdapter == null || fragment == null || fragment.getTag() == null) {
            return;
        }
        for (int i = 0; i < drawerAdapter.getGroupCount(); i++) {
            DrawerMenuItem item = drawerAdapter.getDrawerMenuItem(i);
            if (TextUtils.equals(fragment.getTag(), item.getDrawerMenuItemType().name())) {
                drawerAdapter.setSelectedMenuItem(item.getTitle(), item.getDrawerMenuItemType());
                getSupportActionBar().setTitle(item.getTitle());
                getSupportActionBar().setSubtitle(null);
                break;
            }
        }
    }

    /**
     * Opens the entry's screen. An entry whose screen went into content_frame (tagged with the
     * entry's type) becomes the selected entry and gives the title; other entries open their own
     * activity or dialog and leave both as they are.
     */
    private void openDrawerMenuItem(DrawerMenuItem item) {
        LOG.trace("openDrawerMenuItem:" + item.getTitle() + ", type:" + item.getDrawerMenuItemType());
        drawerLayout.closeDrawer(GravityCompat.START);
        // An entry with nothing to open only closes the drawer.
        if (item.openReference == null) {
            return;
        }
        item.openReference.open(this);
        // Runs the commit now, so findFragmentById returns the new screen rather than the old one.
        getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && TextUtils.equals(fragment.getTag(), item.getDrawerMenuItemType().name())) {
            drawerAdapter.setSelectedMenuItem(item.getTitle(), item.getDrawerMenuItemType());
            getSupportActionBar().setTitle(item.getTitle());
            getSupportActionBar().setSubtitle(null);
        }
    }

    /**
     * A tapped alarm notification brings the alarm's inner id here when the alarm screen is
     * protected by a shared key.
     */
    private void handleAlarmIdExtra(Intent intent) {
        if (intent != null && intent.hasExtra(AlarmNotificationService.ALARM_ID)) {
            long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
            intent.removeExtra(AlarmNotificationService.ALARM_ID);
            LOG.trace("handleAlarmIdExtra, alarmId:" + alarmId);
            // -1 is the default for a missing value, so an alarm with id -1 is never opened this
            // way.
            if (alarmId != -1) {
                onActionCanRequireUnlock(new ActionCanRequireUnlockData(ActionCanRequireUnlock.OpenAlarmDetails, alarmId));
            }
        }
    }

    @Override
    public void onBusEvent(Object busEvent) {
        super.onBusEvent(busEvent);
        if (busEvent instanceof ActionCanRequireUnlockData) {
            onActionCanRequireUnlock((ActionCanRequireUnlockData) busEvent);
        }
    }

    /**
     * With a shared key the PIN is asked first; otherwise the action runs at once.
     */
    private void onActionCanRequireUnlock(ActionCanRequireUnlockData data) {
        UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
        if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
            // While a PIN dialog is showing, a second request is dropped along with its alarm id.
            if (getSupportFragmentManager().findFragmentByTag(TAG_UNLOCK_DIALOG) != null) {
                return;
            }
            InputCodeDialogFragment dialog = InputCodeDialogFragment.newInstance(
                    getString(R.string.unlock_title), getString(R.string.unlock_message),
                    getString(android.R.string.ok), getString(android.R.string.cancel),
                    null, getString(R.string.unlock_pin_hint), TAG_UNLOCK_DIALOG,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0,
                    R.style.AppTheme_AlertDialogTheme, data);
            dialog.setInputCodeDialogListener(this);
            dialog.show(getSupportFragmentManager(), TAG_UNLOCK_DIALOG);
        } else {
            runAction(data);
        }
    }

    private void runAction(ActionCanRequireUnlockData data) {
        if (data.getAction() == ActionCanRequireUnlock.OpenAlarmDetails) {
            startActivity(alarmActivityRouter.prepareStartIntent(this, data.getAlarmId()));
        }
    }

    @Override
    public void onInputCode(String code, String tag, Serializable serializable) {
        if (TextUtils.equals(tag, TAG_UNLOCK_DIALOG)) {
            // The stored PIN is lower case (BusinessLogicRules.getUnlockSetting), so the input is
            // compared in lower case too.
            String pin = BusinessLogicRules.getUnlockSetting().getPin();
            // With no stored PIN, every input is rejected.
            if (pin != null && TextUtils.equals(pin, code.toLowerCase(Locale.getDefault()))) {
                runAction((ActionCanRequireUnlockData) serializable);
            } else {
                // After a wrong PIN the action is dropped and must be started again.
                getServerController(0).showErrorAlert(getString(R.string.unlock_wrong_pin), "UNLOCK_ERROR_TAG", false);
            }
        }
    }

    @Override
    public void onCancelInputCode(String tag, Serializable serializable) {
        LOG.trace("onCancelInputCode, tag:" + tag);
    }
}
