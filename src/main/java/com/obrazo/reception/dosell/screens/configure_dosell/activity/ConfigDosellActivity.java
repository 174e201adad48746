package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;

/**
 * Hosts the Dosell configuration: the patient form after connecting to an unconfigured Dosell, or
 * the settings when opened from the Dosell menu.
 */
public class ConfigDosellActivity
        extends DosellLoadBaseActivity<ConfigDosellContract.View, ConfigDosellViewState, ConfigDosellContract.Router, ConfigDosellContract.Presenter<ConfigDosellViewState>>
        implements ConfigDosellContract.View, IconMessageDialogFragment.OnIconMessageDialogListener {

    /**
     * Built from the canonical class name so the extra cannot clash with other extras in the
     * intent.
     */
    private static final String EXTRA_FROM_DOSELL_MENU = ConfigDosellActivity.class.getCanonicalName() + ".extra.FROM_DOSELL_MENU";

    /**
     * Used both as the dialog's fragment tag and as the tag checked in the positive-button
     * callback.
     */
    private static final String DIALOG_SYSTEM_ERROR = ConfigDosellActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    private boolean fromDosellMenu;

    /**
     * The flag goes in the intent, so onCreate reads it again after recreation and the mode
     * survives.
     */
    public static void startSelf(Context context, boolean fromDosellMenu) {
        Intent intent = new Intent(context, ConfigDosellActivity.class);
        intent.putExtra(EXTRA_FROM_DOSELL_MENU, fromDosellMenu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, where the injections build the presenter's view state from
        // it.
        fromDosellMenu = getIntent().getBooleanExtra(EXTRA_FROM_DOSELL_MENU, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_dosell);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Not null here, because the toolbar was set as action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.dosell_configuration);
    }

    /**
     * A dialog restored after recreation has lost its listener, so it is reattached here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        // The listener is cleared while stopped so a retained dialog holds no reference to this
        // activity. onStart sets it again.
        super.onStop();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(null);
        }
    }

    @Override
    protected void initInjections() {
        // The module gets the same flag as createViewState, so injected objects and the view state
        // agree on the mode.
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConfigDosellActivityModule(fromDosellMenu)).inject(this);
    }

    @Override
    protected ConfigDosellContract.Router initRouter() {
        return new ConfigDosellRouter(this);
    }

    @Override
    protected ConfigDosellViewState createViewState() {
        // The presenter reads this flag in attachRouter to choose the first fragment and in leave
        // to decide whether to disconnect.
        return new ConfigDosellViewState(fromDosellMenu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the presenter like back, so leaving the initial configuration always
            // ends the connection.
            presenter.pressBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called. The router decides between popping a fragment and finishing.
        presenter.pressBack();
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // The dialog reports its own tag. Other tags are ignored.
        if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }

    /**
     * Not cancelable, so the only way out is the positive button, which keeps the presenter's
     * error count in step with the dialogs closed.
     */
    @Override
    public void showSystemError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(DIALOG_SYSTEM_ERROR,
                getString(R.string.dialog_title_error),
                message, R.drawable.error_circle);
        dialogFragment.setCancelable(false);
        // This covers the first show. After recreation, onStart attaches the listener again.
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), DIALOG_SYSTEM_ERROR);
    }
}
