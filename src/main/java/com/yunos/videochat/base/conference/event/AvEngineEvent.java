/*
 * Carries an engine event code, one of the constants 1 to 10, together with its AppType. It also
 * has channel and codecType integers that are filled in after construction.
 */
package com.yunos.videochat.base.conference.event;

import ali.mmpc.interfaces.AppType;

public class AvEngineEvent {


    public static final int NotifyAppToUpdateRemoteVideoRender = 1;
    public static final int NotifyAppToVideoFirstDecodedFrameComing = 2;
    public static final int NotifyAppNetworkLinkDecline = 3;
    public static final int NotifyAppNetworkLinkRecover = 4;
    public static final int NotifyAppRemoteNetworkBad = 5;
    public static final int NotifyAppRemoteNetworkUnAvalilable = 6;
    public static final int NotifyAppRemoteNetworkGood = 7;
    public static final int NotifyAppLocalPcRender = 8;
    public static final int NotifyAppRemotePcRender = 9;
    public static final int NotifyAppVideoEngineStarted = 10;
    public final AppType appType;
    public final int msg;

    /**
     * Stays 0 until setChannel runs; being public, it can also be written directly.
     */
    public int channel;

    public int codecType;

    public AvEngineEvent(AppType appType, int msg) {
        this.appType = appType;
        this.msg = msg;
    }

    /**
     * Stores its code argument as channel, and setCodecType likewise stores rate as codecType, so
     * the parameter names differ from the fields they fill.
     */
    public void setChannel(int code) {
        channel = code;
    }

    public void setCodecType(int rate) {
        codecType = rate;
    }
}
