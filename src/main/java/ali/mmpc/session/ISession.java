package ali.mmpc.session;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.interfaces.ConferenceException;

import java.util.ArrayList;

/**
 * Operations on one call session. For P2PSessionNative, setupCall and acceptCall block until the
 * enabled transports exist. interruptCall ends that wait early, and the blocked call then returns
 * false. termiate and terminateDsServer release the native session.
 */
public interface ISession {

    /**
     * 初始化长连接
     * @param appVersion 应用版本号，供参考
     * @return 0 if success
     */
    public int initDsServer(String appVersion);

    /**
     * 停止并释放长连接
     * @return 0 if success
     */
    public int terminateDsServer();

    /**
     * 重置长连接
     * @return 0 if success
     */
    public int resetDsServer();

    /**
     * toUser is the peer to ask about. The status is reported through the onQueryClientStatus
     * callbacks.
     */
    public int queryClientStatus(String toUser,String version);

    /**
    * 发送APP信息更新通知
    * @param uiStatus 当前Ui状态
    * @return 0 if success
    */
    public int sendAppInfoUpdateNotify(int uiStatus);

    /**
    * 获取当前会话ID
    * @return 当前会话ID
    */
    public String getCurCallId();

    /**
    * 呼叫建立调用
    */
    public boolean setupCall() throws ConferenceException, InterruptedException;

    /**
    * 接听电话
    * @return 是否接听成功
    */
    public boolean acceptCall() throws ConferenceException, InterruptedException;

    /**
    * 中断会话，不销毁会话对象
    */
    public void interruptCall();

    /**
    * 挂断电话
    */
    public void hungUpCall();

    /**
     * 设置为call in 模式
     */
    public void setStateToStartingCall();

    /**
     * 注册PS, 告诉推送进程新的Id已经上线
     * @param userId 用户Id
     */
    public void registerNewPsSelfId(String userId);

    /**
     * 断开PS
     */
    public void disconnectPs();

    /**
     * 重连PS
     */
    public void reconnectPs();

    /**
     * Netengin 切换到Verbose 日志级别
     */
    public void setNetenginLogLevelAsVerbose();

    /**
     * Netengin 切换到Info 日志级别
     */
    public void setNetenginLogLevelAsInfo();

    /**
     * 设置本地的音频解码能力
     */
    public void setLocalAudioDecodeCapabilityNative(
            ArrayList<AudioDecodeCapabilityNative> localAudioDecodeCapability);

    /**
     * 通过推送发送信息
     * @param id 接收者
     * @param msg 信息
     * @param size 信息内容大小
     */
    public boolean sendDataByPs(String id, byte[] msg, int size);

    /**
     * 开启音频网络包录制功能
     */
    public void startRecordAudioRtpStream();

    /**
     * 关闭音频网络包录制功能
     */
    public void stopRecordAudioRtpStream();

    /**
     * 开启视频网络包录制功能
     */
    public void startRecordVideoRtpStream();

    /**
     * 关闭视频网络包录制功能
     */
    public void stopRecordVideoRtpStream();

    /**
     * Netengin 关闭音视频Native传输
     */
    public void disableNetenginTransport();

    /**
     * 关闭音频Native传输
     */
    public void disableAudioNetenginTransport();

    /**
     * 关闭视频Native传输
     */
    public void disableVideoNetenginTransport();

    /**
     * 反初始化会话
     */
    public int termiate();

    /**
    * Session是否处于running状态
    */
    public boolean isRunning();

}
