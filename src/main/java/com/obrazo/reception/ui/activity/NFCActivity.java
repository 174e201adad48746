package com.obrazo.reception.ui.activity;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Command;
import com.obrazo.reception.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Takes NFC tags while the app is in the background (the component is on only when the app
 * setting NFC_BACKGROUND allows it). It shows nothing of its own. A credentials tag logs in, or
 * opens the main screen for a logged-in user. Any other tag's text is a trigger: every alarm
 * command with trigger type NFC and that trigger identifier is sent, and the answers are shown as
 * toasts before the screen closes.
 */
public class NFCActivity extends BaseServerControllerActivity {

    private static final String TRIGGER_TYPE_NFC = "NFC";

    @Inject
    MainActivityRouter mainActivityRouter;
    @Inject
    Repository repository;

    /**
     * Commands sent for the last tag whose answers have not come yet.
     */
    private final HashSet<Long> commandRequestIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        inject();
        // Credentials tags are read exactly while nobody is logged in.
        needCheckUserIsLoggedIn = false;
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            handleNfcIntent(getIntent());
        }
    }

    protected void inject() {
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
    }

    protected void handleNfcIntent(Intent intent) {
        LOG.trace("handleNfcIntent, intent:" + Utils.intentToString(intent));
        if (intent == null || !Utils.isNFCIntent(intent)) {
            finishWhenAnswered();
            return;
        }
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        Pair<String, String> credentials = BusinessLogicRules.getCredentialsFromNFCIntent(intent);
        if (credentials != null) {
            if (!userSettings.isLoginOn()) {
                LoginActivity.start(this, credentials.first, credentials.second);
            } else if (userSettings.isSelectedRespondentGroups()) {
                mainActivityRouter.startMainActivity(this);
            }
            finishWhenAnswered();
            return;
        }
        if (!userSettings.isLoginOn() || !userSettings.isSelectedRespondentGroups()) {
            finishWhenAnswered();
            return;
        }

        boolean found = false;
        for (String triggerIdentifier : readTexts(intent)) {
            for (Alarm alarm : repository.findAlarmsWithTrigger(triggerIdentifier, TRIGGER_TYPE_NFC)) {
                for (Command command : repository.getCommandsForAlarm(alarm, TRIGGER_TYPE_NFC)) {
                    if (TextUtils.equals(command.getTriggerIdentifier(), triggerIdentifier)) {
                        LOG.trace("send NFC command:" + command.getCommandId() + " for alarm:" + alarm.getServerId());
                        found = true;
                        commandRequestIds.add(ObrazoCore.getInstance().getServiceHelper().getRequest(
                                SendCommandCommand.class.getName(),
                                SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(),
                                        command.getTriggerArgs())));
                    }
                }
            }
        }
        if (!found) {
            Toast.makeText(this, R.string.nfc_tag_without_alarm_command, Toast.LENGTH_LONG).show();
        }
        finishWhenAnswered();
    }

    /**
     * The text records of the tag's NDEF messages.
     */
    private HashSet<String> readTexts(Intent intent) {
        HashSet<String> texts = new HashSet<>();
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages != null) {
            for (Parcelable rawMessage : rawMessages) {
                for (NdefRecord record : ((NdefMessage) rawMessage).getRecords()) {
                    try {
                        String text = Utils.readText(record);
                        if (!TextUtils.isEmpty(text)) {
                            texts.add(text);
                        }
                    } catch (UnsupportedEncodingException e) {
                        LOG.trace("NFC record can't be read", e);
                    }
                }
            }
        }
        return texts;
    }

    private void finishWhenAnswered() {
        if (commandRequestIds.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        if (TextUtils.equals(SendCommandCommand.class.getName(), requestIntent.getAction())
                && commandRequestIds.remove(requestId)) {
            if (resultCode == 0) {
                String message = resultData != null ? resultData.getString(SendCommandCommand.EXTRA_VALUE_MESSAGE) : null;
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == -1) {
                Toast.makeText(this, R.string.failure_send_command, Toast.LENGTH_LONG).show();
            }
            finishWhenAnswered();
        }
    }
}
