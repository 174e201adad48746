/*
 * Plays a camera stream with ExoPlayer, using a progressive WebM source when a WebM path is set
 * and HLS otherwise, clipped to the viewing window. Each start arms a watchdog that calls
 * handleError if the player has not become ready within the playback timeout; player errors and
 * network loss go through handleError too. handleError shows a no-connection message, schedules
 * another start after the timeout while retries remain, or gives up and hides the track view.
 * Becoming ready resets the retry counter and shows the controls.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.obrazo.reception.R;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.util.NetworkHelper;

import java.util.concurrent.TimeUnit;

public class ExoPlayerCameraCareStrategy extends AbstractCameraCareStrategy {

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ImageView imgPlayOff;

    public ExoPlayerCameraCareStrategy(CentralCameraViewResponse cameraCare, ViewGroup playerTrackView, TextView textViewErrorMessage,
                                       ViewGroup controlsLayout) {
        super(cameraCare, playerTrackView, textViewErrorMessage, controlsLayout);
    }

    @Override
    public void initializePlayer(Context context, ViewGroup playerHolder, int progressWheelColor) {
        this.textViewErrorMessage.setVisibility(View.GONE);
        // The counter resets so a reopened player gets the full retry allowance.
        this.countAttemptsOfRetryPlaying = 0;
        this.context = context;
        View player = LayoutInflater.from(context).inflate(R.layout.camera_care_exoplayer, playerHolder, true);
        this.playerView = player.findViewById(R.id.player_view);
        this.imgPlayOff = player.findViewById(R.id.imgPlayOff);
        start();
    }

    @Override
    public void clear() {
        LOG.trace("clear");
        // Both handlers are emptied first so a pending retry or watchdog cannot rebuild or fail a
        // player that is being released.
        retryHandler.removeCallbacksAndMessages(null);
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            // stop(true) also resets the player's state before release frees it; nulling the field
            // makes a second clear do nothing.
            player.stop(true);
            player.release();
            player = null;
        }
    }

    @Override
    public void onNetworkError() {
        LOG.trace("onNetworkError");
        handleError();
    }

    @Override
    protected void onFinishVideo() {
        super.onFinishVideo();
        // When the window ends during a retry, the retry notice is replaced with a final message
        // saying whether the network is down or the stream failed.
        if (countAttemptsOfRetryPlaying > 0) {
            if (!NetworkHelper.isConnected(context)) {
                this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            } else {
                this.textViewErrorMessage.setText(R.string.camera_care_error_stream);
            }
        }
    }

    private void handleError() {
        LOG.trace("handleError");
        // The watchdog is cancelled first, since this call may itself be the watchdog or a player
        // error that makes it moot.
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
        controlsLayout.setVisibility(View.GONE);
        this.textViewErrorMessage.setVisibility(View.VISIBLE);
        if (!NetworkHelper.isConnected(context)) {
            clear();
            this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            imgPlayOff.setVisibility(View.VISIBLE);
            playerTrackView.setVisibility(View.GONE);
            // Stopping the countdown keeps onFinishVideo from later running on a player that has
            // given up.
            stopPlaying();
        } else if (cameraCare.getVideoPlaybackNumRetries() >= countAttemptsOfRetryPlaying) {
            this.textViewErrorMessage.setText(R.string.camera_care_error_stream_retry);
            countAttemptsOfRetryPlaying++;
            // The new attempt starts after the playback timeout, not at once; start empties this
            // handler so only one retry is pending.
            retryHandler.postDelayed(this::start, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
        } else {
            clear();
            this.textViewErrorMessage.setText(R.string.camera_care_error_stream);
            imgPlayOff.setVisibility(View.VISIBLE);
            playerTrackView.setVisibility(View.GONE);
            stopPlaying();
        }
    }

    private void start() {
        LOG.trace("start loadUrl");
        // a retry releases the previous player before creating a new one
        if (countAttemptsOfRetryPlaying > 0) {
            clear();
        }
        retryHandler.removeCallbacksAndMessages(null);
        controlsLayout.setVisibility(View.GONE);
        imgPlayOff.setVisibility(View.GONE);
        playerTrackView.setVisibility(View.VISIBLE);
        // A timeout of zero or less disables the watchdog, so a stream that never becomes ready is
        // caught only by player errors.
        if (cameraCare.getVideoPlaybackTimeout() > 0) {
            watchDogVideoStreamHandler.postDelayed(this::handleError, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
        }
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
        playerView.setPlayer(player);
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "skyresponse"));
        BaseMediaSource videoSource;
        // The WebM path wins; the HLS path is used only when the WebM path is null or empty.
        if (!TextUtils.isEmpty(cameraCare.getWebmPath())) {
            videoSource = (new ProgressiveMediaSource.Factory(dataSourceFactory))
                    .createMediaSource(Uri.parse(getCameraVideoPath(cameraCare, cameraCare.getWebmPath())));
        } else {
            videoSource = (new HlsMediaSource.Factory(dataSourceFactory))
                    .createMediaSource(Uri.parse(getCameraVideoPath(cameraCare, cameraCare.getHlsPath())));
        }
        // Clipping ends the media at the viewing window, converted to microseconds as ExoPlayer
        // expects, e.g. 30 s becomes 30,000,000 µs.
        ClippingMediaSource clippedVideoSource = new ClippingMediaSource(videoSource, TimeUnit.SECONDS.toMicros(cameraCare.getViewingWindowShortPeriod()));
        // Both flags reset position and state, so each attempt plays from the beginning.
        player.prepare(clippedVideoSource, true, true);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LOG.trace("onPlayerStateChanged, playWhenReady:" + playWhenReady + ",playbackState:" + playbackState);
                // Ready means frames are arriving: retries reset, the watchdog is cancelled and
                // the controls are shown.
                if (playbackState == Player.STATE_READY) {
                    countAttemptsOfRetryPlaying = 0;
                    watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
                    controlsLayout.setVisibility(View.VISIBLE);
                    textViewErrorMessage.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LOG.trace("onPlayerError error:" + error);
                handleError();
            }
        });
        // The countdown starts with the first attempt and keeps running across retries.
        startPlaying();
    }
}
