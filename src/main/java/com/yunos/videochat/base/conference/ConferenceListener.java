/*
 * Callback contract for conference events. ConferenceObserver keeps the registered implementations
 * and calls the matching method on each one from its notify methods, on the notifying thread and
 * while holding the observer's lock. ConferenceListenerAdapter gives an empty body to every method
 * declared here.
 */
package com.yunos.videochat.base.conference;

import com.yunos.videochat.base.common.ChatErrorEnum;

/**
 * 视频会话事件回调接口
 */
@Deprecated
public interface ConferenceListener {

    /**
     * 对方忙
     */
    public void onPeerBusy();

    /**
     * 更新远端视频渲染
     */
    public void onUpdateRemoteVideoRender(int code, int rate);

    /**
     * Called from notifyAppLocalPcRender, which passes code and rate through unchanged;
     * onRemotePcRender below is called the same way from notifyAppRemotePcRender.
     */
    public void onLocalPcRender(int code, int rate);
    public void onRemotePcRender(int code, int rate);

    /**
     * 第一帧进来事件回调
     */
    public void onVideoFirstDecodedFrameComing();

    public void onHungUp();

    public void onPeerHungUp();

    /**
     * Called from notifyConferenceFailed. The boolean that method returns only tells whether some
     * listener was registered, not what this callback did.
     */
    public void onConferenceFailed(ChatErrorEnum res);

    /**
     * 对方接受通话，会话正式建立
     */
    public void onPeerAcceptCall() ;

    /**
     * 对方收到呼叫
     */
    public void onPeerReceiveCall();

    public void onOtherDeviceAccept();

    /**
     * Called from notifyPeerCancelCall, which returns true for any non-empty listener list.
     */
    public void onPeerCancelCall();

    public void onPeerHasNoCamera();

    /**
     * 对方摄像头打开失败
     */
    public void onPeerCameraOpenFailed();

    public void onInitVideoRender();


    /**
     * 对方开启或关闭视频发送
     */
    public void onPeerEnableVideoSend(boolean is_suss);

    /**
     * 网络引擎重连
     */
    public void onNetEngineReconnect();

    /**
     * 网络引擎断开
     */
    public void onNetEngineDisconnect();

    /**
     * 对端网络状态差
     */
    public void onRemoteNetworkBad();

    /**
     * 对端接收不到数据
     */
    public void onRemoteNetworkUnAvalilable();

    /**
     * 对端网络恢复良好
     */
    public void onRemoteNetworkGood();

    /**
     * 网络异常
     */
    public void onNetworkAbnormal();
    /**
     * Receives the raw integer given to notifyError. It is not mapped to ChatErrorEnum on the way.
     */
    void onError(int code);

    public void onStopProjection();
    public void onMmpServerUnavailable();
    public void onVideoEngineStarted();
    public void onStartConfFailed();
    /**
     * screen_status arrives unchanged from notifyAppPeerInfo.
     */
    public void onPeerInfoGet(int screen_status);
}
