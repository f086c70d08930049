/*
 * Logs each request and forwards it to the matching AvEngineCommand constant's execute call,
 * passing the flag through unchanged except for the recording device, where it is inverted. The
 * class keeps no state, so any instance behaves the same as another.
 */
package com.yunos.videochat.base.conference;

import ali.mmpc.interfaces.AvEngineCommand;

import android.util.Log;

public class AvEngineCmdUtil {
    private static final String TAG = "AvEngineCmdUtil";
    
    public void setEnableVideoSend(boolean b) {
        Log.d(TAG, "setEnableVideoSend, b = " + b);
        AvEngineCommand.enableVideoSend.execute(b);
    }

    public void setEnableVideoRecv(boolean b) {
        Log.d(TAG, "setEnableVideoRecv, b = " + b);
        AvEngineCommand.enableVideoReceive.execute(b);
    }

    public void setEnableAudioSend(boolean b) {
        Log.d(TAG, "setEnableAudioSend, b = " + b);
        AvEngineCommand.enableAudioSend.execute(b);
    }

    public void setEnableAudioRecv(boolean b) {
        Log.d(TAG, "setEnableAudioRecv, b = " + b);
        AvEngineCommand.enableAudioReceive.execute(b);
    }

    public void setMicMute(boolean b) {
        Log.d(TAG, "setMicMute, b = " + b);
        AvEngineCommand.setMicMute.execute(b);
    }

    public void setEnableAgc(boolean b) {
        Log.d(TAG, "setEnableAgc, b = " + b);
        AvEngineCommand.enableAgc.execute(b);
    }

    public void setEnablePhoneLoudSpeaker(boolean b) {
        Log.d(TAG, "setenableSpeaker, b = " + b);
        AvEngineCommand.enablePhoneLoudSpeaker.execute(b);
    }

    public void setEnableRoutingMode(boolean enable) {
        Log.d(TAG, "setEnableRoutingMode, enable = " + enable);
        AvEngineCommand.enableRoutingMode.execute(enable);
    }
    
    public void setEnableRecordingDevice(boolean enable) {
        Log.d(TAG, "setEnableRecordingDevice, enable = " + enable);
        // The flag is negated before execution: passing true executes enableRecordingDevice with
        // false, and passing false executes it with true.
        AvEngineCommand.enableRecordingDevice.execute(!enable);
    }

    public void setUpdateMasterVolume() {
        Log.d(TAG, "setUpdateMasterVolume");
        // Unlike the other commands, this one takes no argument.
        AvEngineCommand.updateMasterVolume.execute();
    }

    
    public void setUsingForwardCamera(boolean use) {
        Log.d(TAG, "setUsingForwardCamera, use = " + use);
        // The flag goes to switchCamera unchanged, and nothing here records which camera is
        // active.
        AvEngineCommand.switchCamera.execute(use);
    }
}
