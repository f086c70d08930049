/*
 * Listener that a session uses to report call progress, peer actions, server and connection
 * failures, status-query results, PS connection state and remote camera or projection events to
 * the application. Every method returns void, so the listener cannot answer the session through
 * these calls.
 */
package ali.mmpc.session;

import ali.mmpc.interfaces.ConferenceErrorCode;

/**
 * P2PSessionNative.init hands an instance to its native callback object through
 * setSessionCallback.
 */
public interface SessionCallback {

    /** 有新的来电 */
    void onIncomingCall(CallerInfo info);

    /** 主叫收到振铃 */
    void onCalleeRecvDialing();

    /** 主叫取消了多媒体话
     * 
     */
    void onCallerCancelTheCall();

    /** 被叫拒绝了多媒体话
     * 
     */
    void onPeerRejectCall();

    /** 被叫忙，挂断了多媒体话
     * 
     */
    void onPeerBusy();

    /** 作为主叫，被叫接受了多媒体话
     * 
     */
    void onPeerAcceptCall();

    /** 通话中，对端挂断了多媒体话
     * 
     */
    void onPeerHungUp();

    /**
     * 建立或者响应通话时，请求大会MMPS超时
     */
    void onConnectServerTimeout();

    /**
     * Takes no arguments and returns nothing.
     */
    void onSipProxyNoOption();

    /**
     * 当mmpj由内部的原因导致中断时候，调用这个方法。
     */
    void onConferenceFailed(ConferenceErrorCode errorCode);

    /**
     * 当mmps不可用的时候，调用此方法
     */
    void onMmpServerUnAvailable();

    /**
     * 状态回调
     */
    void onQueryClientStatus(String peerid, int status);

    /**
     * APP状态改变的Notify
     */
    void onAppInfoUpdateNotify(int uiStatus);

    /**
     * 对接mmpj的Netengin数据传输链路类型
     */
    void onNetEngineConnectType(int connectType);

    /**
     * PS长连接状态
     */
    void onPsConnectStatus(boolean status);

    /**
     * 远端关闭摄像头
     */
    public void onRemoteNoCamera();

    /**
     * 远端打开摄像头失败
     */
    public void onRemoteCameraOpenFailed();

    /**
     * 停止投影
     */
    public void onStopProjection();


}
