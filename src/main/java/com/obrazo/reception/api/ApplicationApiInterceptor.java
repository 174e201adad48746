/*
 * Adds two layers of recovery around each OkHttp call. retry() sends the request and repeats
 * failed attempts up to the configured count. On a 401 from a non-token path, it refreshes the
 * stored tokens under RETRY_LOCK and resends with a new Authorization header. If retry() still
 * ends in an IOException and the network warning delay is positive, intercept() restarts Wi-Fi
 * under WIFI_LOCK and calls retry() once more. The static wifiWasRestarted flag is shared by all
 * threads and instances, so later failing calls skip the restart until a call gets through without
 * an exception.
 */
package com.obrazo.reception.api;

import android.content.Context;
import android.text.TextUtils;

import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.api.central.CentralApiService;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.central.CentralRefreshTokenResponse;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.NetworkHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApplicationApiInterceptor implements Interceptor {

    private static final long DELAY_AFTER_WIFI_OFF = TimeUnit.SECONDS.toMillis(3);
    private static final long DELAY_AFTER_WIFI_ON = TimeUnit.SECONDS.toMillis(10);
    /**
     * WIFI_LOCK guards the restart and wifiWasRestarted. RETRY_LOCK keeps token refreshes from
     * overlapping, so the auth token, its type and the renewal token are saved as one set.
     */
    private static final Object WIFI_LOCK = new Object();
    private static final Object RETRY_LOCK = new Object();

    /**
     * Set after a restart and cleared only at the end of an intercept() that holds no exception,
     * so while calls keep failing, other threads go straight to their second retry() without
     * touching Wi-Fi.
     */
    private static volatile boolean wifiWasRestarted = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        IOException exception = null;
        ObrazoLogger LOG = ObrazoLogger.getLogger("ApplicationApiInterceptor");

        try {
            LOG.trace("intercept before retry");
            response = retry(chain, LOG);
            LOG.trace("intercept after retry");
        } catch (IOException e) {
            exception = e;
        }

        // wait DELAY_AFTER_WIFI_OFF milliseconds
        // wait DELAY_AFTER_WIFI_ON milliseconds
        // and try again only once
        Context context = ObrazoCore.getInstance().getContext();
        // A non-successful response is not an IOException and is returned as is. A warning delay
        // of zero or less turns off both the restart and the second round.
        if (null != exception && BusinessLogicRules.getNetworkWarningDelay() > 0) {
            synchronized (WIFI_LOCK) {
                if (!wifiWasRestarted) {
                    // turn off if only it is connected
                    if (NetworkHelper.isWifiConnected(context)) {
                        LOG.trace("turn off wifi, current thread is interrupted:" + Thread.currentThread().isInterrupted());
                        NetworkHelper.turnOnOffWifi(context, false);
                        try {
                            // sleep() keeps WIFI_LOCK held, so other failing threads wait until
                            // the restart finishes and then see wifiWasRestarted as true.
                            Thread.sleep(DELAY_AFTER_WIFI_OFF);
                            LOG.trace("delay after turning off wifi is executed, current thread is interrupted:" + Thread.currentThread().isInterrupted());
                        } catch (InterruptedException interruptedException) {
                            // An interrupt only cuts the wait short. It is logged and the restart
                            // carries on, and sleep() has already cleared the thread's interrupt
                            // flag.
                            LOG.trace("interrupted exception", interruptedException);
                        }
                    }

                    // we always have to turn on wifi before retry
                    LOG.trace("turn on wifi");
                    NetworkHelper.turnOnOffWifi(context, true);
                    try {
                        Thread.sleep(DELAY_AFTER_WIFI_ON);
                        LOG.trace("delay after turning on wifi is executed, current thread is interrupted:" + Thread.currentThread().isInterrupted());
                    } catch (InterruptedException interruptedException) {
                        LOG.trace("interrupted exception", interruptedException);
                    }

                    wifiWasRestarted = true;
                } else {
                    LOG.trace("wifiWasRestarted is true and wifi is not restarted anymore");
                }
            }

            try {
                LOG.trace("intercept after error before retry");
                response = retry(chain, LOG);
                LOG.trace("intercept after error after retry");
            } catch (IOException e) {
                exception = e;
            }
        }

        if (null != exception) {
            throw exception;
        }

        // Re-arms the one-time restart for the next failing call.
        synchronized (WIFI_LOCK) {
            wifiWasRestarted = false;
        }

        return response;
    }

    /**
     * Makes at most 1 + getNumRetries() attempts. With 2 retries, failures leave numRetry at 1 and
     * then 2, and the third failure stops because 2 < 2 is false. A 403 is returned at once. Only
     * the last attempt's IOException is thrown; otherwise the last response is returned,
     * successful or not.
     */
    private Response retry(Chain chain, ObrazoLogger LOG) throws IOException {
        IOException exception;
        int numRetry = 0;

        Request request = chain.request();
        Response response = null;
        do {
            if (numRetry > 0) {
                LOG.trace("intercept:Request is not successful - " + numRetry + ", current thread is interrupted:" + Thread.currentThread().isInterrupted());
            }
            exception = null;
            boolean isSuccessful = false;
            try {
                response = chain.proceed(request);
                isSuccessful = response.isSuccessful();

                if (response.code() == 403) {
                    return response;
                } else if (response.code() == 401) {
                    // A 401 on the token, refresh or 2fa paths skips the refresh and just counts
                    // as a failed attempt.
                    if (!request.httpUrl().encodedPath().contains("renewaltoken") && !request.httpUrl().encodedPath().contains("accesstoken/refresh") && !request.httpUrl().encodedPath().contains("/token") && !request.httpUrl().encodedPath().contains("/2fa")) {
                        // do refresh token
                        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
                        // Read before taking RETRY_LOCK. Comparing it again inside the lock shows
                        // whether another thread refreshed the tokens while this one waited.
                        String authTokenDuringCurrentRequest = userSettings.getAuthToken();

                        // prohibit change RenewalToken and AuthToken simultaneously
                        synchronized (RETRY_LOCK) {
                            try {
                                CentralApiService apiService = CentralApiClient.getRestApiClient(ObrazoCore.getInstance().getContext());

                                // Equal tokens mean nobody has refreshed yet, so this thread calls
                                // the renewal endpoint. Otherwise it reuses the tokens already
                                // stored.
                                if (TextUtils.equals(authTokenDuringCurrentRequest, userSettings.getAuthToken())) {
                                    LOG.trace("got 401 do refresh token request");

                                    CentralRefreshTokenResponse refreshTokenResponse = apiService.getRefreshToken(userSettings.getRenewalToken());
                                    userSettings.saveAuthToken(refreshTokenResponse.getData().getAccessToken());            // save AUTH token
                                    userSettings.saveAuthTokenType(refreshTokenResponse.getData().getTokenType());           // save AUTH TYPE token
                                    userSettings.saveRenewalToken(refreshTokenResponse.getData().getRenewalToken());         // save RENEWAL token
                                    LOG.trace("did refresh token response successfully, try to retry request, tokenType:" + refreshTokenResponse.getData().getTokenType());
                                } else {
                                    // another thread already refreshed the tokens and we simply need to recall them
                                    LOG.trace("got 401 but refresh token is already update, try to repeat request");
                                }

                                // The header is rebuilt as type, space, token. The request object
                                // itself is left unchanged, so a later attempt starts again from
                                // its old header.
                                response = chain.proceed(request.newBuilder().removeHeader("Authorization").addHeader("Authorization", String.format("%s %s", userSettings.getAuthTokenType(), userSettings.getAuthToken())).build());
                                isSuccessful = response.isSuccessful();
                                LOG.trace("repeated request isSuccessful:" + isSuccessful);
                            } catch (Throwable e) {
                                // A failed refresh or resend is only logged. isSuccessful keeps
                                // its false value, so the attempt counts toward the retry limit.
                                e.printStackTrace();
                                LOG.trace("exception in refreshing token", e);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LOG.trace("IOException in during of network request, current thread is interrupted:" + Thread.currentThread().isInterrupted(), e);
                exception = e;
                isSuccessful = false;
            }

            // The post-increment compares the old count, and only failed attempts raise it.
            if (!isSuccessful && numRetry++ < BusinessLogicRules.getNumRetries()) {
                continue;
            }
            break;
        } while (true);

        if (null != exception) {
            throw exception;
        }

        return response;
    }
}
