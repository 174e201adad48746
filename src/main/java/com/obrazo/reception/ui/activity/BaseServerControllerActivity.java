/*
 * Base activity that holds a list of ServerControllers and forwards its create, resume, pause and
 * save-state events to them. It also enforces a logged-in session. Between onResume and onPause it
 * listens on the app bus. A logout push, an account-revoked push or a 401 result from
 * ReportPositionCommand logs the user out and shows an error through controller 0. A "message"
 * push, or a launch intent carrying a "message" extra, is shown in a MessageDialogFragment.
 */
package com.obrazo.reception.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.events.PushEvent;

import commandexecutorservice.ServiceHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class BaseServerControllerActivity extends AppCompatActivity implements ServiceHelper.OnServiceResultListener, Bus.OnBusEventListener {
  /**
   * The position in this list is each controller's index. Index 0 is assumed to exist when push
   * events and server errors are handled.
   */
  private ArrayList<ServerController> serverControllers = new ArrayList<>();
  /**
   * When true, onResume finishes the activity if the user is not logged in. Subclasses may set it
   * to false before onResume runs.
   */
  protected boolean needCheckUserIsLoggedIn = true;

  /**
   * getClass() returns the runtime subclass, so log lines carry the concrete activity's name.
   */
  protected ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
  /**
   * Cleared on every pause, so subscriptions added here last only until the next onPause.
   */
  protected CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LOG.trace("onCreate,savedInstanceState:" + savedInstanceState
        + ",intent:" + getIntent() + ",this:" + this);
    if (getIntent() != null)
      LOG.trace("onCreate intent action:" + getIntent().getAction());

    // Controllers must exist before the loop below. Only controllers added by this point ever
    // receive onCreate.
    initServerControllers(savedInstanceState);
    for (ServerController controller : serverControllers) {
      controller.onCreate(savedInstanceState);
    }
    // Runs only on a fresh start, so a recreated activity does not show the launch intent's
    // message again.
    if (savedInstanceState == null) {
      handleIntent(getIntent());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // clear() disposes the current subscriptions but leaves the container usable. Subscriptions
    // added after resume still work.
    disposables.clear();
    LOG.trace("onPause, isFinishing:" + isFinishing() + ",this:" + this);
    disposables.clear();
    for (ServerController controller : serverControllers)
      controller.onPause();
    // Paired with addListener in onResume, so bus events reach the activity only while it is
    // resumed.
    ObrazoCore.getInstance().getBus().removeListener(this);
    // cancelPendingInputEvents exists from API 19 (KITKAT), which is why the call is guarded.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      ViewGroup layout = (ViewGroup) findViewById(android.R.id.content);
      if (layout != null && layout.getChildCount() > 0) {
        ViewGroup content = (ViewGroup) layout.getChildAt(0);
        if (content != null) {
          // Drop input events still queued for the content view
          content.cancelPendingInputEvents();
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LOG.trace("onDestroy, isFinishing:" + isFinishing() + ",this:" + this);
  }

  @Override
  public void onResume() {
    super.onResume();

    LOG.trace("onResume,this:" + this);
    ObrazoCore.getInstance().getBus().addListener(this);

    // Example: the user logs out on another screen and then returns here. isLoginOn is false, so
    // the activity closes unless a subclass turned the check off.
    if (needCheckUserIsLoggedIn && !ObrazoCore.getInstance().getUserSettings().isLoginOn()) {
      finish();
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    LOG.trace("onPostResume,this:" + this);
    for (ServerController controller : serverControllers)
      controller.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    LOG.trace("onStart,this:" + this);
    // Every operating mode other than Normal keeps the screen on while the activity is visible.
    if (BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Normal) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Override
  public void onStop() {
    try {
      // An IllegalStateException from the framework's onStop is logged instead of crashing the
      // app.
      super.onStop();
    } catch (IllegalStateException exc) {
      LOG.trace("IllegalStateExcepiton in onStop", exc);
    }
    LOG.trace("onStop,this:" + this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LOG.trace("onSaveInstanceState,this:" + this);
    for (ServerController controller : serverControllers) {
      controller.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
    LOG.trace("onServiceResult,requestId:" + requestId + "requestIntent.action:" + requestIntent.getAction() + ",resultCode:" + resultCode + ",nestedRequestId:" + nestedRequestId + ",this:" + this);

    // HTTP failures arrive as RESULT_OK results whose data carries "type_error". Only
    // ReportPositionCommand results are checked.
    if (TextUtils.equals(requestIntent.getAction(), ReportPositionCommand.class.getName())
        && resultCode == Activity.RESULT_OK && resultData != null) {
      // The app's class loader is needed so getSerializable can rebuild the HttpCommand.TypeError
      // value.
      resultData.setClassLoader(ObrazoCore.getInstance().getContext().getClassLoader());
      if (resultData.containsKey("type_error") && (HttpCommand.TypeError) resultData.getSerializable("type_error") == HttpCommand.TypeError.ErrorHttp) {
        int statusCode = resultData.getInt("status_error_code");
        // Example: a 401 from the server logs the user out first. Then controller 0, if one
        // exists, reports the error with the result bundle.
        if (statusCode == 401) {
          BusinessLogicRules.logout(this);
          if (serverControllers.size() > 0)
            getServerController(0).handleServerError(resultData, null, null, null, null);
        }
      }
    }
  }

  /**
   * The default adds a single controller at index 0. Subclasses override this to add more through
   * addServerController.
   */
  protected void initServerControllers(Bundle savedInstanceState) {
    addServerController(new ServerController(this, ObrazoCore.getInstance().getServiceHelper(), getSupportFragmentManager(), 0, this));
  }

  public ServerController getServerController(int index) {
    // Throws IndexOutOfBoundsException when no controller has that index.
    return serverControllers.get(index);
  }

  @Override
  public void onBusEvent(Object busEvent) {
    if (busEvent instanceof PushEvent) {
      PushEvent pushEvent = (PushEvent) busEvent;
      // Both auth push events cancel controller 0's outstanding request, log out, and then show an
      // alert under "AUTH_ERROR_TAG".
      if (pushEvent.action == PushEvent.Action.LOGGED_IN_ON_OTHER_DEVICE) {
        LOG.trace("handlePushEvent LOGGED_IN_ON_OTHER_DEVICE");
        Log.d(this.getClass().getSimpleName(), "handlePushEvent LOGGED_IN_ON_OTHER_DEVICE");
        getServerController(0).cancelRequest();
        BusinessLogicRules.logout(this);

        getServerController(0).showErrorAlert(this.getString(R.string.message_logged_in_on_other_device), "AUTH_ERROR_TAG", true);
      }
      else if (pushEvent.action == PushEvent.Action.ACCOUNT_REVOKED) {
        LOG.trace("handlePushEvent ACCOUNT_REVOKED");
        Log.d(this.getClass().getSimpleName(), "handlePushEvent ACCOUNT_REVOKED");
        getServerController(0).cancelRequest();
        BusinessLogicRules.logout(this);

        getServerController(0).showErrorAlert(this.getString(R.string.message_account_revoked), "AUTH_ERROR_TAG", true);
      }
      else if (pushEvent.action == PushEvent.Action.MESSAGE) {
        LOG.trace("handlePushEvent MESSAGE");
        Log.d(this.getClass().getSimpleName(), "handlePushEvent MESSAGE");
        // A MESSAGE push is dropped, apart from a log line, when no user is logged in.
        if (!ObrazoCore.getInstance().getUserSettings().isLoginOn())
          LOG.trace("handlePushEvent user is not logged in");
        else
          showMessage(pushEvent.message);
      }
    }
  }

  private void showMessage(String message) {
    MessageDialogFragment newFragment = MessageDialogFragment.newInstance("message", message, false);
    newFragment.show(getSupportFragmentManager(), "message");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LOG.trace("onNewIntent, intent:" + intent);

    // A new intent's message is shown only when the user is logged in and has selected respondent
    // groups. Otherwise the intent is ignored.
    if (!ObrazoCore.getInstance().getUserSettings().isLoginOn() || !ObrazoCore.getInstance().getUserSettings().isSelectedRespondentGroups()) {
      LOG.trace("onNewIntent, user is not logged in");
    } else {
      handleIntent(intent);
    }
  }

  /**
   * Returns true only when the intent carries a "message" extra, which is then shown in a dialog.
   */
  private boolean handleIntent(Intent intent) {
    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("message")) {
      String message = intent.getExtras().getString("message");
      LOG.trace("handleIntent,message:" + message);
      showMessage(message);
      intent.getExtras().clear();
      return true;
    }
    else
      return false;
  }

  protected void addServerController(ServerController controller) {
    serverControllers.add(controller);
    // The postfix is the new controller's index: 0 for the first controller, 1 for the second.
    controller.setRequestIdKeyWithPostfix(serverControllers.size() - 1);
  }

}
