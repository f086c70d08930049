/*
 * Base for one video chat session: it owns a single conference client, fills that client's
 * settings, and turns the library's session and audio/video engine callbacks into events posted on
 * the default EventBus. init stores the self info, creates the client once per instance, hands it
 * an AppInfo and both callback objects, then fills the shared P2PSettings builder; setPeerInfo
 * later adds the peer id to the same builder. Callbacks that change chat mode, PS state or peer
 * info, or that log user tracking, go through mHandler so the change happens on the handler's
 * looper thread. Subclasses store the chat mode; the request listener returns it to IDLE after a
 * conference stops.
 */
package com.yunos.videochat.base.conference;

import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.VideoCaptureType;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.avengine.video.VideoCodecImplType;
import ali.mmpc.avengine.video.VideoDenoiseType;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoSpec;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ClientFactory;
import ali.mmpc.interfaces.ConferenceClient;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.CallerInfo;
import ali.mmpc.session.SessionCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yunos.videochat.base.app.TestConfig;
import com.yunos.videochat.base.business.AbsManager;
import com.yunos.videochat.base.business.AbsTask;
import com.yunos.videochat.base.business.ConferenceManager;
import com.yunos.videochat.base.common.ChatErrorEnum;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.event.AvEngineEvent;
import com.yunos.videochat.base.conference.event.SessionEvent;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.businessdata.ClientDevType;

import de.greenrobot.event.EventBus;

/**
 * Abstract only because chat mode storage is left to subclasses; the rest is shared state that
 * subclasses reach through the protected fields.
 */
public abstract class ChatBaseEntity {

    private static final String TAG = "ChatBaseEntity";

    /**
     * Never assigned in this class, yet it tags every posted event and is passed to
     * ClientFactory.createClient and the settings, so a subclass must set it before init.
     */
    protected AppType mAppType;
	/**
	 * Created only by the first init; once it is non-null, later init calls skip client creation
	 * and only mark the entity inited.
	 */
	protected ConferenceClient mP2PConference = null;
	protected SenderInfo mPeerInfo = null;
	protected SenderInfo mSelfInfo = null;
	/**
	 * One builder instance collects values from two places: setPeerInfo writes the peer id, and
	 * setPSPsettings writes the media options.
	 */
	protected P2PSettings.Builder mP2PSettingsBuilder = new P2PSettings.Builder();
	/**
	 * Keeps initAvEngine to one engine start per instance; init sets it to false again on TV
	 * devices.
	 */
	private boolean mIsAvEngineInited = false;
	protected boolean mIsInited = false;
	//连接建立过程中 如果会话关闭则标记此bool值
	protected boolean mIsInStopConference = false;
	//在会话处理结束时 是否要设置mode状态为IDLE
	protected boolean mIsChangeChatMode = true;
    /**
     * Starts true and changes only through the handler messages raised by onPsConnectStatus.
     */
    protected boolean mIsPsConnected = true;
	
	// 当前会话类型，空闲or呼叫or通话
	protected ChatMode mChatMode = ChatMode.IDLE;
    // 远端相机状态
    protected CameraStatus mPeerCameraStatus = CameraStatus.UNKNOW;
    protected CaptureClient mCaptureClient = null;

    protected AvEngineCmdUtil mAvEngineCmdUtil = new AvEngineCmdUtil();
    /**
     * These media flags are private and have no setters here, so setPSPsettings always copies
     * these defaults into the builder.
     */
    private boolean mEnableVideoSend = true;
    private boolean mEnableVideoRecv = true;
    private boolean mEnableAudioSend = true;
    private boolean mEnableAudioRecv = true;
    private boolean mEnableVideoSpec = true;
    private boolean mEnableRoutingMode = false;

    /**
     * Defaults to 360p, 15 fps, H.264; init lowers the frame rate to 10 fps on non-TV devices
     * before setPSPsettings copies the spec into the builder.
     */
    private VideoSpec mEncVideoSpec = new VideoSpec(VideoFrameType.w360p,
            VideoFrameRateType.fps15, VideoEncoderType.h264);
    /**
     * When true, init starts the AV engine right after client init instead of waiting for a later
     * initAvEngine call; the value is also copied into the settings.
     */
    protected boolean mEnabelHaierAudioSpec = false;
    protected String mRtmpAppType = "10";
    protected VideoCaptureType mVideoCaptureType = VideoCaptureType.externalCamera;


    /**
     * Message codes for mHandler only; they are separate from the SessionEvent and AvEngineEvent
     * constants that share these names.
     */
    private static final int NotifyAppToPeerCancelCall = 1;
    private static final int NotifyAppNetworkLinkDecline = 2;
    private static final int NotifyAppNetworkLinkRecover = 3;
    private static final int NotifyAppPsConnected = 4;
    private static final int NotifyAppPsDisConnect = 5;
    private static final int NotifyAppToP2PType = 6;
    private static final int NotifyAppInComingCall = 7;

    /**
     * Bound to the looper of the thread that constructs the entity; callbacks post here so mode
     * and peer changes happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage, msg.what=" + msg.what);
            switch (msg.what) {
                case NotifyAppToPeerCancelCall:
                    // Only an unanswered incoming call becomes CALLIN_CANCEL; in any other mode
                    // the mode is left alone, but the cancel event is still posted.
                    if (mChatMode == ChatMode.CALLIN) {
                        mChatMode = ChatMode.CALLIN_CANCEL;
                    }
                    EventBus.getDefault().post(new SessionEvent(mAppType, SessionEvent.NotifyAppToPeerCancelCall));
                    break;

                case NotifyAppNetworkLinkDecline:
                    EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppNetworkLinkDecline));
                    break;

                case NotifyAppNetworkLinkRecover:
                    EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppNetworkLinkRecover));
                    break;

                case NotifyAppPsConnected:
                    mIsPsConnected = true;
                    break;

                case NotifyAppPsDisConnect:
                    mIsPsConnected = false;
                    break;

                case NotifyAppToP2PType:
                	// arg1 is the p2pType from onNetEngineConnectType: 0 is tracked as a server
                	// call, 1 as a P2P call, and any other value is ignored.
                	if(msg.arg1 == 0){
                		VCUserTrackProxy.commitEvent("Event_Call_Server", null);
                	}else if(msg.arg1 == 1){
                		VCUserTrackProxy.commitEvent("Event_Call_P2P", null);
                	}
                    break;
                case NotifyAppInComingCall:
                    // Peer info from an incoming call is stored only while idle, so a call that
                    // arrives during another chat does not replace the current peer; the caller id
                    // fills three of the SenderInfo constructor arguments.
                    if(mChatMode == ChatMode.IDLE){
                        String peerId =(String)msg.obj;
                        SenderInfo peer = new SenderInfo(peerId, peerId, "", peerId, 0);
                        setPeerInfo(peer);
                    }
                    break;

                default:
                    Log.w(TAG, "unknown message: " + msg);
                    break;
            }
        }

    };


    /**
     * Session callbacks from the conference client; most post a SessionEvent at once, while those
     * touching mode, PS state, peer info or user tracking go through mHandler.
     */
    SessionCallback mSessionCallback = new SessionCallback() {

        @Override
        public void onRemoteNoCamera() {
            // Peer camera status stays at this value until the next incoming call resets it to
            // UNKNOW.
            mPeerCameraStatus = CameraStatus.NO_CAMERA;
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerHasNoCamera));
        }

        @Override
        public void onRemoteCameraOpenFailed() {
            mPeerCameraStatus = CameraStatus.OPEN_FAILED;
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerCameraOpenFailed));
            Log.v(TAG, "REMOTE_CAMERA_OPENFAILED");
        }

        @Override
        public void onPsConnectStatus(boolean connected) {
            Log.v(TAG, "PS connect status change :" + connected);
            if (connected) {
                mHandler.sendEmptyMessage(NotifyAppPsConnected);
            } else {
                mHandler.sendEmptyMessage(NotifyAppPsDisConnect);
            }
        }

        @Override
        public void onPeerRejectCall() {
            Log.v(TAG, "PEER_REJECT_CALL");
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerHungUp));
        }

        @Override
        public void onPeerHungUp() {
            Log.v(TAG, "PEER_HUNG_UP");
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerHungUp));
        }

        @Override
        public void onPeerBusy() {
            Log.v(TAG, "PEER_BUSY");
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerBusy));
        }

        @Override
        public void onPeerAcceptCall() {
            Log.v(TAG, "PEER_ACCEPT_CALL" + android.os.Process.myTid());
            // Acceptance is dropped while a stop is in progress; the request listener clears
            // mIsInStopConference when STOP_CONF_DONE arrives.
            if (!mIsInStopConference) {
                EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerAcceptCall));
            }
        }

        @Override
        public void onNetEngineConnectType(int p2pType) {
            Log.d(TAG, "OnRemoteNetworkLinkRecover p2pType=" + p2pType);
            Message msg = mHandler.obtainMessage(NotifyAppToP2PType);
            msg.arg1 = p2pType;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMmpServerUnAvailable() {
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppMmpServerUnavailable));
        }

        @Override
        public void onIncomingCall(CallerInfo info) {
            Log.v(TAG, "INCOMING_CALL");
            // The camera reset happens here on the callback thread, but the peer info update waits
            // in the handler queue, so the UI event below may be handled before setPeerInfo runs.
            mPeerCameraStatus = CameraStatus.UNKNOW;
            // 来电后把相机初始状态设置为未知
            Message msg = mHandler.obtainMessage(NotifyAppInComingCall);
            msg.obj = info.getId();
            mHandler.sendMessage(msg);
            // Unlike the other events, this UiEvent carries no app type, only the caller id.
            UiEvent event = new UiEvent(UiEvent.NotifyUiInComingCall);
            event.setID(info.getId());
            EventBus.getDefault().post(event);
        }

        @Override
        public void onConnectServerTimeout() {
            // A server connect timeout posts the same event as an unavailable MMP server.
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppMmpServerUnavailable));
        }

        @Override
        public void onCallerCancelTheCall() {
            Log.v(TAG, "CALLER_CANCELLED_INVITE");
            // Routed through the handler because handling it can change mChatMode.
            mHandler.sendEmptyMessage(NotifyAppToPeerCancelCall);
        }

        @Override
        public void onAppInfoUpdateNotify(int info) {
            Log.v(TAG, "PEER_APP_INFO");
            SessionEvent event = new SessionEvent(mAppType,SessionEvent.NotifyAppPeerAppInfoNotify);
            event.setAppInfo(info);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onCalleeRecvDialing() {
            Log.v(TAG, "CALLEE_RECEIVED_DIALING");
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppToPeerReceiveCall));
        }

        @Override
        public void onConferenceFailed(ConferenceErrorCode errorCode) {
            Log.v(TAG, "CONFERENCE_FAILURE, ErrorCode: " + errorCode);

            SessionEvent event = new SessionEvent(mAppType,SessionEvent.NotifyAppToConferenceFailed);
            // Passes the library code through getErrorEnumByErrorCode, so subscribers receive only
            // the coarser ChatErrorEnum.
            event.setChatErrorCode(getErrorEnumByErrorCode(errorCode));
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStopProjection() {
            Log.v(TAG, "STOP_PROJECTION");
            EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppStopProjection));
        }

        @Override
        public void onSipProxyNoOption() {

        }

        @Override
        public void onQueryClientStatus(String clientNumber, int psstatus) {
            Log.v(TAG, "onQueryClientStatus");
            SessionEvent event = new SessionEvent(mAppType,SessionEvent.NotifyAppPeerPsStatusGet);
            event.setPeerPsStatus(clientNumber, psstatus);
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Engine callbacks; render updates send the channel plus the VideoEncoderType ordinal as an
     * int, so receivers must map that int back in enum declaration order.
     */
    AvEngineCallback mVEngCallback = new AvEngineCallback() {

        @Override
        public void onVideoEngineStarted() {
            Log.d(TAG, "onVideoEngineStarted");
            EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppVideoEngineStarted));
        }

        @Override
        public void onVideoFirstDecodedFrameComing() {
            Log.d(TAG, "onVideoFirstDecodedFrameComing");
            EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppToVideoFirstDecodedFrameComing));
        }

        @Override
        public void onUpdateRemoteVideoRender(int channel, VideoEncoderType codecType) {
            Log.d(TAG, "onUpdateRemoteVideoRender, channel=" + channel + ", codecType=" + codecType);
            AvEngineEvent event = new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppToUpdateRemoteVideoRender);
            event.setChannel(channel);
            event.setCodecType(codecType.ordinal());
            EventBus.getDefault().post(event);
        }

        @Override
        public void onRemoteNetworkLinkDecline() {
            Log.d(TAG, "OnRemoteNetworkLinkDecline");
            // Video sending is switched off on the engine at once; removing pending messages first
            // keeps at most one decline notice queued in the handler.
            AvEngineCommand.enableVideoSend.execute(false);
            mHandler.removeMessages(NotifyAppNetworkLinkDecline);
            mHandler.sendEmptyMessageAtTime(NotifyAppNetworkLinkDecline, 20000);
        }

        @Override
        public void onRemoteNetworkLinkRecover() {
            Log.d(TAG, "OnRemoteNetworkLinkRecover");
            // Video sending is switched back on at once, and as with a decline, only one recover
            // notice is kept in the handler queue.
            AvEngineCommand.enableVideoSend.execute(true);
            mHandler.removeMessages(NotifyAppNetworkLinkRecover);
            mHandler.sendEmptyMessageAtTime(NotifyAppNetworkLinkRecover, 20000);
        }

        @Override
        public void onRemoteNetworkBad() {
            Log.d(TAG, "onRemoteNetworkBad");
            EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppRemoteNetworkBad));
        }

        @Override
        public void onRemoteNetworkUnAvalilable() {
            Log.d(TAG, "onRemoteNetworkUnAvalilable");
            EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppRemoteNetworkUnAvalilable));
        }

        @Override
        public void onRemoteNetworkGood() {
            EventBus.getDefault().post(new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppRemoteNetworkGood));
        }

        @Override
        public void onUpdateLocalPcRender(int channel, VideoEncoderType codecType) {
            Log.d(TAG, "onUpdateLocalPcRender");
            AvEngineEvent event = new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppLocalPcRender);
            event.setChannel(channel);
            event.setCodecType(codecType.ordinal());
            EventBus.getDefault().post(event);
        }

        @Override
        public void onUpdateRemotePcRender(int channel, VideoEncoderType codecType) {
            Log.d(TAG, "onUpdateRemotePcRender");
            AvEngineEvent event = new AvEngineEvent(mAppType, AvEngineEvent.NotifyAppRemotePcRender);
            event.setChannel(channel);
            event.setCodecType(codecType.ordinal());
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Maps library codes onto the app's coarser errors. For example, GKNoRsp and VeError both
     * become CHAT_SERVER_ERROR and PushServerTimeOut becomes CHAT_SERVER_TIMEOUT; any code not
     * listed, null included, becomes UNKNOWN_ERROR.
     */
    private ChatErrorEnum getErrorEnumByErrorCode(ConferenceErrorCode errorCode) {

        Log.e(TAG, "getErrorStringResByErrorCode " + errorCode);

        ChatErrorEnum error = null;
        if (errorCode == ConferenceErrorCode.SessionError){
            error = ChatErrorEnum.CHAT_SEESION_ERROR;
        } else if (errorCode == ConferenceErrorCode.NetEngineTimeout
                || errorCode == ConferenceErrorCode.PushServerTimeOut) {
            error = ChatErrorEnum.CHAT_SERVER_TIMEOUT;
        } else if (errorCode == ConferenceErrorCode.ServerDisconnect
                || errorCode == ConferenceErrorCode.GKServerDisconnect
                || errorCode == ConferenceErrorCode.CSServerDisconnect
                || errorCode == ConferenceErrorCode.GKNoRsp
                || errorCode == ConferenceErrorCode.CSNoRsp
                || errorCode == ConferenceErrorCode.NetEngineError
                || errorCode == ConferenceErrorCode.NetEngineOnconnectFailure
                || errorCode == ConferenceErrorCode.VeError) {
            error = ChatErrorEnum.CHAT_SERVER_ERROR;
        } else if (errorCode == ConferenceErrorCode.AudioEngineError) {
            error = ChatErrorEnum.CHAT_AUDIO_ERROR;
        } else if (errorCode == ConferenceErrorCode.VideoEngineError) {
            error = ChatErrorEnum.CHAT_VIDEO_ERROR;
        } else {
            error = ChatErrorEnum.UNKNOWN_ERROR;
        }
        return error;
    }

    /**
     * Handles ConferenceManager request results and returns false for every request type.
     */
    protected AbsManager.IRequestListener mRequestListener = new AbsManager.IRequestListener() {

        @Override
        public boolean onRequestDone(int eReqType, AbsTask reqTask) {
            Log.v(TAG, "onRequestDone:" + eReqType);
            switch (eReqType) {
                case ConferenceManager.START_CONF_FAILED:
                    EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppStartConfFailed));
                    break;

                case ConferenceManager.STOP_CONF_DONE:
                    // Clearing the stop flag lets onPeerAcceptCall post acceptance events again.
                    mIsInStopConference = false;
                    // 判断是否要在会话结束后设置mode状态为IDLE
                    if(mIsChangeChatMode) {
                        setChatMode(ChatMode.IDLE);
                    }
                    break;

                case ConferenceManager.CONF_NO_MIC:
                    EventBus.getDefault().post(new SessionEvent(mAppType,SessionEvent.NotifyAppNoMic));
                    break;

                default:
                    break;
            }
            return false;
        }
    };


    /**
     * Subclasses store the mode; here setChatMode is called only on STOP_CONF_DONE, while the
     * handler writes mChatMode directly.
     */
    public abstract ChatMode getChatMode();
    public abstract void setChatMode(ChatMode mode);

    /**
     * Rejects a null sender or one without a kp and returns false, keeping the previous self info.
     */
    public boolean setSelfInfo(SenderInfo sender) {
        Log.v(TAG, "setSelfInfo");

        boolean bResult = true;
        if ((sender == null) || (sender.getKp() == null)) {

            bResult = false;
        } else {
            mSelfInfo = sender;
        }

        return bResult;
    }

    /**
     * Needs both id and kp; on success the kp, not the id, becomes the peer id in the shared
     * builder, and on failure the previous peer stays.
     */
    public boolean setPeerInfo(SenderInfo sender) {
        Log.v(TAG, "setPeerInfo");

        boolean bResult = true;

        if ((sender == null) || (sender.getId() == null) || (sender.getKp() == null)) {

            bResult = false;
        } else {
            mPeerInfo = sender;
            mP2PSettingsBuilder.setPeerId(sender.getKp());
        }

        return bResult;
    }

    /**
     * Only the first call builds the client; later calls keep the old client and settings and only
     * set mIsInited, though they still replace the self info. On the first call sender must be
     * non-null, since its kp is read for the self id even when setSelfInfo rejected it.
     */
    protected void init(String consumer, String consumerSignature, SenderInfo sender, Context context,
            String appVersion) {
        Log.v(TAG,"Init VideoConference with  selfInfo !!!!!!");

        setSelfInfo(sender);


        if(null == mP2PConference) {
            Log.v(TAG,"Init VideoConference");

            mP2PConference = ClientFactory.createClient(mAppType);

            AppInfo.AppInfoBulider builder = new AppInfo.AppInfoBulider();
            // 区分是TV还是非TV
            if(NumberManager.getInstance().getDevType() == ClientDevType.TV) {
                builder.setConferenceClientType(ConferenceClientType.TV);
                builder.setAvEngineLibDelayLoad(true);
                mIsAvEngineInited = false;
            } else {
                builder.setConferenceClientType(ConferenceClientType.PHONE);
                mEncVideoSpec.frameRate = VideoFrameRateType.fps10;
            }

            builder.setSelfId(sender.getKp());
            builder.setToken1(consumer);
            builder.setToken2(consumerSignature);
            // The consumer string is used both as token1 and as the uuid.
            builder.setUuid(consumer);
            builder.setOsVersion(Build.VERSION.RELEASE);
            builder.setRtmpAppType(mRtmpAppType);
            builder.setAuthAppType(2);
            builder.setAppVersion(appVersion);
            if(TestConfig.isRtmpPreTest()){
                Log.v(TAG,"rtmp pre test configed");
                builder.setRtmpAddress("pretest-rtmp.example");
            }

            Log.v(TAG,"mP2PConference="+mP2PConference+"  builder="+builder);
            // Both callback objects are handed over here, so session and engine events can arrive
            // from this point on.
            mP2PConference.init(builder.build(), mVEngCallback, mSessionCallback);

            // Settings are filled after client init; mIsInited becomes true only at the end of
            // setPSPsettings.
            setPSPsettings(context);

            if (mEnabelHaierAudioSpec) {
                initAvEngine();
            }

        } else {
            mIsInited = true;
        }
    }

    /**
     * Does nothing before init has created the client, or after the first call that got through.
     */
    protected void initAvEngine() {
        if (mP2PConference != null && !mIsAvEngineInited) {
            Log.v(TAG,"initAvEngine");
            mIsAvEngineInited = true;
            mP2PConference.initAvEngine();
        }
    }

    /**
     * Copies the entity's media flags and encoder spec into the shared builder; it does not call
     * build itself.
     */
    private void setPSPsettings(Context context) {

        mP2PSettingsBuilder.setAppContext(context);
        mP2PSettingsBuilder.setAppType(mAppType);
        mP2PSettingsBuilder.enableVideoReceive(mEnableVideoRecv);
        mP2PSettingsBuilder.enableVideoSend(mEnableVideoSend);
        mP2PSettingsBuilder.enableAudioReceive(mEnableAudioRecv);
        mP2PSettingsBuilder.enableAudioSend(mEnableAudioSend);

        mP2PSettingsBuilder.setVideoCaptureType(mVideoCaptureType);
        mP2PSettingsBuilder.setVideoFrameType(mEncVideoSpec.frameType);
        mP2PSettingsBuilder.setVideoEncoderType(mEncVideoSpec.encoderType);
        mP2PSettingsBuilder.setVideoFrameRateType(mEncVideoSpec.frameRate);
        mP2PSettingsBuilder.setVideoSpecEnable(mEnableVideoSpec);
        mP2PSettingsBuilder.setEnableHaierAudioSpec(mEnabelHaierAudioSpec);

        // Android phones get software encode and decode and the loudspeaker on; other device types
        // keep the builder's defaults for these.
        if (NumberManager.getInstance().getDevType() == ClientDevType.ANDROID_PHONE) {
            mP2PSettingsBuilder.setVideoEncodeImplType(VideoCodecImplType.sw);
            mP2PSettingsBuilder.setVideoDecodeImplType(VideoCodecImplType.sw);
            mP2PSettingsBuilder.enableLoudspeaker(true);
        }

        mP2PSettingsBuilder.enableRoutingMode(mEnableRoutingMode);

        mP2PSettingsBuilder.setVideoDenoiseType(VideoDenoiseType.auto);


        mIsInited = true;
    }
}
