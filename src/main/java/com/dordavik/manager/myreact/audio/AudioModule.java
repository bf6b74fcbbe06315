package com.dordavik.manager.myreact.audio;

import android.content.Context;
import android.media.AudioManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module, registered as "AudioAndroid", that reads and sets the music stream volume.
 */
public class AudioModule extends ReactContextBaseJavaModule {

    private final AudioManager audioManager;
    private static final String TAG = "AudioAndroid";

    private int mVolume = 0;
    /**
     * Read once in the constructor; a change to the stream maximum later is not seen.
     */
    private int mMaxVolume = 0;
    private ReactApplicationContext reactContext;

    /**
     * Gets the AudioManager and caches the music stream maximum at creation.
     */
    public AudioModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // 获取Android系统的AudioManager
        audioManager = (AudioManager)
                reactContext.getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音量
        mMaxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public String getName() {
        // This name is the one JavaScript uses to reach the module.
        return TAG;
    }

    /**
     * Set the volume level of the music stream
     *
     * @param index volume index
     */
    @ReactMethod
    public void setVolume(final int index) {
        // 以静默的方式设置音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }



    /**
     * Get the maximum volume level of the music stream
     */
    @ReactMethod
    public void getMaxVolume(final Callback callback) {
        // Returns the cached maximum, not a fresh query.
        callback.invoke(mMaxVolume);
    }

    /**
     * Get the current volume level of the music stream
     *
     * @param callback receives the current volume
     */
    @ReactMethod
    public void getVolume(final Callback callback) {
        // Getting the current device media volume
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Read fresh on each call, so it reflects changes made outside the app.
        callback.invoke(currentVolume);
    }

}
