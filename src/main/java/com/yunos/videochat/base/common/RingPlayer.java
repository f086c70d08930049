/*
 * Plays a looping ringtone from the incomingcall.ogg asset through one shared instance. The public
 * startRing opens the asset, stops any current player and asks for music-stream audio focus. Only
 * if focus is granted does it post a delayed message, whose handler builds and prepares a new
 * MediaPlayer; playback begins once preparation completes. stopRing cancels a pending start and
 * releases the player and the focus. The asset descriptor, player, AudioManager and focus listener
 * live in fields shared by these steps.
 */
package com.yunos.videochat.base.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class RingPlayer {
    
    private static final String TAG = "TVChat-RingPlayer";
    private static final float BEEP_VOLUME = 0.50f;
    private static final int MSG_START_RING = 1;
    private static final int MSG_STOP_RING = 2;

    public static final int RING_SWITCH_TIME_DELAY  = 500;
    
    /**
     * Created lazily on the first getInstance call and kept afterwards. ringFile is static too, so
     * each startRing replaces the descriptor the previous call opened.
     */
    static RingPlayer mInstance = null;
    private MediaPlayer mMediaPlayer;
    private AudioManager am;
    private MyOnAudioFocusChangeListener mListener;
    
    private static AssetFileDescriptor ringFile = null;
    
    private RingPlayer() {
    }
    
    public static RingPlayer getInstance() {
        if(mInstance == null)
            mInstance = new RingPlayer();
        return mInstance;
    }
    
    public synchronized void startRing(Context context) {
        Log.d(TAG, "teng to startRing, context: "+context);
        try {
            // If opening fails, the exception is only printed and ringFile keeps whatever it held
            // before.
            ringFile = context.getResources().getAssets().openFd("incomingcall.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stopping the current player first means a repeated call does not leave the earlier
        // ringtone playing.
        release();
        if (requestAuioFocus(context)) {
            // Removing any pending start before posting makes rapid repeated calls collapse into
            // one start, 500 ms after the last call.
            mHandler.removeMessages(MSG_START_RING);
            mHandler.sendEmptyMessageDelayed(MSG_START_RING, RING_SWITCH_TIME_DELAY);
        }
        
    }
    
    /**
     * Runs from the handler, on the thread whose looper the handler was bound to when the instance
     * was built.
     */
    private void startRing() {
        Log.d(TAG, "startRing");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(preparedListener);
        mMediaPlayer.setOnSeekCompleteListener(seekComleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(sizeChangeListener);
        mMediaPlayer.setLooping(true);// set loop
        try {
            mMediaPlayer.setDataSource(ringFile.getFileDescriptor(), ringFile.getStartOffset(),ringFile.getLength());
            // The descriptor is closed once the data source is set; the next startRing call
            // reopens the asset.
            ringFile.close();
        } catch (IOException e) {
            mMediaPlayer = null;
            Log.e(TAG, "startRing mMediaPlayer = null");
        }
        try{
            // prepareAsync returns at once, and preparedListener starts playback. A failure in
            // either step leaves mMediaPlayer null, so stopRing and setRingVolume then skip it.
            mMediaPlayer.prepareAsync();
        }catch(Exception e){
            mMediaPlayer = null;
            Log.e(TAG, "startRing mMediaPlayer = null"+e);
        }
    }
    
    public void stopRing() {
        Log.d(TAG,"stopRing mMediaPlayer = " + mMediaPlayer);
        // Cancelling the pending start also handles a stop that arrives during the 500 ms delay,
        // before any player exists. In that case the focus stays as requested, because it is
        // released only together with a player.
        mHandler.removeMessages(MSG_START_RING);
        if(mMediaPlayer != null){
             mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            audioFocusRealse();

        }
    }
    
    public void release() {
        if(mMediaPlayer != null){
            Log.d(TAG, "release mMediaPlayer.release()");
            stopRing();
        }
    }
    
    /**
     * Each call stores the AudioManager and a new listener in fields. audioFocusRealse and
     * setRingVolume use am, so one such request must have happened first.
     */
    public boolean requestAuioFocus(Context mContext){
        am = (AudioManager)mContext
                .getSystemService(Context.AUDIO_SERVICE);

        mListener = new MyOnAudioFocusChangeListener(); 
        int result = am.requestAudioFocus(mListener, 
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); 
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    
    public void audioFocusRealse() {
        am.abandonAudioFocus(mListener); 
    }

    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.v(TAG,"focusChange=" + focusChange);
        }
    }
    
    public void setRingVolume() {
        if(mMediaPlayer != null){
            // Applies the system stream's current volume index to both channels.
            float fVal = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            mMediaPlayer.setVolume(fVal, fVal);
        }
    }
    
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_RING:
                startRing();
                break;
            }
        }
    };
    
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.v(TAG, "onPrepared, mediaPlayer=" + mediaPlayer);
            if(mediaPlayer != null){
                // Seeks to the start before playing, so the tone begins from its beginning.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener sizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        }
    };
    
    
    MediaPlayer.OnSeekCompleteListener seekComleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }
    };
}
