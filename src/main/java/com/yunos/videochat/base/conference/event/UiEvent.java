/*
 * Carries a UI event code, one of the constants 1 to 9, and an optional peer id set afterwards
 * through setID.
 */
package com.yunos.videochat.base.conference.event;

public class UiEvent {
    public static final int NotifyUiHomeLongPress = 3; //home键长按


    public static final int NotifyUiInComingCall = 1; //有来电
    public static final int NotifyUiHomePress = 2; //home键
    public static final int NotifyUiScreenOff = 4; //息屏
    public static final int NotifyUiInPhoneCall = 5; //手机通话
    public static final int NotifyUiLeavePhoneCall = 6; //移动通话结束
    /**
     * NotifyUiStopChat and NotifyUiKeyStopChat carry the same inline note but have distinct
     * values, 7 and 9, so they are separate codes.
     */
    public static final int NotifyUiStopChat = 7; //结束聊天
    public static final int NotifyUiKeyAcceptChat = 8; //接受聊天
    public static final int NotifyUiKeyStopChat = 9; //结束聊天
    public final int msg;
    /**
     * Null until setID is called.
     */
    public String id;// 对端鉴权ID

    public UiEvent(int msg) {
        this.msg = msg;
    }

    public void setID(String peerId) {
        id = peerId;
    }
}
