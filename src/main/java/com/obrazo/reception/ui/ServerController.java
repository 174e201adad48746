/*
 * Ties one server request, tracked by its ServiceHelper id, to an activity's lifecycle: it shows a
 * progress dialog while that request is pending and error dialogs when a result reports failure.
 * The host forwards onCreate, onResume, onPause and onSaveInstanceState. startRequest stores the
 * id returned by a RequestRunnable and endRequest clears it. The id is saved in the state bundle
 * so a recreated activity can resume showing progress. canDoFragmentTransaction is true from
 * onResume until onSaveInstanceState, and dialogs are only shown while it is set.
 * handleServerError maps a result bundle to an error dialog tag, and dismissing the auth dialog
 * sends the user to login.
 */
package com.obrazo.reception.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.fragment.ProgressDialogFragment;

import commandexecutorservice.ServiceHelper;

public class ServerController implements  ErrorDialogFragment.OnErrorDialogListener {
	/**
	 * -1 means no request is tracked; every check below compares against it.
	 */
	protected long requestId = -1;
	protected ServiceHelper serviceHelper;
	private String tag;
	private String requestIdKey = "request_id";
	private static final String PROGRESS_FRAGMENT_TAG = "PROGRESS_FRAGMENT_TAG";
	private static final String ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG";
	private static final String ERROR_DIALOG_BAD_CREDENTIALS_TAG = "ERROR_DIALOG_BAD_CREDENTIALS_TAG";
	private static final String ERROR_DIALOG_ERROR_FROM_SERVER = "ERROR_DIALOG_ERROR_FROM_SERVER";
	private static final String ERROR_DIALOG_PARSE = "ERROR_DIALOG_PARSE";
	private static final String ERROR_DIALOG_SAVE_RESULTS = "ERROR_DIALOG_SAVE_RESULTS";
	public static final String ERROR_DIALOG_GENERAL = "ERROR_DIALOG_GENERAL";
	public static final String ERROR_DIALOG_AUTH_TAG = "AUTH_ERROR_TAG";
	protected Activity activity;
	/**
	 * Stays false until the first onResume, so dialogs requested before that are only logged.
	 */
	private boolean canDoFragmentTransaction = false;
	private FragmentManager fragmentManager;
	private ObrazoLogger LOG = ObrazoLogger.getLogger(this.getClass().getName());

	private ServiceHelper.OnServiceResultListener onServiceResultListener;
	private int progressColorRes = R.color.progress_bar_color_dark;
	/**
	 * -1 means unset, in which case the default progress dialog uses progressColorRes instead.
	 */
	private int progressColor = -1;

	/**
	 * Resolves the theme attribute defaultProgressBarColor to a raw color, which then overrides
	 * progressColorRes. A resolved opaque white, 0xFFFFFFFF, equals -1, so it leaves progressColor
	 * unset and the resource color is used.
	 */
	public ServerController(Activity localActivity, ServiceHelper serviceHelper, FragmentManager fragmentManager, int view,
													ServiceHelper.OnServiceResultListener onServiceResultListener) {
		this.serviceHelper = serviceHelper;
		this.fragmentManager = fragmentManager;
		this.activity = localActivity;
		this.onServiceResultListener = onServiceResultListener;
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = localActivity.getTheme();
		theme.resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
		int color = typedValue.data;
		setDefaultProgressCallback();
		setProgressColor(color);
	}

	/**
	 * Skips the theme lookup, so progressColor stays -1 and the default dialog takes its color
	 * from the given progressColorRes.
	 */
	public ServerController(Activity localActivity, ServiceHelper serviceHelper,
													FragmentManager fragmentManager, int view,
													ServiceHelper.OnServiceResultListener onServiceResultListener, final int progressColorRes) {
		this.serviceHelper = serviceHelper;
		this.fragmentManager = fragmentManager;
		this.activity = localActivity;
		this.onServiceResultListener = onServiceResultListener;
		this.progressColorRes = progressColorRes;
		setDefaultProgressCallback();
	}

	/**
	 * The supplied callback replaces the default dialog handling, so the stored color resource
	 * only matters if setDefaultProgressCallback is called later.
	 */
	public ServerController(Activity localActivity, ServiceHelper serviceHelper,
													FragmentManager fragmentManager, int view,
													ServiceHelper.OnServiceResultListener onServiceResultListener, final int progressColorRes,
													ProgressCallback progressCallback) {
		this.serviceHelper = serviceHelper;
		this.fragmentManager = fragmentManager;
		this.activity = localActivity;
		this.onServiceResultListener = onServiceResultListener;
		this.progressColorRes = progressColorRes;
		this.progressCallback = progressCallback;
	}

	/**
	 * Resolves the theme color as the first constructor does, but keeps the caller's progress
	 * callback.
	 */
	public ServerController(Activity localActivity, ServiceHelper serviceHelper,
													FragmentManager fragmentManager, int view,
													ServiceHelper.OnServiceResultListener onServiceResultListener,
													ProgressCallback progressCallback) {
		this.serviceHelper = serviceHelper;
		this.fragmentManager = fragmentManager;
		this.activity = localActivity;
		this.onServiceResultListener = onServiceResultListener;
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = localActivity.getTheme();
		theme.resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
		int color = typedValue.data;
		this.progressCallback = progressCallback;
		setProgressColor(color);
	}


	/**
	 * No-op base, so a subclass can override just the methods it needs.
	 */
	public static class ProgressCallback {
		public void showProgress() {
		}

		public void hideProgress() {
		}
	}

	/**
	 * Installs a callback that shows at most one ProgressDialogFragment under
	 * PROGRESS_FRAGMENT_TAG and dismisses it again.
	 */
	protected void setDefaultProgressCallback() {
		progressCallback = new ProgressCallback() {
			// The dialog last shown: while its show() is still pending the tag does not find it.
			private ProgressDialogFragment shownProgressDialogFragment;

			@Override
			public void showProgress() {
				// Prevents stacking a second dialog, for example when onResume and startRequest
				// both ask for progress.
				if (fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG) == null) {
					ProgressDialogFragment progressDialogFragment;
					// The last argument is true when passing a resource id and false when passing
					// the resolved color.
					if (progressColor == -1) {
						progressDialogFragment = ProgressDialogFragment.newInstance(PROGRESS_FRAGMENT_TAG, false, progressColorRes, true);
					} else {
						progressDialogFragment = ProgressDialogFragment.newInstance(PROGRESS_FRAGMENT_TAG, false, progressColor, false);
					}
					// A show() after onSaveInstanceState would commit a transaction after state
					// was saved, which FragmentManager rejects. onResume shows the dialog again if
					// the request is still pending.
					if (canDoFragmentTransaction) {
						progressDialogFragment.show(fragmentManager, PROGRESS_FRAGMENT_TAG);
						shownProgressDialogFragment = progressDialogFragment;
					} else
						LOG.trace("progressDialogFragment show does not call because canDoFragmentTransaction is false");
				}
			}

			@Override
			public void hideProgress() {
				// Falls back to the remembered instance so a hide that follows a show before its
				// transaction runs still dismisses it. dismissAllowingStateLoss lets this work
				// after state was saved.
				ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG);
				if (progressDialogFragment == null) {
					progressDialogFragment = shownProgressDialogFragment;
				}
				shownProgressDialogFragment = null;
				if (progressDialogFragment != null) {
					progressDialogFragment.dismissAllowingStateLoss();
				}

			}
		};
	}

	/**
	 * Restores the saved id but drops it if the ServiceHelper no longer reports it pending, so
	 * onResume will not show progress for a finished request.
	 */
	public void onCreate(Bundle persistedState) {
		if (persistedState != null) {
			requestId = persistedState.getLong(requestIdKey, -1);
			if (requestId != -1 && !serviceHelper.isPending(requestId)) {
				requestId = -1;
			}
		}
	}


	/**
	 * While paused, results are not delivered to this listener. onResume reconciles by checking
	 * isPending.
	 */
	public void onPause() {
		serviceHelper.removeListener(onServiceResultListener);
	}

	private ProgressCallback progressCallback;

	/**
	 * Handles two cases. If the request finished while paused, the id is cleared and any restored
	 * progress dialog is hidden. If it is still pending, progress is shown again, and the tag
	 * lookup avoids duplicating a restored dialog.
	 */
	public void onResume() {
		canDoFragmentTransaction = true;
		serviceHelper.addListener(onServiceResultListener);
		if (requestId != -1 && !serviceHelper.isPending(requestId)) {
			requestId = -1;
			hideProgress();
		} else {
			if (requestId != -1) {
				showProgress();
			}
		}
		// Reattaches this controller so that dismissing a restored error dialog still reaches
		// onErrorDialogDismiss.
		Fragment f = fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
		if (f instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) f).setErrorDialogListener(this);
		}
	}

	/**
	 * Saves the id under the current requestIdKey, then blocks further dialog transactions until
	 * the next onResume.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(requestIdKey, requestId);
		canDoFragmentTransaction = false;
	}


	public void showProgress() {
		LOG.trace("showProgress, requestId:" + requestId);
		progressCallback.showProgress();
	}

	public void hideProgress() {
		LOG.trace("hideProgress, requestId:" + requestId);
		progressCallback.hideProgress();
	}

	public void showErrorAlert(String message, String tag, boolean dismissActivity) {
		this.showErrorAlert(message, tag, null, dismissActivity);
	}

	/**
	 * If an identical dialog is already showing, it is kept. Otherwise the old one is dismissed
	 * and the new one shown. The cast assumes anything under ERROR_FRAGMENT_TAG is an
	 * ErrorDialogFragment. When transactions are blocked, the error is only logged, not queued.
	 */
	protected void showErrorAlert(String message, String tag, com.obrazo.reception.model.response.Error error, boolean dismissActivity) {
		LOG.trace("showErrorAlert, message:" + message + ",tag:" + tag);
		Log.d(getClass().getSimpleName(), "message:" + message + ",tag:" + tag);
		Fragment fragment = fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
		if (fragment != null && ((ErrorDialogFragment) fragment).equalArguments(tag, null, message, error)) {
			return;
		}
		hideErrorAlert();
		if (canDoFragmentTransaction) {
			ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(tag, null, message, error, dismissActivity);
			errorDialogFragment.setErrorDialogListener(this);
			errorDialogFragment.show(fragmentManager, ERROR_FRAGMENT_TAG);
		} else
			LOG.trace("showAlert is missing, because canDoFragmentTransaction = false");
	}

	protected void hideErrorAlert() {
		ErrorDialogFragment errorDialogFragment = (ErrorDialogFragment) fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
		if (errorDialogFragment != null) {
			errorDialogFragment.dismissAllowingStateLoss();
		}
	}

	/**
	 * Only the auth tag reacts here, by opening login and finishing the activity. Other tags do
	 * nothing.
	 */
	@Override
	public void onErrorDialogDismiss(String dialogTag, com.obrazo.reception.model.response.Error error) {
		if (TextUtils.equals(dialogTag, ERROR_DIALOG_AUTH_TAG)) {
			LoginActivity.start(activity);
			activity.finish();
		}
	}

	/**
	 * A null bundle shows invalidResponseError. A bundle without "type_error" shows nothing. The
	 * class loader is set so the app's Serializable and Parcelable types can be read from the
	 * bundle.
	 */
	public void handleServerError(Bundle bundle, String generalResponseError, String invalidResponseError, String errorParseServerResponse, String errorSaveResult) {
		if (bundle != null) {
			bundle.setClassLoader(ObrazoCore.getInstance().getContext().getClassLoader());
			if (bundle.containsKey("type_error")) {
				HttpCommand.TypeError typeError = (HttpCommand.TypeError) bundle.getSerializable("type_error");
				switch (typeError) {
					case ErrorParseServerResponse:
						showErrorAlert(errorParseServerResponse, ERROR_DIALOG_PARSE, true);
						break;
					case ErrorBadSsl:
						showErrorAlert(activity.getString(R.string.notification_error_bad_ssl_connection), ERROR_DIALOG_GENERAL, false);
						break;
					case ErrorNetwork:
						showErrorAlert(activity.getString(R.string.notification_error_no_connection), ERROR_DIALOG_GENERAL, false);
						break;
					case ErrorHttp:
						com.obrazo.reception.model.response.Error error = bundle.getParcelable("ERROR");
						int statusCode = bundle.getInt("status_error_code");
						// HTTP 401 logs the user out. The auth-tagged dialog then leads to login
						// when dismissed.
						if (statusCode == 401) {
							BusinessLogicRules.logout(activity);
							showErrorAlert(activity.getString(R.string.error_session_token_is_invalid), ERROR_DIALOG_AUTH_TAG, error, true);
						} else {
							if (error != null) {
								// This exact code and message pair is shown as bad credentials,
								// and it does not dismiss the activity.
								if (TextUtils.equals(error.getCode(), "invalid_grant") &&
										TextUtils.equals(error.getMsg(), "The user name or password is incorrect.")) {
									showErrorAlert(activity.getString(R.string.error_bad_credentials), ERROR_DIALOG_BAD_CREDENTIALS_TAG, error, false);
								} else if (TextUtils.equals(error.getCode(), "ERROR_INVALIDTOKEN")) {
									BusinessLogicRules.logout(activity);
									showErrorAlert(activity.getString(R.string.error_session_token_is_invalid), ERROR_DIALOG_AUTH_TAG, error, true);
								} else if (TextUtils.equals(error.getCode(), "TwoFactorTooManyFailedAttempts")) {
									BusinessLogicRules.logout(activity);
									showErrorAlert(activity.getString(R.string.two_factor_too_many_attempts), ERROR_DIALOG_GENERAL, error, true);
								} else if (!TextUtils.isEmpty(error.getMsg()) || !TextUtils.isEmpty(error.getText())) {
									// Prefers the server's msg and falls back to text when msg is
									// empty.
									showErrorAlert(!TextUtils.isEmpty(error.getMsg()) ? error.getMsg() : error.getText(), ERROR_DIALOG_ERROR_FROM_SERVER, error, true);
								} else {
									// generalResponseError is a format pattern filled with the
									// status. For example, "Error %d" with status 500 becomes
									// "Error 500".
									showErrorAlert(String.format(generalResponseError, bundle.getInt("status_error_code")), ERROR_DIALOG_GENERAL, error, true);
								}
							} else {
								showErrorAlert(String.format(generalResponseError, bundle.getInt("status_error_code")), ERROR_DIALOG_GENERAL, true);
							}
						}
						break;
					case ErrorSaveInStorageResults:
						showErrorAlert(errorSaveResult, ERROR_DIALOG_SAVE_RESULTS, true);
						break;
				}
			}
		} else {
			showErrorAlert(invalidResponseError, ERROR_DIALOG_GENERAL, true);
		}
	}


	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public ServiceHelper getServiceHelper() {
		return serviceHelper;
	}

	/**
	 * Resets progressColor so the new resource takes effect.
	 */
	public void setProgressColorRes(int progressColorRes) {
		this.progressColorRes = progressColorRes;
		this.progressColor = -1;
	}

	/**
	 * Any value other than -1 overrides progressColorRes for dialogs shown afterwards.
	 */
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	/**
	 * Returns the ServiceHelper request id, or -1 if no request was started.
	 */
	public interface RequestRunnable {
		long onRequest();
	}

	/**
	 * Clears the id only for a request that is still pending. The progress dialog stays until
	 * hideProgress or endRequest is called.
	 */
	public void cancelRequest() {
		if (requestId != -1 && serviceHelper.isPending(requestId)) {
			LOG.trace("cancelRequest, requestId:" + requestId);
			serviceHelper.cancelRequest(requestId);
			requestId = -1;

		}
	}

	/**
	 * Allows one request at a time. While an id is stored, even one that has finished but was not
	 * ended, the runnable is not invoked.
	 */
	public void startRequest(RequestRunnable runnable) {
		LOG.trace("startRequest");
		if (requestId == -1) {
			requestId = runnable.onRequest();
			LOG.trace("startRequest,requestId:" + requestId);
			if (requestId != -1) {
				showProgress();
			}

		}
	}

	/**
	 * Hides progress and clears the id whether or not the request is still pending.
	 */
	public void endRequest() {
		LOG.trace("endRequest, requestId:" + requestId);
		hideProgress();
		requestId = -1;
	}

	public boolean isRequestExecuting() {
		return requestId != -1 && serviceHelper.isPending(requestId);
	}

	/**
	 * Gives each controller its own saved-state key. For example, postfix 2 gives "request_id_2".
	 * It must be set before onCreate and onSaveInstanceState use the key.
	 */
	public void setRequestIdKeyWithPostfix(int postfix) {
		requestIdKey = "request_id_" + postfix;
	}
}
