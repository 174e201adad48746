/*
 * Plays a video stored as a raw resource in the screen's PlayerView using ExoPlayer. init must run
 * first so the view is found. loadInstructions then builds one player and prepares it with a
 * progressive source over the resource. clear releases that player so a later load starts over.
 */
package com.obrazo.reception.dosell.screens.instructions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.obrazo.reception.R;

public class VideoInstructionsHelper {
    private PlayerView playerView;
    private SimpleExoPlayer player;

    public VideoInstructionsHelper() {
    }

    public void init(@NonNull View view) {
        playerView = view.findViewById(R.id.videoView);
    }

    public void loadInstructions(@NonNull Context context, @RawRes int instructionsRaw) {
        // Only one player exists at a time: repeated loads are ignored until clear releases the
        // current one.
        if (player != null) {
            return;
        }

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
        playerView.setPlayer(player);

        RawResourceDataSource dataSource = new RawResourceDataSource(context);
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(instructionsRaw));

        try {
            // The source is opened first so that getUri below returns the resolved resource URI.
            // If opening fails, the player stays attached to the view but is never prepared.
            dataSource.open(dataSpec);

            // The factory returns this same data source on every call instead of creating a new
            // one.
            DataSource.Factory factory = () -> dataSource;
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(factory).createMediaSource(dataSource.getUri());
            player.prepare(source);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally whether or not preparation succeeded; a failure to close is only
            // printed.
            try {
                dataSource.close();
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing when no player exists, so repeated calls, such as one per onStop, have no
     * effect.
     */
    public void clear() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
