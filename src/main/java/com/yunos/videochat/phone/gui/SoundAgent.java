/*
 * Plays a button-click sound effect through one shared SoundPool that is created on first use.
 * Each playButtonClickSound call loads the raw resource and plays it from the load-complete
 * callback, at the current media volume.
 */
package com.yunos.videochat.phone.gui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.phone.app.RR;

public class SoundAgent {

    private static SoundAgent s_instance = null;
    private SoundPool soundPool = null;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static SoundAgent getInstance() {
        if (s_instance == null) {
            s_instance = new SoundAgent();
        }
        return s_instance;
    }

    private SoundAgent() {
        // int maxStreams, int streamType, int srcQuality
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

    }

    public void playButtonClickSound() {
        float volume, volume_left, volume_right;
        Context ctx = BaseEntity.getInstance().getApplicationContext();
        // Both values come from the music stream, so a current volume of 5 out of a maximum of 15
        // gives 0.33 for each ear.
        AudioManager mgr = (AudioManager) ctx.getSystemService(
                Context.AUDIO_SERVICE);
        // 返回媒体音量的最大值
        float audioMaxVolumn = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 返回当前媒体音量
        float current = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 返回当前音量所占的比例值
        volume = current / audioMaxVolumn;
        // 音效发出声音的左耳音量
        volume_left = volume;
        // 音效发出声音的右耳音量
        volume_right = volume;
        // 大于零就行
        int priority = 1;
        // 是否循环，0不循环
        int loop = 1;
        // 播放时的速率
        float rate = 1f;
        int wp_window_interaction = RR.raw("wp_window_interaction");
        // Playback must wait for the asynchronous load, and each call replaces the previous
        // listener.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A status of 0 means the sample loaded; on any other status nothing plays.
                if (status == 0) {
                    pool.play(sampleId, volume_left, volume_right, priority, loop, rate);
                }
            }
        });
        // The resource is loaded again on every click, giving a new sample id that the listener
        // receives and plays.
        int id = soundPool.load(ctx, wp_window_interaction, priority);
    }

}
