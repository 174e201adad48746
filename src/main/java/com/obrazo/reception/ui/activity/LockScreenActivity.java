package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.CancelLockEvent;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Covers the app after the screen lock timeout until the unlock PIN (the app setting EDITUNLOCK)
 * is entered. Back does not get past it. A CancelLockEvent on the bus closes it.
 */
public class LockScreenActivity extends AppCompatActivity implements Bus.OnBusEventListener {

    /**
     * The logger is named after the concrete class.
     */
    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    @Inject
    Bus bus;

    private EditText editTextPin;

    /**
     * NEW_TASK because the lock timer runs with any context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // SINGLE_TOP keeps a repeated start from stacking a second lock screen while one is on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate and before bus is used below.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate");
        setContentView(R.layout.activity_lock_screen);

        editTextPin = findViewById(R.id.editTextPin);
        Button buttonUnlock = findViewById(R.id.buttonUnlock);
        buttonUnlock.setOnClickListener(v -> unlock());
        editTextPin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                unlock();
                return true;
            }
            return false;
        });

        // Listens for its whole life, so the lock is cancelled even while it is not in front.
        bus.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with addListener in onCreate, so a destroyed lock screen receives no more
        // events.
        bus.removeListener(this);
    }

    /**
     * super is not called, so back never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // The lock is left only with the PIN.
    }

    /**
     * The stored PIN is lower case (BusinessLogicRules.getUnlockSetting), so the input is compared
     * in lower case too. Without a PIN there is nothing to enter and any input unlocks.
     */
    private void unlock() {
        String pin = BusinessLogicRules.getUnlockSetting().getPin();
        // The input is trimmed and lower-cased with the device locale; for example, " AB12 "
        // becomes "ab12".
        String input = editTextPin.getText().toString().trim().toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(pin) || TextUtils.equals(pin, input)) {
            LOG.trace("unlock");
            finish();
        } else {
            // A wrong PIN clears the field and shows an error, and the lock stays.
            editTextPin.setText(null);
            editTextPin.setError(getString(R.string.unlock_wrong_pin));
        }
    }

    @Override
    public void onBusEvent(Object busEvent) {
        if (busEvent instanceof CancelLockEvent) {
            LOG.trace("onBusEvent CancelLockEvent");
            // The lock closes without the PIN.
            finish();
        }
    }
}
