/*
 * Shows an alarm's camera stream beside buttons that send camera commands and preset actions to a
 * server. startSelf packs the camera description, alarm id and theme into an intent. onCreate
 * applies the theme, picks a playback strategy from the stream paths, builds the command and
 * preset button tables, then starts the player. Each button sends a request through server
 * controller 0 only while no request is running there, and onServiceResult ends that request when
 * its matching result arrives. A connectivity receiver, registered in onStart and removed in
 * onStop, reports lost connection to the strategy, and onDestroy releases the player.
 */
package com.obrazo.reception.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.command.CameraCareCommand;
import com.obrazo.reception.command.CameraCareConfigurePresetCommand;
import com.obrazo.reception.command.CameraCareGotoPresetCommand;
import com.obrazo.reception.model.central.CentralCameraCareCommand;
import com.obrazo.reception.model.central.CentralCameraCarePreset;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.ui.cameracare.CameraCareStrategy;
import com.obrazo.reception.ui.cameracare.ExoPlayerCameraCareStrategy;
import com.obrazo.reception.ui.cameracare.WebViewCameraCareStrategy;
import com.obrazo.reception.util.NetworkHelper;

import java.util.Collections;
import java.util.List;

public class CameraCareActivity extends BaseNFCActivity {
    /**
     * Each key is the canonical class name plus its own suffix, so the three extras stay distinct
     * inside one intent.
     */
    private static final String EXTRA_CAMERA_CARE = CameraCareActivity.class.getCanonicalName() + ".extra.CAMERA_CARE";
    private static final String EXTRA_ALARM_ID = CameraCareActivity.class.getCanonicalName() + ".extra.ALARM_ID";
    private static final String EXTRA_ALARM_THEME = CameraCareActivity.class.getCanonicalName() + ".extra.ALARM_THEME";

    private ViewGroup cameraView;
    private ViewGroup controlsLayout;
    private TableLayout layoutCommandControls;
    private TableLayout layoutPresetsControls;
    private TextView textViewHeaderPresets;
    /**
     * Read once from the intent in onCreate and later used by every click handler for the camera
     * id sent to the server.
     */
    private CentralCameraViewResponse cameraCare;
    private String alarmId;

    /**
     * Stays null when the camera has no HLS, WebM or MJPEG path, so every use below checks for
     * null first.
     */
    private CameraCareStrategy cameraCareStrategy;

    /**
     * No new-task flag is added, so the context passed here should be an activity for
     * startActivity to succeed.
     */
    public static void startSelf(Context context, CentralCameraViewResponse cameraCare,
                                 String alarmId, @StyleRes int alarmTheme) {
        Intent intent = new Intent(context, CameraCareActivity.class);
        intent.putExtra(CameraCareActivity.EXTRA_CAMERA_CARE, cameraCare);
        intent.putExtra(CameraCareActivity.EXTRA_ALARM_ID, alarmId);
        intent.putExtra(CameraCareActivity.EXTRA_ALARM_THEME, alarmTheme);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick up the alarm's styling; without the extra it falls back to AppTheme.
        setTheme(getIntent().getIntExtra(EXTRA_ALARM_THEME, R.style.AppTheme));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_care);

        cameraView = findViewById(R.id.cameraView);
        controlsLayout = findViewById(R.id.controlsLayout);
        layoutCommandControls = findViewById(R.id.layout_command_controls);
        layoutPresetsControls = findViewById(R.id.layout_presets_controls);
        textViewHeaderPresets = findViewById(R.id.textViewHeaderPresets);
        TextView errorView = findViewById(R.id.textViewErrorMessage);

        // The camera description is dereferenced right after this without a null check, so callers
        // must always supply it through startSelf.
        cameraCare = getIntent().getParcelableExtra(EXTRA_CAMERA_CARE);
        alarmId = getIntent().getStringExtra(EXTRA_ALARM_ID);

        ViewGroup playerTrackView = findViewById(R.id.playerTrackView);

        // HLS or WebM takes precedence over MJPEG: ExoPlayer is chosen whenever either of those
        // paths is non-empty, even if an MJPEG path is also present. If all three are empty no
        // strategy is assigned and no player is initialized.
        if (!TextUtils.isEmpty(cameraCare.getHlsPath()) || !TextUtils.isEmpty(cameraCare.getWebmPath())) {
            cameraCareStrategy = new ExoPlayerCameraCareStrategy(cameraCare, playerTrackView, errorView,
                    controlsLayout);
        } else if (!TextUtils.isEmpty(cameraCare.getMjpegPath())) {
            cameraCareStrategy = new WebViewCameraCareStrategy(cameraCare, playerTrackView, errorView,
                    controlsLayout);
        }

        // Resolves the progress bar colour from the theme applied above, with references followed,
        // so the player's spinner matches the alarm theme.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
        int progressBarColor = typedValue.data;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just been called, so the action bar exists here; the up arrow it
        // shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(cameraCare.getTitle());

        // Both button tables are built from the camera description before the player starts, and
        // neither depends on whether a strategy was chosen.
        initCommands();
        initPresets();

        if (cameraCareStrategy != null) {
            cameraCareStrategy.initializePlayer(this, cameraView, progressBarColor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player resources held by the strategy, if one was created in onCreate.
        if (cameraCareStrategy != null) {
            cameraCareStrategy.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing in onStop ties network monitoring to the time the activity
        // is visible.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // logged at trace level so onStop still completes.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            LOG.trace("error in during of unregister receiver", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and is treated the same as the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorts the commands by their order value and lays them out two per row; an odd last command
     * gets a row to itself and spans both columns.
     */
    private void initCommands() {
        List<CentralCameraCareCommand> commands = cameraCare.getCommands();
        Collections.sort(commands, (o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));

        for (int i = 0; i < commands.size(); i += 2) {
            TableRow row = new TableRow(layoutCommandControls.getContext());
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
            lp.width = TableLayout.LayoutParams.MATCH_PARENT;
            lp.height = TableLayout.LayoutParams.MATCH_PARENT;

            // Example with five commands: at i = 2, 5 - 2 = 3, so two half-width buttons are
            // added; at i = 4, 5 - 4 = 1, so hasNext is false and the single button is full width.
            boolean hasNext = cameraCare.getCommands().size() - i >= 2;
            addCommandButton(row, commands.get(i), !hasNext);
            if (cameraCare.getCommands().size() - i >= 2) {
                addCommandButton(row, commands.get(i + 1), false);
            }

            row.setLayoutParams(lp);
            layoutCommandControls.addView(row);
        }
    }

    /**
     * Treats the key as the name of a string resource in this app's package; getIdentifier returns
     * 0 when there is no such resource, and then the raw key is shown as the text.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        int resId = getResources()
                .getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;
        } else {
            return getString(resId);
        }
    }

    /**
     * Sorts presets by their order value and, for each one kept, adds a label row followed by a
     * row of action buttons.
     */
    private void initPresets() {
        List<CentralCameraCarePreset> presets = cameraCare.getPresets();
        Collections.sort(presets, (o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));

        for (int i = 0; i < presets.size(); i++) {
            CentralCameraCarePreset preset = presets.get(i);
            // Presets with a negative camera preset id produce no rows at all.
            if (preset.getCameraPresetId() >= 0) {
                TableRow rowLabel = new TableRow(layoutPresetsControls.getContext());
                TableLayout.LayoutParams lpLabel = new TableLayout.LayoutParams();
                lpLabel.width = TableLayout.LayoutParams.MATCH_PARENT;
                lpLabel.height = TableLayout.LayoutParams.MATCH_PARENT;
                LayoutInflater.from(rowLabel.getContext())
                        .inflate(R.layout.text_item_preset, rowLabel, true);
                TextView textView = rowLabel.findViewById(R.id.textViewPresetName);
                textView.setText(getStringResourceByName(preset.getTitleKey()));
                TableRow.LayoutParams lpTextView = new TableRow.LayoutParams();
                lpTextView.height = TableLayout.LayoutParams.WRAP_CONTENT;
                lpTextView.width = TableLayout.LayoutParams.MATCH_PARENT;
                // The label spans three columns so it stretches across the button row beneath it.
                lpTextView.span = 3;
                textView.setLayoutParams(lpTextView);

                layoutPresetsControls.addView(rowLabel);

                TableRow rowButtons = new TableRow(layoutPresetsControls.getContext());
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
                lp.width = TableLayout.LayoutParams.MATCH_PARENT;
                lp.height = TableLayout.LayoutParams.MATCH_PARENT;

                // When configuring is not allowed the row holds a single full-width button that
                // sends the configure request; otherwise it holds a move button and a configure
                // button sharing the width.
                if (!preset.getAllowConfigure()) {
                    Button button = addPresetButton(rowButtons, preset, true);
                    button.setText(R.string.camera_care_preset_allow_configure);
                    button.setOnClickListener(v -> {
                        // Clicks are ignored while controller 0 already has a request running; the
                        // lambda given to startRequest builds the configure request from the alarm
                        // id, camera id and preset id.
                        if (!getServerController(0).isRequestExecuting()) {
                            getServerController(0).startRequest(() ->
                                    getServerController(0).getServiceHelper().getRequest(
                                            CameraCareConfigurePresetCommand.class.getName(),
                                            CameraCareConfigurePresetCommand.prepareParameters(alarmId, cameraCare.getId(),
                                                    preset.getCameraPresetId()
                                            )));
                        }
                    });
                } else {
                    Button button = addPresetButton(rowButtons, preset, false);
                    button.setText(R.string.camera_care_move_camera);
                    button.setOnClickListener(v -> {
                        // Same guard as the other buttons, but this one sends the go-to-preset
                        // command that moves the camera to this preset.
                        if (!getServerController(0).isRequestExecuting()) {
                            getServerController(0).startRequest(() ->
                                    getServerController(0).getServiceHelper().getRequest(
                                            CameraCareGotoPresetCommand.class.getName(),
                                            CameraCareGotoPresetCommand.prepareParameters(alarmId, cameraCare.getId(),
                                                    preset.getCameraPresetId()
                                            )));
                        }
                    });
                    button = addPresetButton(rowButtons, preset, false);
                    button.setText(R.string.camera_care_preset_allow_configure);
                    button.setOnClickListener(v -> {
                        // Sends the same configure request as the single-button case, for presets
                        // that allow configuring.
                        if (!getServerController(0).isRequestExecuting()) {
                            getServerController(0).startRequest(() ->
                                    getServerController(0).getServiceHelper().getRequest(
                                            CameraCareConfigurePresetCommand.class.getName(),
                                            CameraCareConfigurePresetCommand.prepareParameters(alarmId, cameraCare.getId(),
                                                    preset.getCameraPresetId()
                                            )));
                        }
                    });
                }
                rowButtons.setLayoutParams(lp);
                layoutPresetsControls.addView(rowButtons);
            }
        }
    }

    /**
     * The preset is kept as the button's tag. Full width spans two columns at match parent;
     * otherwise a width of 0 with weight 1 makes the buttons in a row split the space equally. The
     * button is returned so the caller sets its text and click listener.
     */
    private Button addPresetButton(TableRow row, CentralCameraCarePreset preset,
                                   boolean fullWidth) {
        Button button = new Button(row.getContext());
        button.setTextColor(ContextCompat.getColor(CameraCareActivity.this,
                R.color.button_text_color));
        button.setTag(preset);
        TableRow.LayoutParams rlp = new TableRow.LayoutParams();
        rlp.height = TableRow.LayoutParams.MATCH_PARENT;
        if (fullWidth) {
            rlp.span = 2;
            rlp.width = TableRow.LayoutParams.MATCH_PARENT;
        } else {
            rlp.width = 0;
            rlp.weight = 1;
        }
        button.setLayoutParams(rlp);
        row.addView(button);

        return button;
    }

    /**
     * Builds one command button titled from the command's key. On click it sends the command id
     * for this alarm and camera, unless controller 0 is already busy. It uses the same width rules
     * as addPresetButton.
     */
    private void addCommandButton(TableRow row, CentralCameraCareCommand command, boolean fullWidth) {
        Button button = new Button(row.getContext());
        button.setText(getStringResourceByName(command.getTitleKey()));
        button.setTextColor(ContextCompat.getColor(CameraCareActivity.this,
                R.color.button_text_color));
        button.setTag(command);
        button.setOnClickListener(v -> {
            if (!getServerController(0).isRequestExecuting()) {
                getServerController(0).startRequest(() ->
                        getServerController(0).getServiceHelper().getRequest(
                                CameraCareCommand.class.getName(),
                                CameraCareCommand.prepareParameters(alarmId, cameraCare.getId(),
                                        command.getCommandId()
                                )));
            }
        });
        TableRow.LayoutParams rlp = new TableRow.LayoutParams();
        rlp.height = TableRow.LayoutParams.MATCH_PARENT;
        if (fullWidth) {
            rlp.span = 2;
            rlp.width = TableRow.LayoutParams.MATCH_PARENT;
        } else {
            rlp.width = 0;
            rlp.weight = 1;
        }
        button.setLayoutParams(rlp);
        row.addView(button);
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle data,
                                long procedureTimeInServerMillisec) {
        super.onServiceResult(requestId, intent, resultCode, data, procedureTimeInServerMillisec);
        // Only the result whose id matches controller 0's current request ends it, which lets the
        // button click guards send again; other results go only to the superclass.
        if (requestId == getServerController(0).getRequestId()) {
            getServerController(0).endRequest();
        }
    }

    /**
     * On each connectivity broadcast it checks the current state and notifies the strategy only
     * when there is no connection; reconnection triggers nothing here.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkHelper.isConnected(context) && cameraCareStrategy != null) {
                cameraCareStrategy.onNetworkError();
            }
        }

    };
}
