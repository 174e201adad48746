/*
 * Base activity that claims NFC tag dispatch while it is in the foreground and routes tags to
 * NFCForegroundActivity. onCreate gets the default adapter and builds a mutable PendingIntent
 * aimed at that activity. onResume enables foreground dispatch with that intent and onPause
 * disables it, so the claim lasts only while the activity is resumed. Tag intents that reach this
 * activity through onNewIntent are forwarded to the same target with their action and extras
 * copied. A device without an NFC adapter leaves mAdapter null, and both dispatch calls are then
 * skipped.
 */
package com.obrazo.reception.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.util.Utils;

public class BaseNFCActivity extends BaseServerControllerActivity {

  private NfcAdapter mAdapter;
  private PendingIntent mPendingIntent;
  private IntentFilter[] mFilters;
  private String[][] mTechLists;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LOG.trace("NFC isNFCBackgroundSupport:" + ObrazoCore.getInstance().getUserSettings().isNFCBackgroundSupport());
    // PendingIntent that delivers discovered tags to NFCForegroundActivity; the NFC stack
    // fills in the tag details before delivering it.
    mAdapter = NfcAdapter.getDefaultAdapter(this);
    // With SINGLE_TOP, a NFCForegroundActivity already on top receives the tag through onNewIntent
    // instead of being stacked again.
    final Intent intent = new Intent(BaseNFCActivity.this, NFCForegroundActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
    // The intent is explicitly mutable, as recent Android releases require a mutability flag, so
    // the tag extras can be added when it is fired.
    mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);

    // Setup an intent filter for all MIME based dispatches
    IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
    // Both strings are well-formed MIME types, so the rethrow, which would abort creation, is not
    // expected to run.
    try {
      ndef.addDataType("*/*");
      ndef.addDataType("text/plain");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      LOG.trace("NFC onCreate exception", e);
      throw new RuntimeException("fail", e);
    }
    IntentFilter techDiscovered = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    try {
      techDiscovered.addDataType("*/*");
      ndef.addDataType("text/plain");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      LOG.trace("NFC onCreate exception", e);
      throw new RuntimeException("fail", e);
    }
    IntentFilter tagDiscovered = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
    try {
      tagDiscovered.addDataType("*/*");
      ndef.addDataType("text/plain");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      LOG.trace("NFC onCreate exception", e);
      throw new RuntimeException("fail", e);
    }
    mFilters = new IntentFilter[] {
        techDiscovered,
        tagDiscovered,
        ndef,
    };

    // Setup a tech list for all supported tag technologies
    mTechLists = new String[][] { new String[] {
        IsoDep.class.getName(),
        NfcA.class.getName(),
        NfcB.class.getName(),
        NfcF.class.getName(),
        NfcV.class.getName(),
        Ndef.class.getName(),
        NdefFormatable.class.getName(),
        MifareClassic.class.getName(),
        MifareUltralight.class.getName(),
    } };
  }

  @Override
  public void onResume() {
    super.onResume();
    // getDefaultAdapter returns null when the device has no NFC hardware. In that case dispatch is
    // never enabled.
    if (mAdapter == null)
      return;

    LOG.trace("NFC isNFCBackgroundSupport:" + ObrazoCore.getInstance().getUserSettings().isNFCBackgroundSupport());
    try {
      mAdapter = NfcAdapter.getDefaultAdapter(this);
      LOG.trace("NFC enableForegroundDispatch");
      // Passing null for both filters and tech lists acts as a wildcard: every discovered tag is
      // delivered to mPendingIntent.
      mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }
    catch (UnsupportedOperationException | IllegalStateException e) {
      LOG.trace("NFC onResume", e);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    LOG.trace("Discovered tag with intent: " + intent);

    // The intent is forwarded only when Utils.isNFCIntent accepts it. Other intents have already
    // been handled by the superclass call above.
    if (intent != null && Utils.isNFCIntent(intent)) {
      Intent startIntent = new Intent(BaseNFCActivity.this, NFCForegroundActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startIntent.setAction(intent.getAction());
      // Copies every extra of the incoming intent, including the tag object, into the new intent.
      startIntent.putExtras(intent);
      startActivity(startIntent);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      // Dispatch is disabled inside onPause, because Android requires it to be turned off before
      // the activity leaves the foreground.
      if (mAdapter != null)
        mAdapter.disableForegroundDispatch(this);
      LOG.trace("NFC disableForegroundDispatch onPause");
    }
    catch (UnsupportedOperationException | IllegalStateException e) {
      LOG.trace("NFC disableForegroundDispatch", e);
    }
  }
}
