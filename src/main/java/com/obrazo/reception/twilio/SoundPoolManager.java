/*
 * Ring volume is read once, when the single instance is built, and applied to both sounds. Ringing
 * requests and load completion meet through flags guarded by the instance's monitor: ringingLoaded
 * is set by the load listener, playingCalled records a request made before loading finished, and
 * playing with ringingStreamId marks the looping stream that stopRinging ends.
 */
package com.obrazo.reception.twilio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

/**
 * Plays the Twilio call sounds: the ringing loop for an incoming call invite and the short
 * disconnect tone. One instance per process; sounds load asynchronously, so a ringing requested
 * before loading has finished starts as soon as it has.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;

    private final ObrazoLogger LOG = ObrazoLogger.getLogger("SoundPoolManager");
    private final SoundPool soundPool;
    private final int ringingSoundId;
    private final int disconnectSoundId;
    /**
     * Ring volume as a fraction of its maximum, for example 3 of 7 gives about 0.43; a maximum of
     * 0 gives full volume 1.
     */
    private final float volume;
    private boolean ringingLoaded;
    private boolean playing;
    private boolean playingCalled;
    private int ringingStreamId;

    private SoundPoolManager(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        volume = maxVolume > 0 ? actualVolume / maxVolume : 1f;

        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        ringingSoundId = soundPool.load(context, R.raw.twilio_ringing, 1);
        disconnectSoundId = soundPool.load(context, R.raw.twilio_disconnect, 1);
        // Locks the same monitor as the play and stop methods, so a request and the load result
        // cannot cross. Status 0 means the sample loaded; a pending request then plays, and the
        // disconnect sample's completion changes nothing.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            synchronized (SoundPoolManager.this) {
                if (sampleId == ringingSoundId && status == 0) {
                    ringingLoaded = true;
                    if (playingCalled) {
                        playRinging();
                        playingCalled = false;
                    }
                }
            }
        });
    }

    public static synchronized SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the instance from holding an activity; later callers'
            // contexts are not used.
            instance = new SoundPoolManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void playRinging() {
        // A repeated request starts no second loop.
        if (playing) {
            return;
        }
        if (ringingLoaded) {
            LOG.trace("playRinging");
            // Loops until stopRinging.
            ringingStreamId = soundPool.play(ringingSoundId, volume, volume, 1, -1, 1f);
            playing = true;
        } else {
            // Remembered until the ringing sample has loaded or stopRinging cancels it.
            playingCalled = true;
        }
    }

    public synchronized void stopRinging() {
        LOG.trace("stopRinging, playing:" + playing);
        if (playing) {
            soundPool.stop(ringingStreamId);
            playing = false;
        }
        // Also cancels a request still waiting for the ringing sample, so ringing cannot start
        // later on its own.
        playingCalled = false;
    }

    public synchronized void playDisconnect() {
        stopRinging();
        // Loop 0 plays the tone once.
        soundPool.play(disconnectSoundId, volume, volume, 1, 0, 1f);
    }
}
