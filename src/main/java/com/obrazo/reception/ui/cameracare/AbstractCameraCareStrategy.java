/*
 * Base for camera stream players: it holds the shared views and camera settings, and runs a
 * one-second countdown that fills a progress bar over the viewing window and ends playback when it
 * runs out. Subclasses call startPlaying when a stream starts and stopPlaying when they give up.
 * When the countdown finishes it calls onFinishVideo, which by default tears down through the
 * subclass's clear.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.central.CentralCameraViewResponse;

import java.util.concurrent.TimeUnit;

public abstract class AbstractCameraCareStrategy implements CameraCareStrategy {

    protected Context context;
    /**
     * Retry attempts made since the last success; subclasses reset it to zero on success and
     * compare it with the allowed number of retries.
     */
    protected int countAttemptsOfRetryPlaying;
    /**
     * Both handlers bind to the looper of the thread that builds this object, so posted watchdog
     * and retry tasks run on that thread.
     */
    protected Handler watchDogVideoStreamHandler = new Handler();
    protected Handler retryHandler = new Handler();
    protected ViewGroup controlsLayout;
    protected TextView textViewErrorMessage;
    protected CountDownTimer countDownTimer;
    protected CentralCameraViewResponse cameraCare;
    protected ProgressBar progressBar;
    protected TextView textViewTimer;
    protected ViewGroup playerTrackView;
    protected final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getCanonicalName() + ".cameracare");

    public AbstractCameraCareStrategy(CentralCameraViewResponse cameraCare, ViewGroup playerTrackView, TextView textViewErrorMessage,
                                      ViewGroup controlsLayout) {
        this.cameraCare = cameraCare;
        this.controlsLayout = controlsLayout;
        this.playerTrackView = playerTrackView;
        this.textViewErrorMessage = textViewErrorMessage;
        // The track view must contain the progress and timer views; the bar's maximum is the
        // viewing window in whole seconds.
        this.progressBar = playerTrackView.findViewById(R.id.progress);
        this.textViewTimer = playerTrackView.findViewById(R.id.textViewTimer);
        this.textViewTimer.setText(String.valueOf(cameraCare.getViewingWindowShortPeriod()));
        this.progressBar.setMax((int) cameraCare.getViewingWindowShortPeriod());
        this.progressBar.setProgress((0));
    }

    protected String getCameraVideoPath(CentralCameraViewResponse cameraCare, String livePath) {
        return cameraCare.getCameraAddress() + livePath;
    }

    protected void startPlaying() {
        if (countDownTimer == null) {
            // Only one countdown runs: while one exists, later calls such as retries leave it
            // going, so the window is not restarted.
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(cameraCare.getViewingWindowShortPeriod()), TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    textViewTimer.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
                    // Progress counts elapsed seconds, e.g. a 30-second window with 20000 ms left
                    // shows "20s" and progress 10.
                    progressBar.setProgress((int) (cameraCare.getViewingWindowShortPeriod() - (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    textViewTimer.setText("0s");
                    progressBar.setProgress((int) (cameraCare.getViewingWindowShortPeriod()));
                    onFinishVideo();
                }
            }.start();
        }
    }

    protected void onFinishVideo() {
        clear();
    }

    protected void stopPlaying() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling lets the next startPlaying create a fresh timer.
            countDownTimer=null;
        }
    }
}
