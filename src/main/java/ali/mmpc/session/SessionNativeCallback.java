/*
 * Contract through which native session code reports events back to Java: transport creation and
 * connection state, connect type, conference start and stop, projection requests, PS messages and
 * status, remote decode capability, network and camera state, and peer replies. Transport handles
 * arrive as long values. onOtherSessionIsRunning is the only method that returns a value, so it is
 * the one query the native side can get answered.
 */
package ali.mmpc.session;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;

import java.util.ArrayList;

/**
 * P2PSessionNative calls setSessionCallback and then setOtherSession before it creates the native
 * session with this object. An implementation therefore has both values set before any native
 * event can arrive through that session. The same object is reused when the native session is
 * recreated.
 */
public interface SessionNativeCallback {
    /**
     * 设置会话的回调函数
     */
    public void setSessionCallback(SessionCallback cb);

    /**
     * 设置同时运行的对端session
     */
    public void setOtherSession(ISession anotherSession);

    /**
     * Netegin 获取到本地创建的音频Native传输
     */
    public void onNativeAudioTransportCreate(long audioTransportAddress);

    /**
     * Netegin 获取到本地创建的视频Native传输
     */
    public void onNativeVideoTransportCreate(long videoTransportAddress);

    /**
     * 音频Native链路连接失败
     */
    public void onAudioTransportConnectFailed();

    /**
     * 视频传输链路连通状态
     */
    public void onVideoTransportConnectStatus(boolean isConnected);

    /**
     * 点对点的连接通道
     */
    public void onTransportConnectTypeP2P();

    /**
     * 服务器连接通道
     */
    public void onTransportConnectTypeServer();

    /**
     * 当mmps不可用的时候，调用此方法
     */
    public void onMmpServerUnAvailable();

    /**
     * 通信Peer退出了会话
     */
    public void onPeerLost();

    /**
     * 用户上线
     */
    public void onUserOnline();

    /**
     * 会话开始
     */
    public void onStartConference(String callId, String selfId, String peerId);

    /**
     * 停止会话
     */
    public void onStopConference();

    /**
     * 收到对端发送的挂断请求
     */
    public void onDropCallRequest();

    /**
     * 开始投屏请求
     */
    public void onStartProjectionRequest(String callId,
            int projectionMode,
            String ip);

    /**
     * 停止投屏请求
     */
    public void onStopProjectionRequest();

    /**
     * 无流模式下的开始投屏请求
     */
    public void onStartProjectionRequestInNoStreamMode(String callId,
            String selfId,
            String peerId);

    /**
     * 无流模式下的投屏命令请求
     */
    public void onNoStreamProjectionCommandRequest(int event);


    /**
     * 远端解码能力通知
     */
    public void onRemoteAudioDecodeCapacility(ArrayList<AudioDecodeCapabilityNative> list);

    /**
     * 远端网络状况
     */
    public void onRemoteNetStateGet(int netState);

    /**
     * APP信息更新的Notify
     */
    public void onAppInfoUpdateNotify(int uiStatus);

    /**
     * 来自盒子的开始投屏请求
     */
    public void onStartProjectionRequestFromBox(int projectionMode);

    /**
     * 来自盒子的停止投屏请求
     */
    public void onStopProjectionRequestFromBox();

    /**
     * PS长连接状态
     */
    public void onPsConnectStatus(boolean status);

    /**
     * 远端关闭摄像头
     */
    public void onRemoteNoCamera();

    /**
     * 远端打开摄像头失败
     */
    public void onRemoteCameraOpenFailed();

    /**
     * 已有其他Session处于运行状态
     */
    public boolean onOtherSessionIsRunning();

    /**
     * PS收到消息
     */
    void onReceivePsMsg(byte[] msg, int size);

    /**
     * 反馈query结果
     * @param status 好友状态
     */
    void onQueryClientStatus(String peerId, int status);

    /**
     * 主叫取消了多媒体话
     */
    void onCallerCancelTheCall();

    /**
     * 被叫忙，挂断了多媒体话
     */
    void onPeerBusy();

    /**
     * 被拒接
     */
    void onPeerRejectCall();

    /**
     * 请求大会MMPS超时
     */
    void onConnectServerTimeout();


}
