/*
 * Gives cautionary feedback when the scanning handler asks for it: a vibration plus a preloaded
 * sound on the device-specific audio stream. The constructor loads the single sound into a
 * SoundPool and keys it by 0. playSound vibrates, takes transient exclusive audio focus, plays the
 * sound and then gives focus back. destroy releases the pool, and the pool cannot play after that.
 */
package com.ixravio.scanning.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;

/**
 * This is a class for playing the cautionary sound and vibrating the device.
 */
class SoundManager {
    /**
     * Maps the caller's sound id to the SoundPool sound id that load returns.
     */
    private final SparseIntArray mSoundPoolMap = new SparseIntArray();
    private final AudioManager mAudioManager;
    private final Vibrator mVibrator;
    private final int mDeviceAudioStream;
    private final SoundPool mSoundPool;

    public SoundManager(final Context context, final int deviceAudioStream) {
        mDeviceAudioStream = deviceAudioStream;
        // Allows at most one stream to play at a time.
        mSoundPool = new SoundPool(1, mDeviceAudioStream, 0);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Load the unsuccessful scan sound under id 0
        mSoundPoolMap.put(0, mSoundPool.load(context, R.raw.unsuccessful_scan, 1));
    }

    /**
     * Clears the sound map and releases the sound pool.
     */
    public void destroy() {
        mSoundPoolMap.clear();
        mSoundPool.release();
    }

    /**
     * Vibrates the device and plays the sound with the given id.
     */
    public void playSound(final int id) {
        if (mVibrator == null) {
            Logger.error("SoundManager", "Vibrator is null");
        } else {
            mVibrator.vibrate(500L);
        }

        if (mAudioManager == null) {
            Logger.error("SoundManager", "AudioManager is null");
        } else {
            if (mAudioManager.requestAudioFocus(null, mDeviceAudioStream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // Plays at full volume on both channels, with priority 100, no loop and normal
                // rate; an id that is not in the map reads as 0.
                final int streamId = mSoundPool.play(mSoundPoolMap.get(id), 1, 1, 100, 0, 1f);

                // SoundPool.play returns 0 when no stream was started.
                if (streamId == 0) {
                    Logger.debug("SoundManager", "Failed to play cautionary sound");
                }
            } else {
                Logger.debug("SoundManager", "Failed to request audio focus");
            }

            // Focus is released right after play starts, whether or not it was granted.
            mAudioManager.abandonAudioFocus(null);
        }
    }
}
