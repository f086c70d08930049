/*
 * Builds on the fields inherited from ChatBaseEntity to run a peer-to-peer conference. The
 * constructor picks the RTMP app type and the capture source from the AppType. initConference
 * posts engine init to the application handler. inviteCallCm or acceptCallCm fill the settings
 * builder and ask ConferenceManager for a start, and startConference builds the settings and
 * starts the P2P conference once mIsInited is true. Many methods check mP2PConference for null
 * before use.
 */
package com.yunos.videochat.base.conference;

import ali.mmpc.avengine.VideoCaptureType;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.util.NetState;

import android.content.Context;
import android.util.Log;

import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.business.ConferenceManager;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.number.business.NumberManager;

public class ChatBaseClient extends ChatBaseEntity{
    
    private static final String TAG = "ChatBaseClient";
    
    public ChatBaseClient(AppType appType){
         mAppType = appType;
         // Only vc gets a CaptureClient and external camera capture. ra uses box screen capture
         // and gets no CaptureClient from this constructor, and other types leave the RTMP app
         // type and capture source unset.
         switch(appType){
         case vc:
             mRtmpAppType = "10"; 
             mCaptureClient = new CaptureClient();
             mVideoCaptureType = VideoCaptureType.externalCamera;
             break;
         case ra:
             mRtmpAppType = "15";
             mVideoCaptureType = VideoCaptureType.boxScreenCapture;
             break;
         default:
             break;
         }
    }
    
    private void checkNetWork() {
        NetState netState = Util.getNetState(BaseEntity.getInstance().getApplicationContext());
        // No network and 2G both count as unusable, so the PS connection is dropped; any other
        // state leaves it alone.
        if (netState == NetState.NET_NO || netState == NetState.NET_2G) {
            Log.d(TAG, "disconnect PS: " + netState);
            disconnectPsInThread();
        }
    }
    
    /**
     * 初始化会议，客户端ID为空时返回false
     */
    public boolean initConference() {
        boolean initResult = true;       
        
        String id = NumberManager.getInstance().getClientID();
        // Without a client ID the method returns false and posts nothing.
        if(id == null || id.length() == 0) {
            initResult = false;
        } else {
            final SenderInfo sendInfo = new SenderInfo(id, id, "", NumberManager.getInstance().getUUID(), -1);    
            final String uuid = NumberManager.getInstance().getUUID();
            final String clientId = NumberManager.getInstance().getClientID();
            // Init is posted only when the UUID is non-empty; otherwise the method still returns
            // true even though no init runs.
            if(clientId != null && uuid != null && uuid.length() > 0) {
                final String sign = NumberManager.getInstance().getSign(clientId, uuid);
                // Init runs later on the application handler, so a true result means init was
                // scheduled, not that it finished.
                VideoChatApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        init(uuid, sign, sendInfo, BaseEntity.getInstance().getApplicationContext(),
                                BaseEntity.getInstance().getInfo());
                        checkNetWork();
                    }
                });
                
                Log.d(TAG, "initVideoConference, success");
            }
        }
        
        return initResult;
    }
    
    public void stopVideoEngine(){
        if(mP2PConference != null) {
            mP2PConference.stopVideoEngine();
        }
    }
    
    /**
     * 进行PS的重连，放在线程中进行（会有网络操作）
     */
    public void reconnectPsInThread() {
        // Calls reconnectPs directly on the caller's thread, and does nothing before a conference
        // exists.
        if(mP2PConference != null) {
            mP2PConference.reconnectPs();
        }
    }

    /**
     * 进行PS断开操作，放在线程中进行（会有网络操作）
     */
    public void disconnectPsInThread() {
        if(mP2PConference != null) {
            mP2PConference.disconnectPs();
        }
    }
    
    public void queryClientStatus(String callId) {
        String clientId = NumberManager.getInstance().getClientID();
        if(mP2PConference != null && clientId != null) {
            int status = mP2PConference.queryClientStatus(callId, clientId);
            Log.v(TAG, "queryClientStatus:" + status);
        }
    }
    
    public ConferenceClientType getPeerClientType(){
        // Falls back to UnKnown when P2PSettings has no peer type recorded.
        ConferenceClientType type = P2PSettings.getInstance().getPeerConferenceClientType();
        if(type == null){
            type = ConferenceClientType.UnKnown;
        }
        
        return type;
    }
    
    public void setPeerClientType(ConferenceClientType type){
        // Writes to the settings builder, while getPeerClientType reads the P2PSettings singleton,
        // so the two values can differ.
        mP2PSettingsBuilder.setPeerConferenceClientType(type);
    }
    
    /**
     * 视频初始化是否成功
     * @return 是否初始化成功
     */
    public boolean isInited(){
        return mIsInited;
    }
    
    public SenderInfo getSelfInfo() {
        return mSelfInfo;
    }
    
    public SenderInfo getPeerInfo() {
        return mPeerInfo;
    }
    
    public void inviteCallCm(Context appContext, SenderInfo peerInfo){
        setPeerInfo(peerInfo);
        // The peer camera state is reset to unknown for each new outgoing call.
        mPeerCameraStatus = CameraStatus.UNKNOW; 
        // mSelfInfo must be non-null here, because its id is read.
        mP2PSettingsBuilder.setSelfId(mSelfInfo.getId());
        mP2PSettingsBuilder.setCaller(true);
        mP2PSettingsBuilder.setAppContext(appContext);
        
        // Only requests a start from ConferenceManager; this method does not call startConference.
        ConferenceManager.getInstance().requestStartConf(mRequestListener, mAppType);  
    }
    
    /**
     * 被叫接听时，进行单方MO的调用
     * @param appContext 应用上下文
     */
    public void acceptCallCm(Context appContext){
        mP2PSettingsBuilder.setSelfId(mSelfInfo.getId());
        mP2PSettingsBuilder.setCaller(false);
        mP2PSettingsBuilder.setAppContext(appContext);
        // Same as inviteCallCm, but the caller flag is false and peer info and camera status are
        // left as they are.
        ConferenceManager.getInstance().requestStartConf(mRequestListener, mAppType);
    }
    
    public void stopCall(){
        Log.d(TAG, "stopCall");      
        
        if(mP2PConference != null) {
            mP2PConference.stopConference();
        }
    }
    
    /**
     * 停止单方MO
     */
    public void stopConference(){
        stopConference(true);
    }
    
    /**
     * 停止单方MO
     */
    public void stopConference(boolean changeMode){
        Log.d(TAG, "stopConference");
        
        // The no-argument overload passes true; both flags are recorded before the stop request
        // goes to ConferenceManager.
        mIsChangeChatMode = changeMode;
        mIsInStopConference = true;
        ConferenceManager.getInstance().requestStopConf(mRequestListener, mAppType);
    }
    
    /**
     * 开始会议
     * @return 是否成功启动会议
     */
    public boolean startConference() {
        boolean success = false;
        // Returns false before init. Otherwise the AV engine is set up before the conference
        // starts.
        if(mIsInited){
            initAvEngine();
            try {
                if(mP2PConference != null) {
                    mP2PConference.startConference(mP2PSettingsBuilder.build());
                } else {
                    Log.w(TAG, "mP2PConference is null");
                }
                // success is set even when mP2PConference is null, so true only means that no
                // exception was thrown.
                success = true;
            } catch (ConferenceException e) {
                Log.v(TAG, "ConferenceException e");
                Log.e(TAG, "startConference, ConferenceException",e);
            } catch( Exception e){
                Log.v(TAG, "Exception e");
                Log.e(TAG, "startConference, Exception",e);
            }
           
        } 
        return success;
    }
    
    public String getCurCallId() {
        String callId = "";
        // Returns an empty string instead of null when there is no conference or no call id.
        if(mP2PConference != null && mP2PConference.getCurCallId() != null) {
            callId = mP2PConference.getCurCallId();
        }
        return callId;
    }
    
    public NetState getPeerNetState() {
        NetState netState = P2PSettings.getInstance().getPeerNetState();
        Log.v(TAG, "getPeerNetState:" + netState);
        return netState;
    }
    
    /**
     * 开启/禁止 发送音频
     * @param isEnable true: 发送音频； false: 不发送音频
     */
    public void enableAudioSend(boolean isEnable){
        mP2PSettingsBuilder.enableAudioSend(isEnable);
    }
    
    public int sendAppInfoUpdateNotify(int appNotifyDataType) {
        // -1 means no conference exists; otherwise the conference's own result is returned.
        int result = -1;
        if(mP2PConference != null) {
            result = mP2PConference.sendAppInfoUpdateNotify(appNotifyDataType);
        }
        
        return result;
    }
    
    /**
     * 设置是否启用定制音频设置
     * @param enable 是否启用定制音频设置
     */
    public void setEnableHaierAudioSpec(boolean enable) {
        mEnabelHaierAudioSpec = enable;
        // Stored in the field and pushed into the builder, so it only affects settings built after
        // this call.
        mP2PSettingsBuilder.setEnableHaierAudioSpec(mEnabelHaierAudioSpec);
    }
    
    @Override
    public ChatMode getChatMode() {
        return mChatMode;
    }
    
    @Override
    public void setChatMode(ChatMode mode) {
        Log.v(TAG, "set chat mode:"+mode);
        mChatMode = mode;
    }
    
    public boolean getPsStatus() {
        return mIsPsConnected;
    }
    
    public AvEngineCmdUtil getAvEngineCmdUtil() {
        // Created on first use and reused afterwards; AvEngineCmdUtil holds no state, so one
        // instance is enough.
        if ( mAvEngineCmdUtil == null){
            mAvEngineCmdUtil = new AvEngineCmdUtil();
        }
        return mAvEngineCmdUtil;
    }
    
    public CaptureClient getCaptureClient() {
        return mCaptureClient;
    }
    
    public CameraStatus getPeerCameraStatus() {
        return mPeerCameraStatus;
    }
}
