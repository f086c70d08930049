/*
 * Carries one session notification as an app type and an integer message code, both fixed at
 * construction; optional detail fields are filled by setters afterwards and otherwise keep Java
 * defaults of 0 or null.
 */
package com.yunos.videochat.base.conference.event;

import ali.mmpc.interfaces.AppType;

import com.yunos.videochat.base.common.ChatErrorEnum;

public class SessionEvent {
    /**
     * Codes run 1 to 14 without repeats, but NotifyAppPeerPsStatusGet (14) sits before 10 to 13,
     * so declaration order differs from numeric order.
     */
    public static final int NotifyAppToConferenceFailed = 1;
    public static final int NotifyAppToPeerHungUp = 2;
    public static final int NotifyAppToPeerAcceptCall = 3;
    public static final int NotifyAppToPeerCancelCall = 4;
    public static final int NotifyAppToPeerBusy = 5;
    public static final int NotifyAppToPeerReceiveCall = 6;
    public static final int NotifyAppToPeerHasNoCamera = 7;
    public static final int NotifyAppToPeerCameraOpenFailed = 8;
    public static final int NotifyAppStopProjection = 9;
    public static final int NotifyAppPeerPsStatusGet = 14;
    public static final int NotifyAppMmpServerUnavailable = 10;
    public static final int NotifyAppStartConfFailed = 11;
    public static final int NotifyAppPeerAppInfoNotify = 12;
    public static final int NotifyAppNoMic = 13;

    public final AppType appType;
    public final int msg;

    /**
     * Public and non-final, so readable and writable directly as well as through the setters.
     */
    public int p2pType;
    public int appInfo;
    public ChatErrorEnum errorCode;
    public String peerId;
    public int peerPsStatus;

    public SessionEvent(AppType appType, int msg) {
        this.appType = appType;
        this.msg = msg;
    }

    public void setP2PType(int type) {
        p2pType = type;
    }

    public void setAppInfo(int info) {
        appInfo = info;
    }

    public void setChatErrorCode(ChatErrorEnum errCode) {
        errorCode = errCode;
    }

    /**
     * Sets peer id and status together in one call.
     */
    public void setPeerPsStatus(String id, int status) {
        peerId = id;
        peerPsStatus = status;
    }
}
