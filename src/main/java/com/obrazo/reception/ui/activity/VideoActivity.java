/*
 * Plays one video URL full screen, passed in through start(), and closes itself when playback
 * fails. onCreate reads and checks the URL, opens a cancelable buffering dialog and restores any
 * saved playback position. Each onResume then calls playVideo, which wires a MediaController, the
 * listeners and the path into the VideoView. The prepared listener starts playback and dismisses
 * the dialog, while both the error listener and the catch block show an ErrorDialogFragment whose
 * dismissal calls finish(). The position written in onSaveInstanceState becomes currentPos on
 * recreation, and playVideo uses it once.
 */
package com.obrazo.reception.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obrazo.reception.R;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;

public class VideoActivity extends BaseNFCActivity implements ErrorDialogFragment.OnErrorDialogListener {

    /**
     * Extra key shared by start() and onCreate; the URL reaches this activity only through this
     * extra.
     */
    private static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    /**
     * Bundle key for the playback position in milliseconds, as returned by
     * VideoView.getCurrentPosition().
     */
    public final static String VIDEO_POSITION = "pos";
    private static final String VIDEO_ERROR_DIALOG_TAG = "VIDEO_ERROR_DIALOG_TAG";

    private ProgressDialog progressDialog;
    private VideoView videoView;
    private String videoPath;
    /**
     * Position to seek to on the next playVideo call; 0 means no seek is made.
     */
    private int currentPos;

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Below API 19 the window goes full screen; from 19 on the status bar is made translucent
        // instead.
        if (Build.VERSION.SDK_INT < 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_video);

        // The emptiness check runs only when the intent has extras; with none, videoPath stays
        // null.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString(KEY_VIDEO_URL);
            if (TextUtils.isEmpty(videoPath)) {
                throw new IllegalArgumentException("VideoActivity should be started by start() method with url != null : " + videoPath);
            }
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        // The dialog stays up until the player is prepared or reports an error; being cancelable,
        // it can be dismissed with back while the activity stays open.
        progressDialog = ProgressDialog.show(this, "", "Buffering video...", true);
        progressDialog.setCancelable(true);

        // Example: a rotation at 42000 ms saves 42000 under VIDEO_POSITION, which is read here and
        // applied by playVideo.
        if (savedInstanceState != null) {
            currentPos = savedInstanceState.getInt(VIDEO_POSITION, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the background sets up the controller and
        // listeners again and reloads the path.
        playVideo();
    }

    private void playVideo() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            // Draws the video surface above the activity window rather than beneath it.
            videoView.setZOrderOnTop(true);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    progressDialog.dismiss();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int position) {
                    progressDialog.dismiss();
                    LOG.trace("Exception,what:" + what + ",extra:" + position);
                    ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(VIDEO_ERROR_DIALOG_TAG,
                            null, getString(R.string.error_during_playing_video), null, true);
                    errorDialogFragment.setErrorDialogListener(VideoActivity.this);
                    errorDialogFragment.show(getSupportFragmentManager(), VIDEO_ERROR_DIALOG_TAG);
                    // Returning true marks the error as handled, so VideoView shows no dialog of
                    // its own and does not report completion.
                    return true;
                }
            });

            // The seek is requested before preparation finishes; resetting to 0 keeps a later
            // resume from jumping back to the same restored point.
            if (currentPos > 0) {
                videoView.seekTo(currentPos);
                currentPos = 0;
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            LOG.trace("Exception", e);
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(VIDEO_ERROR_DIALOG_TAG,
                    null, getString(R.string.error_during_playing_video), null, true);
            errorDialogFragment.setErrorDialogListener(this);
            errorDialogFragment.show(getSupportFragmentManager(), VIDEO_ERROR_DIALOG_TAG);
        }
    }

    @Override
    public void onErrorDialogDismiss(String tag, Error error) {
        // Any dismissal of the error dialog ends the activity, whatever the tag or error.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves where playback is so that recreation can resume there through currentPos.
        if (videoView != null) {
            outState.putInt(VIDEO_POSITION, videoView.getCurrentPosition());
        }
    }
}
