/*
 * Holds one SoundPool for the rev, fall and idle samples and one looping MediaPlayer for the
 * music, all at the volume given at construction. releaseSounds frees both and nulls them;
 * playIdle and playMusic call load again when the pool is null, but playSound does not, so effects
 * stay silent until one of those two runs. After a reload, rev and fall hold the new pool's sample
 * ids.
 */
package com.sytera.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sytera.bikemaniafullfree.R;

/**
 * The game's sounds at one volume: rev and fall effects and the idle engine loop from a
 * SoundPool, and the music from a MediaPlayer when the device can play it. Released sounds load
 * again when they are next played.
 */
public class Sound {

    public int rev;
    public int fall;
    private int idle;
    /**
     * 0 means no idle loop is running in the current pool; SoundPool stream ids are nonzero, and
     * play returns 0 on failure.
     */
    private int idleStream = 0;
    private float volume;
    private Context context;
    private SoundPool pool;
    private MediaPlayer music;

    public Sound(Context context, float volume) {
        this.context = context;
        this.volume = volume;
        load();
    }

    private void load() {
        // Up to 4 sounds play at once.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        rev = pool.load(context, R.raw.rev, 1);
        fall = pool.load(context, R.raw.fall, 1);
        idle = pool.load(context, R.raw.idle, 1);
        // create returns null when the music cannot be played, which is why every later use checks
        // for null.
        music = MediaPlayer.create(context, R.raw.music);
        if (music != null) {
            music.setLooping(true);
            music.setVolume(volume, volume);
        }
    }

    public void playSound(int sound) {
        if (pool != null) {
            // Priority 1, no repeat, normal rate. With the pool released the call does nothing.
            pool.play(sound, volume, volume, 1, 0, 1);
        }
    }

    public void playIdle() {
        if (pool == null) {
            load();
        }
        // If play returns 0, for example because a freshly loaded sample is not ready yet,
        // idleStream stays 0 and the next call tries again.
        if (idleStream == 0) {
            // A loop count of -1 repeats until paused or released; priority 0.
            idleStream = pool.play(idle, volume, volume, 0, -1, 1);
        } else {
            // Continues the loop that pauseMusic paused, instead of starting a second one.
            pool.resume(idleStream);
        }
    }

    public void playMusic() {
        if (pool == null) {
            load();
        }
        if (music != null) {
            music.start();
        }
    }

    public void pauseMusic() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
        if (pool != null && idleStream != 0) {
            pool.pause(idleStream);
        }
    }

    public void releaseSounds() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
        if (music != null) {
            music.release();
            music = null;
        }
        // Reset so that the next playIdle starts a new stream in the reloaded pool, instead of
        // resuming an id from the pool that was released.
        idleStream = 0;
    }
}
