package com.obrazo.reception.ui.activity;

import android.content.Intent;

import com.obrazo.reception.core.ObrazoCore;

/**
 * Takes the NFC tags that BaseNFCActivity's foreground dispatch hands on while the app is in
 * front, and handles them as NFCActivity does. It is started single-top, so tags scanned while it
 * is still waiting for answers arrive in onNewIntent.
 */
public class NFCForegroundActivity extends NFCActivity {

    @Override
    protected void inject() {
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNfcIntent(intent);
    }
}
