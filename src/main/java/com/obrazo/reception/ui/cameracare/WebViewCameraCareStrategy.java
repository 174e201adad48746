/*
 * Shows an MJPEG camera stream by loading its URL into a WebView scaled to fit the view. The
 * WebViewClient callbacks drive the state: a page start counts as the stream being up, while
 * main-frame errors, SSL errors and the watchdog timer all go through handleError. handleError
 * retries through start while retries remain and otherwise hides the track view and clears. The
 * attemptFailed flag, set by handleError and cleared at page start, decides whether a finished
 * page resets the retry counter. clear swaps in plain clients before blanking the page, so
 * stopping the load does not fire these handlers again.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.util.NetworkHelper;

import java.util.concurrent.TimeUnit;

public class WebViewCameraCareStrategy extends AbstractCameraCareStrategy {

    private WebView webView;
    private ImageView imgPlayOff;
    private ProgressBar progressBarVideo;
    /**
     * True from a failure until the next page start, and checked when a page finishes.
     */
    private boolean attemptFailed;

    public WebViewCameraCareStrategy(CentralCameraViewResponse cameraCare, ViewGroup playerTrackView, TextView textViewErrorMessage, ViewGroup controlsLayout) {
        super(cameraCare, playerTrackView, textViewErrorMessage, controlsLayout);
    }

    @Override
    public void initializePlayer(Context context, ViewGroup playerHolder, int progressWheelColor) {
        this.countAttemptsOfRetryPlaying = 0;
        this.context = context;
        View player = LayoutInflater.from(context).inflate(R.layout.camera_care_webview, playerHolder, true);
        this.webView = player.findViewById(R.id.webView);
        this.imgPlayOff = player.findViewById(R.id.imgPlayOff);
        this.progressBarVideo = player.findViewById(R.id.progress_wheel);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // wheel colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.progressBarVideo.setIndeterminateTintList(ColorStateList.valueOf(progressWheelColor));
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LOG.trace("onProgressChanged, newProgress:" + newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LOG.trace("shouldOverrideUrlLoading");
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LOG.trace("onPageStarted");
                // Page start is treated as the stream being up: the watchdog is cancelled; the
                // retry counter is reset once the page finishes without an error.
                watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
                textViewErrorMessage.setVisibility(View.GONE);
                progressBarVideo.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.VISIBLE);
                attemptFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LOG.trace("onPageFinished");
                if (!attemptFailed) {
                    // A page that finished with no error in between counts as a success.
                    countAttemptsOfRetryPlaying = 0;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LOG.trace("onLoadResource, url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LOG.trace("onReceivedError, error:" + error);
                super.onReceivedError(view, request, error);
                // This callback fires for subresource failures as well as the main page, so any
                // failed load counts as a stream error.
                handleError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LOG.trace("onReceivedHttpError, error:" + errorResponse);
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors on subresources are ignored; only a failed main page triggers a
                // retry.
                if (request.isForMainFrame()) {
                    handleError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LOG.trace("onReceivedSslError, error:" + error);
                // Certificate errors are accepted only under Espresso tests; otherwise the default
                // handler cancels the load and the failure is treated as a stream error.
                if (ObrazoCore.getInstance().isRunningEspressoTest()) {
                    handler.proceed(); // Ignore SSL certificate errors
                } else {
                    super.onReceivedSslError(view, handler, error);
                    handleError();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                LOG.trace("onRenderProcessGone");
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        // Pinch zoom works without on-screen buttons, and the wide viewport with overview mode
        // scales the page to the view's width.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        this.textViewErrorMessage.setVisibility(View.GONE);
        start();
    }

    @Override
    public void clear() {
        LOG.trace("clear");
        // Pending retry and watchdog tasks are removed so nothing reloads the page after teardown.
        retryHandler.removeCallbacksAndMessages(null);
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
        controlsLayout.setVisibility(View.GONE);
        webView.stopLoading();
        webView.setWebViewClient(new WebViewClient());// a dummy WebView Client to prevent unwanted events
        webView.setWebChromeClient(new WebChromeClient());// a dummy WebView chrome Client to prevent unwanted events
        stopPlaying();
        // Loading empty data replaces the stream page with a blank one.
        webView.loadData("", "", "UTF-8");
        progressBarVideo.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError() {
        LOG.trace("onNetworkError");
        handleError();
    }

    @Override
    protected void onFinishVideo() {
        super.onFinishVideo();
        // If the window runs out while retries are in progress, the retry notice is replaced with
        // a final message for no connection or a failed stream.
        if (countAttemptsOfRetryPlaying > 0) {
            if (!NetworkHelper.isConnected(context)) {
                this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            } else {
                this.textViewErrorMessage.setText(R.string.camera_care_mjpeg_error_stream);
            }
        }
    }

    private void handleError() {
        LOG.trace("handleError");
        // Marking the attempt as failed keeps a later onPageFinished from resetting the retry
        // counter.
        attemptFailed = true;
        controlsLayout.setVisibility(View.GONE);
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
        progressBarVideo.setVisibility(View.GONE);
        // Stopping the current load ends this attempt before any retry reloads the URL.
        webView.stopLoading();
        this.textViewErrorMessage.setVisibility(View.VISIBLE);
        if (!NetworkHelper.isConnected(context)) {
            this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            imgPlayOff.setVisibility(View.VISIBLE);
            playerTrackView.setVisibility(View.GONE);
            clear();
            stopPlaying();
        } else if (cameraCare.getVideoPlaybackNumRetries() >= countAttemptsOfRetryPlaying) {
            this.textViewErrorMessage.setText(R.string.camera_care_error_stream_retry);
            countAttemptsOfRetryPlaying++;
            // The counter is raised before start, so start takes its delayed branch and waits the
            // playback timeout before reloading.
            start();
        } else {
            this.textViewErrorMessage.setText(R.string.camera_care_mjpeg_error_stream);
            imgPlayOff.setVisibility(View.VISIBLE);
            playerTrackView.setVisibility(View.GONE);
            clear();
            stopPlaying();
        }
    }

    private void start() {
        LOG.trace("start");
        retryHandler.removeCallbacksAndMessages(null);
        controlsLayout.setVisibility(View.GONE);
        imgPlayOff.setVisibility(View.GONE);
        progressBarVideo.setVisibility(View.VISIBLE);
        playerTrackView.setVisibility(View.VISIBLE);
        // Only the first attempt loads at once; every later call from handleError comes with a
        // nonzero counter.
        if (countAttemptsOfRetryPlaying == 0) {
            LOG.trace("start loadUrl");
            if (cameraCare.getVideoPlaybackTimeout() > 0) {
                LOG.trace("schedule WatchDog");
                // The watchdog fails the attempt if no page start arrives within the timeout; a
                // timeout of zero or less disables it.
                watchDogVideoStreamHandler.postDelayed(this::handleError, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
            }
            // The URL is the camera address with the MJPEG path appended as is, with no separator
            // added.
            webView.loadUrl(getCameraVideoPath(cameraCare, cameraCare.getMjpegPath()));
        } else {
            // retries load the stream again after the playback timeout
            retryHandler.postDelayed(() -> {
                LOG.trace("start loadUrl");
                if (cameraCare.getVideoPlaybackTimeout() > 0) {
                    LOG.trace("schedule WatchDog");
                    watchDogVideoStreamHandler.postDelayed(this::handleError, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
                }
                webView.loadUrl(getCameraVideoPath(cameraCare, cameraCare.getMjpegPath()));
            }, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
        }
        // On a retry the countdown is still running from the first attempt and is left alone.
        startPlaying();
    }
}
