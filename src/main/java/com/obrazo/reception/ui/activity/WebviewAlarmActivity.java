package com.obrazo.reception.ui.activity;

import android.os.Bundle;

import com.obrazo.reception.core.ObrazoCore;

/**
 * The alarm screen variant named by the application component; it takes its injection and
 * nothing in this build opens it.
 */
public class WebviewAlarmActivity extends BaseNFCActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
