/*
 * Runs the in-call screen of a phone video chat. It wires the hang-up, mute and camera-switch
 * buttons, attaches the remote video surface when the AV engine reports one, and shows placeholder
 * tips when the peer has no video or a poor network. The lifecycle callbacks set mIsFormShow,
 * which gates the delayed handler messages and the session events, and mIsChatStatusShow, which
 * lets the teardown in stopChating run once per showing. setChronometer must be called before
 * startChat or onPause, because both use mChronometer without a null check. Button clicks, call
 * length and end errors are reported through VCUserTrackProxy.
 */
package com.yunos.videochat.phone.gui;

import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.VideoRender;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.common.ChatErrorEnum;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.conference.SenderInfo;
import com.yunos.videochat.base.conference.event.AvEngineEvent;
import com.yunos.videochat.base.conference.event.SessionEvent;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.phone.app.RR;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChatForm extends Form {
    /**
     * The mainView passed here is replaced in onCreate by the inflated chat layout.
     */
    public ChatForm(Context context, View mainView) {
        super(context, mainView);
    }

    private static final String TAG = "ChatForm";

    /**
     * Message ids for mMsgHandler. handleMessage ignores all of them once the form is not shown.
     */
    private static final int MSG_ID_TOGGLE_BUTTON_VIEW = 0;
    private static final int MSG_ID_END_CALL = 2;
    private static final int MSG_ID_UPDATE_REMOTE_RENDER = 8;
    private static final int MSG_ID_VIDEO_GET_TIMEOUT = 9;
    private static final int MSG_ID_SHOW_REMOTE_TIP = 10;

    /**
     * Milliseconds the chronometer must have run before network-quality events may show or hide
     * the bad-network tip.
     */
    private static final int HideTipTimeout = 15000;
    /**
     * Delay in milliseconds between a touch and the button-bar toggle. Each new touch restarts
     * this delay.
     */
    private static final int mToggleDelay = 100;
    // 屏幕底部按钮
    private LinearLayout mButtonView;
    // 挂断
    private Button mHungUpBtn;
    // 摄像头切换
    private Button mRevertCameraBtn;
    //静音
    private Button mMuteBtn;
    // 聊天提示view
    private LinearLayout mRemoteDefault;
    private TextView mRemoteDefaultTip;
    private ImageView mRemoteDefaultImg;
    // 自己的摄像头画面
    private FrameLayout mLocalSurfaceCon;
    private Chronometer mChronometer;
    //远端画面
    private SurfaceView mRemoteRender;
    private FrameLayout mRemoteViewContainer;
    //远端网络不好的Tip
    private FrameLayout mRemoteNetTip;
    private TextView mRemoteNetTipTxt;

    // 通话状态
    private String mCurrentChatCameraMode = "Event_Chat_Normal";

    // 帮助摄像头切换
    private int mCameraNum = 2;
    // 当前chatForm是否展示
    private boolean mIsFormShow = false;
    // 是否使用前置摄像头
    private boolean mIsUseFrontCamera = true;
    // 是否使用麦克风
    private boolean useMic = true;
    // 防止反复show disappear中间的元素
    private boolean mIsChatStatusShow = false;
    // 摄像头情况
    private CameraStatus mCameraStatus = CameraStatus.OK;

    /**
     * Zero means no open chat interval, so trackChatTime(false) reports at most once for each
     * trackChatTime(true).
     */
    private long mTimeBegin = 0; // 开始呼叫时间
    // 聊天对象信息
    private SenderInfo mPeerInfo;
    // 聊天的角色callee/caller
    private String mRole;
    // 聊天时的输入类型
    private int mInputType;

    /**
     * Wall-clock time of the last bar toggle, used for the 500 ms debounce in toggleButtonView.
     */
    private long mLastToggle = 0;

    /**
     * Every delayed UI message below is posted on this handler, and onPause clears all of them.
     */
    private Handler mMsgHandler = new MsgHandler(this);

    @Override
    public void handleMessage(Message msg) {
        if(msg == null || !mIsFormShow) {
            return;
        }
        Log.v(TAG, "msg.what:" + msg.what);
        switch (msg.what) {
        case MSG_ID_TOGGLE_BUTTON_VIEW:
            toggleButtonView();
            break;
        case MSG_ID_END_CALL:
            onEndCall();
            break;
        case MSG_ID_UPDATE_REMOTE_RENDER:
            // Remote video has arrived, so the pending 60-second no-video timeout started by
            // handlePeerCameraStatus is cancelled before the placeholder hides.
            mMsgHandler.removeMessages(MSG_ID_VIDEO_GET_TIMEOUT);
            mRemoteDefault.setVisibility(View.INVISIBLE);
            break;
        case MSG_ID_VIDEO_GET_TIMEOUT:
            //视频拉取超时
            onRemoteCameraNotify(RR.string("audio_only_camera_open_fail"));
            break;
        case MSG_ID_SHOW_REMOTE_TIP:
            mRemoteDefault.setVisibility(View.VISIBLE);
            mRemoteDefault.invalidate();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so bus events stop reaching this form after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initUI must run on this inflated view before any other method touches the widget fields,
        // which stay null until then.
        mainView = mInflater.inflate(RR.layout("phone_form_chat"), null);
        initUI(mainView);
        mIsUseFrontCamera = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        Log.v(TAG, "ChatForm onResume");
        super.onResume();
        // Re-enables messages and session events, and re-arms stopChating for the next chat.
        mIsFormShow = true;
        mIsChatStatusShow = false;
    }

    @Override
    public void onPause() {
        // The guard keeps this teardown from running twice for one resume.
        if (mIsFormShow) {
            Log.v(TAG, "ChatForm onPause");
            super.onPause();
            mIsFormShow = false;
            useMic = true;
            // A null token removes every pending message, including a delayed END_CALL or a
            // no-video timeout.
            mMsgHandler.removeCallbacksAndMessages(null);
            closeTimeshow();
            // Since useMic was just set to true, this always unmutes and updates the mute button.
            setMicMute(useMic ? false : true);
            hideChatViews();
        }
    }

    @Override
    public void onStop() {
        Log.v(TAG, "CallForm onStop");
        super.onStop();
        // The conference is ended here only if the app is still in CHAT mode; otherwise only the
        // stop flag is cleared.
        if (VideoChatApplication.getInstance().getChatMode() == ChatMode.CHAT) {
            stopChating(ChatErrorEnum.CHAT_END_CALL);
        }
        mIsChatStatusShow = false;
    }

    public void startChat() {
        // Restores the local preview size that hidePreview shrank to 1x1.
        resetPreview();
        ChatMode mode = VideoChatApplication.getInstance().getChatMode();
        // The mode is read before it is overwritten below, so an accepted incoming call is
        // acknowledged exactly once here.
        if (mode == ChatMode.CALLIN_ACCEPT) {
            acceptInvite();
        }
        VideoChatApplication.getInstance().setChatMode(ChatMode.CHAT);
        // Restarts the chronometer from zero. Its base is also the reference time for
        // checkHideTipTimeOver.
        mChronometer.setFormat("%s");
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        // Shows the placeholder, chooses mCurrentChatCameraMode for the later Event_Chat report,
        // and either shows an audio-only tip or starts the no-video timeout.
        getChatMode();
        commitChatMode();
        //聊天时间埋点
        trackChatTime(true);
        // Switching needs the local camera to be OK and exactly two cameras. For example, with 3
        // cameras the button is disabled.
        if (mCameraStatus != CameraStatus.OK || mCameraNum != 2) {
            enableRevertCameraBtn(false);
        } else {
            enableRevertCameraBtn(true);
        }
    }

    private void acceptInvite() {
        ChatClientFactory.getClient(AppType.vc).acceptCallCm(mContext);
    }

    /**
     * Looks up the widgets by id in the chat layout and installs the button listeners. It also
     * resets the mic and camera-switch state.
     */
    private void initUI(View parent) {
        mRemoteDefault = (LinearLayout) parent.findViewById(RR.id("RemoteDefault"));
        mRemoteDefaultTip = (TextView) parent.findViewById(RR.id("RemoteDefaultTip"));
        mRemoteDefaultImg = (ImageView) parent.findViewById(RR.id("RemoteDefaultImg"));
        mRemoteViewContainer = (FrameLayout) parent.findViewById(RR.id("RemoteContainer"));
        mButtonView = (LinearLayout) parent.findViewById(RR.id("ButtonView"));

        mHungUpBtn = (Button) parent.findViewById(RR.id("Hungup"));
        mRevertCameraBtn = (Button) parent.findViewById(RR.id("RevertCamera"));
        mMuteBtn = (Button) parent.findViewById(RR.id("Mute"));

        mRemoteNetTip = (FrameLayout) parent.findViewById(RR.id("RemoteNetTip"));
        mRemoteNetTipTxt = (TextView) parent.findViewById(RR.id("RemoteNetTipTxt"));

        // 挂断按钮
        mHungUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a pending toggle so the button bar does not flip while the call is being
                // torn down.
                mMsgHandler.removeMessages(MSG_ID_TOGGLE_BUTTON_VIEW);
                commitBtnTrack("ChatDropBtn");
                stopChating(ChatErrorEnum.CHAT_END_CALL);
            }
        });

        // 麦克风开关
        useMic = true;
        setMicMute(false);
        mMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first; the engine is then muted when useMic becomes false.
                useMic = !useMic;
                if (useMic) {
                    commitBtnTrack("ChatOpenMicBtn");
                } else {
                    commitBtnTrack("ChatCloseMicBtn");
                }
                setMicMute(useMic ? false : true);

            }
        });

        //摄像头切换按钮
        mCameraNum = Camera.getNumberOfCameras();
        // Here any count of 2 or more enables the button. startChat later applies the stricter
        // exactly-two rule.
        if (mCameraNum < 2) {
            enableRevertCameraBtn(false);
        } else {
            enableRevertCameraBtn(true);
        }

        mRevertCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitBtnTrack("ChatSwitchCameraBtn");
                // Flips the preferred camera side and asks the capture client to switch to it.
                mIsUseFrontCamera = !mIsUseFrontCamera;
                ChatClientFactory.getClient(AppType.vc).getCaptureClient().switchCamera(mIsUseFrontCamera, 1);
            }
        });
    }

    /**
     * enabled means the mic is live. The listener, if set, receives the inverse as its mute flag
     * together with the local camera status, and the button shows the matching drawable.
     */
    private void updateMicrophone(boolean enabled) {
        if(onCallActionListener != null) {
            onCallActionListener.onShowMute(enabled ? false : true, mCameraStatus);
        }
        if(enabled){
            mMuteBtn.setBackgroundResource(RR.drawable("call_btn_chat_voice_selector"));
        }else{
            mMuteBtn.setBackgroundResource(RR.drawable("call_btn_chat_mute_selector"));
        }
    }

    /**
     * Returns false and leaves both the engine and the button untouched when no vc client exists.
     * Otherwise it applies the mute and updates the UI with the inverse flag.
     */
    private boolean setMicMute(boolean mute) {
        boolean ret = false;
        if (ChatClientFactory.getClient(AppType.vc) != null) {
            ChatClientFactory.getClient(AppType.vc)
                    .getAvEngineCmdUtil().setMicMute(mute);
            // 是否使用麦克风
            updateMicrophone(mute ? false : true);
            ret = true;
        }
        return ret;
    }

    private void closeTimeshow() {
        Log.v(TAG, "closeTimeshow");
        mChronometer.stop();
    }

    /**
     * For callers outside the form. It returns false without ending anything when the form is not
     * shown. It returns true otherwise, even if stopChating then returns early.
     */
    public boolean stopChatOutside(ChatErrorEnum status) {
        if(!mIsFormShow) {
            return false;
        }
        stopChating(status);
        return true;
    }

    /**
     * Ends the chat once per showing. It logs the error, shrinks the local preview, cancels
     * pending timers, closes call-length tracking, stops the conference, and then either leaves at
     * once or shows the error first.
     */
    private void stopChating(ChatErrorEnum status) {
        Log.v(TAG, "stopChating, status:" + status.getCode() + ";showstatus:" + mIsChatStatusShow);
        if (mIsChatStatusShow) {
            return;
        }
        mIsChatStatusShow = true;
        commitErrorInfo(status);
        hidePreview();
        mMsgHandler.removeMessages(MSG_ID_VIDEO_GET_TIMEOUT);
        mMsgHandler.removeMessages(MSG_ID_TOGGLE_BUTTON_VIEW);

        // CALL_NO_CAMERA skips the call-length report, so mTimeBegin keeps its value.
        if (status != ChatErrorEnum.CALL_NO_CAMERA) {
            trackChatTime(false);
        }

        ChatClientFactory.getClient(AppType.vc).stopConference(false);
        // A normal end notifies the listener at once. Any other status shows its message on the
        // placeholder for one second before onEndCall runs. If the form is paused within that
        // second, the pending END_CALL is removed.
        if (status == ChatErrorEnum.CHAT_END_CALL) {
            mRemoteViewContainer.removeAllViews();
            onCallActionListener.onEndCall();
        } else {
            mRemoteViewContainer.removeAllViews();
            mRemoteDefaultImg.setVisibility(View.INVISIBLE);
            mRemoteDefaultTip.setText(status.getMessage());
            mRemoteDefault.setVisibility(View.VISIBLE);
            mMsgHandler.sendEmptyMessageDelayed(MSG_ID_END_CALL, 1000);
        }
    }

    /**
     * Runs from the delayed END_CALL message. It hides the error placeholder, then hands control
     * back to the listener.
     */
    private void onEndCall() {
        Log.v(TAG, "ChatForm onEndCall");
        mRemoteDefault.setVisibility(View.INVISIBLE);
        onCallActionListener.onEndCall();
    }

    /**
     * Shows an audio-only reason on the placeholder. It cancels the no-video timeout, since the
     * reason is already known.
     */
    private void onRemoteCameraNotify(int resId) {
        Log.v(TAG, "onRemoteCameraNotify");
        mMsgHandler.removeMessages(MSG_ID_VIDEO_GET_TIMEOUT);
        mRemoteDefaultTip.setText(resId);
        mRemoteDefault.setVisibility(View.VISIBLE);
    }

    /**
     * A null surface leaves the container as it was. Otherwise the old surface is replaced by one
     * that fills the container.
     */
    private void onRemoteViewGet(SurfaceView remoteView) {
        Log.v(TAG, "onRemoteViewGet remoteView " + remoteView);
        if (remoteView != null) {
            mRemoteViewContainer.removeAllViews();
            mRemoteViewContainer.addView(remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * If creation throws, mRemoteRender keeps whatever value it had before.
     */
    private void createRemoteVideoRender() {
        try {
            mRemoteRender = VideoRender.createRemoteRenderSW(mContext);
        } catch (AvEngineException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the codec id to a VideoEncoderType, then creates a matching surface. If creation
     * fails, it returns without changing the container. The surface is attached before it is bound
     * to the channel. A failed bind is only logged, and the surface stays attached.
     */
    private void updateRemoteVideoRender(int channel, int codecType) {
        Log.d(TAG, "updateRemoteVideoRender, channel=" + channel + ", codecTypeId=" + codecType);
        VideoEncoderType codecTypeValue = VideoEncoderType.from(codecType);
        try {
            mRemoteRender = VideoRender.createRemoteRender(mContext, codecTypeValue, false);
        } catch (AvEngineException e) {
            e.printStackTrace();
            return;
        }
        onRemoteViewGet(mRemoteRender);
        try {
            VideoRender.updateRemoteVideoRender(channel, mRemoteRender);
        } catch (Exception e) {
            Log.w(TAG, "updateRemoteVideoRender", e);
            Log.w(TAG, "updateRemoteVideoRender, failed to update remote video render, channel:" + channel);
        }
    }

    //处理物理硬件按键，back键和电源键
    public boolean handleKeyDown(int keyCode) {
        // In IDLE mode nothing happens. In any other mode, back or power ends the chat. The method
        // always returns false.
        if (VideoChatApplication.getInstance().getChatMode() == ChatMode.IDLE) {
            Log.v(TAG, "handleKeyDown not in chat mode");
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_POWER) {
                commitBtnTrack("ChatBackBtn");
                stopChating(ChatErrorEnum.CHAT_END_CALL);
            }
        }
        return false;
    }

    public void handleBackAndHomeKey() {
        // Unlike handleKeyDown, this does not check the chat mode. Repeated calls do nothing until
        // mIsChatStatusShow is cleared.
        stopChating(ChatErrorEnum.CHAT_END_CALL);
    }

    // 隐藏show聊天界面的底部button
    public boolean handleTouchDown() {
        boolean ret = false;
        if (mButtonView == null) return ret;
        mMsgHandler.removeMessages(MSG_ID_TOGGLE_BUTTON_VIEW);
        mMsgHandler.sendEmptyMessageDelayed(MSG_ID_TOGGLE_BUTTON_VIEW, mToggleDelay);
        ret = true;
        return ret;
    }

    private void toggleButtonView() {
        // Also drops toggles within 500 ms of the last one. For example, after a toggle at t=1000,
        // a request at t=1300 is ignored.
        if (System.currentTimeMillis() - mLastToggle < 500) {
            Log.v(TAG, "will not toggle");
            return;
        }
        if (mButtonView.getVisibility() == View.VISIBLE) {
            mButtonView.setVisibility(View.INVISIBLE);
        } else {
            mButtonView.setVisibility(View.VISIBLE);
        }
        mLastToggle = System.currentTimeMillis();
    }

    //会话事件
    public void onEventMainThread(SessionEvent event) {
        if(event == null) {
            return;
        }
        if(!mIsFormShow) {
            return;
        }
        switch (event.msg) {
        case SessionEvent.NotifyAppToConferenceFailed:
            Log.v(TAG, "Conference Failed");
            commitErrorInfo(event.errorCode);
            stopChating(event.errorCode);
            break;
        case SessionEvent.NotifyAppToPeerHasNoCamera:
            Log.v(TAG, "on Peer no camera");
            onRemoteCameraNotify(RR.string("audio_only_no_camera"));
            break;
        case SessionEvent.NotifyAppToPeerCameraOpenFailed:
            Log.v(TAG, "onPeerCameraOpenFailed");
            onRemoteCameraNotify(RR.string("audio_only_camera_open_fail"));
            break;
        case SessionEvent.NotifyAppToPeerCancelCall:
            Log.v(TAG, "onPeerCancelCall");
            commitErrorInfo(ChatErrorEnum.CHAT_END_PEER_CANCEL_CALL);
            stopChating(ChatErrorEnum.CHAT_END_PEER_CANCEL_CALL);
            break;
        case SessionEvent.NotifyAppToPeerHungUp:
        case SessionEvent.NotifyAppToPeerBusy:
            Log.v(TAG, "onPeerHungUp");
            commitErrorInfo(ChatErrorEnum.CHAT_END_PEER_HUNG_UP);
            stopChating(ChatErrorEnum.CHAT_END_PEER_HUNG_UP);
            break;
        case SessionEvent.NotifyAppStartConfFailed:
            stopChating(ChatErrorEnum.CHAT_END_CALL);
            break;
        default:
            break;
        }
    }

    /**
     * Unlike session events, engine events are handled even while the form is not shown.
     */
    public void onEventMainThread(AvEngineEvent event) {
        if(event == null) {
            return;
        }
        switch (event.msg) {
        case AvEngineEvent.NotifyAppToUpdateRemoteVideoRender:
            Log.v(TAG, "onUpdateRemoteVideoRender");
            updateRemoteVideoRender(event.channel, event.codecType);
            // The placeholder is hidden 300 ms later through MSG_ID_UPDATE_REMOTE_RENDER, which
            // also cancels the no-video timeout.
            mMsgHandler.sendEmptyMessageDelayed(MSG_ID_UPDATE_REMOTE_RENDER, 300);
            break;
        case AvEngineEvent.NotifyAppVideoEngineStarted:
            Log.v(TAG, "onVideoEngineStarted:" + mIsChatStatusShow);
            // After stopChating has run, no new remote surface is created for a late engine start.
            if (!mIsChatStatusShow) {
                createRemoteVideoRender();
                onRemoteViewGet(mRemoteRender);
                mMsgHandler.sendEmptyMessageDelayed(MSG_ID_SHOW_REMOTE_TIP , 100);
            }
            break;
        case AvEngineEvent.NotifyAppRemoteNetworkGood:
            Log.v(TAG, "onRemoteNetworkGood");
            // Network events in the first 15 seconds of the chronometer are ignored, so an early
            // good signal does not hide the tip.
            if(checkHideTipTimeOver()) {
                mRemoteNetTip.setVisibility(View.INVISIBLE);
            }
            break;
        case AvEngineEvent.NotifyAppRemoteNetworkBad:
            Log.v(TAG, "onRemoteNetworkBad");
            // The bad-network tip is shown only when the placeholder is exactly INVISIBLE, so it
            // never covers an audio-only or error message.
            if(checkHideTipTimeOver() && mRemoteDefault.getVisibility() != View.VISIBLE) {
                if (mRemoteDefault.getVisibility() == View.INVISIBLE) {
                    mRemoteNetTipTxt.setText(RR.string("remote_tip_bad_net"));
                    mRemoteNetTip.setVisibility(View.VISIBLE);
                }
            }
            break;
        case AvEngineEvent.NotifyAppNetworkLinkDecline:
            Log.v(TAG, "NotifyAppNetworkLinkDecline");
            VCUserTrackProxy.commitEvent("Event_Chat_Net_Decline", null);
            break;
        // Falls through to default, which only breaks.
        case AvEngineEvent.NotifyAppNetworkLinkRecover:
            Log.v(TAG, "NotifyAppNetworkLinkRecover");
            VCUserTrackProxy.commitEvent("Event_Chat_Net_Recover", null);
        default:
            break;
        }
    }

    private boolean checkHideTipTimeOver() {
        // Example: with a base of 10,000 ms elapsed time, at 24,000 the difference is 14,000,
        // giving false. At 25,001 it is true; exactly 15,000 gives false.
        if((SystemClock.elapsedRealtime() - mChronometer.getBase())>HideTipTimeout) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing before setLocalSurfaceContainer. The container's layout params must be
     * RelativeLayout params, since they are cast. Width, height, and the left and bottom margins
     * come from dimension resources.
     */
    public void resetPreview() {
        if (mLocalSurfaceCon != null) {
            RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams) mLocalSurfaceCon.getLayoutParams();
            flParams.width = mContext.getResources().getDimensionPixelSize(RR.dimen("phone_chat_preview_width"));
            flParams.height = mContext.getResources().getDimensionPixelSize(RR.dimen("phone_chat_preview_height"));
            flParams.setMargins(mContext.getResources().getDimensionPixelSize(RR.dimen("phone_chat_preview_margin_left")), 0, 0,
                    mContext.getResources().getDimensionPixelSize(RR.dimen("phone_chat_preview_margin_bottom")));
            mLocalSurfaceCon.setLayoutParams(flParams);
        }
    }

    /**
     * Shrinks the preview to 1x1 pixel instead of removing it, and leaves the margins untouched.
     * resetPreview restores the size.
     */
    public void hidePreview() {
        if (mLocalSurfaceCon != null) {
            RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams) mLocalSurfaceCon.getLayoutParams();
            flParams.width = 1;
            flParams.height = 1;
            mLocalSurfaceCon.setLayoutParams(flParams);
        }
    }

    /**
     * Restores the default tip text and drops the remote surface, so the next chat starts with an
     * empty container.
     */
    private void hideChatViews() {
        mRemoteDefaultTip.setText(RR.string("get_video_tip"));
        mRemoteViewContainer.removeAllViews();
        mRemoteRender = null;
    }

    public void setLocalSurfaceContainer(FrameLayout container) {
        mLocalSurfaceCon = container;
    }

    public void setChronometer(Chronometer chronometer) {
        mChronometer = chronometer;
    }


    /**
     * Role "callee" sends Event_Chat_Callee. Any other role, including null, sends
     * Event_Chat_Caller. The peer id is added only when mPeerInfo is set.
     */
    private void commitChatMode() {
        Map<String, String> properties = new HashMap<String, String>();
        if (mPeerInfo != null) {
            properties.put("peerid", mPeerInfo != null ? mPeerInfo.getId() : "");
        }
        if ("callee".equals(mRole)) {
            properties.put("peertype", ChatClientFactory.getClient(AppType.vc).getPeerClientType().getName());
            VCUserTrackProxy.commitEvent("Event_Chat_Callee", getPageName(), 0, properties);
        } else {// caller,Chat
            properties.put("peertype", ChatClientFactory.getClient(AppType.vc).getPeerClientType().getName());
            VCUserTrackProxy.commitEvent("Event_Chat_Caller", getPageName(), 0, properties);
        }
    }

    /**
     * Role "caller" reports the peer under callee_ keys; any other role uses caller_ keys.
     * mPeerInfo must be set before any tracked button or key press, since it is read without a
     * null check.
     */
    private void commitBtnTrack(String btnName) {
        String curCallId = ChatClientFactory.getClient(AppType.vc).getCurCallId();
        Map<String, String> properties = new HashMap<String, String>();
        if ("caller".equals(mRole)) {
            properties.put("callee_id", mPeerInfo.getKp());
            properties.put("callee_remark", mPeerInfo.getNickname());
            properties.put("input_type", String.valueOf(mInputType));
            properties.put("role", mRole);

            properties.put("call_id", curCallId);
            VCUserTrackProxy.buttonClicked(btnName, getPageName(), properties);
        } else {
            properties.put("caller_id", mPeerInfo.getKp());
            properties.put("caller_remark", mPeerInfo.getNickname());
            properties.put("input_type", String.valueOf(mInputType));
            properties.put("role", mRole);
            properties.put("call_id", curCallId);
            VCUserTrackProxy.buttonClicked(btnName, getPageName(), properties);
        }
    }

    /**
     * Records the status code and message as Event_End_Error_Info.
     */
    private void commitErrorInfo(ChatErrorEnum error) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.clear();
        properties.put("error_code", String.valueOf(error.getCode()));
        properties.put("error_info", error.getMessage());
        VCUserTrackProxy.commitEvent("Event_End_Error_Info", properties);
    }

    /**
     * Applies the same exactly-two-cameras and camera-OK rule as startChat.
     */
    public void setCamera(CameraStatus cameraStatus) {
        Log.v(TAG, "set camera:" + cameraStatus);
        mCameraStatus = cameraStatus;
        if (mCameraStatus != CameraStatus.OK || mCameraNum != 2) {
            enableRevertCameraBtn(false);
        } else {
            enableRevertCameraBtn(true);
        }
    }

    /**
     * Shows the placeholder, then chooses the camera-mode label from the peer and local camera
     * state. Example: with peer info present, local OK and peer status 3, the label is
     * Event_Chat_Peer_NO_Camera and the no-camera tip shows. With local not OK and another peer
     * status, it is Event_Chat_Self_NO_Camera. Without peer info, it stays Event_Chat_Normal.
     */
    private void getChatMode() {
        mRemoteDefaultImg.setVisibility(View.VISIBLE);
        mRemoteDefault.setVisibility(View.VISIBLE);

        mCurrentChatCameraMode = "Event_Chat_Normal";
        SenderInfo peerInfo = ChatClientFactory.getClient(AppType.vc).getPeerInfo();
        if (peerInfo != null) {
            if (mCameraStatus == CameraStatus.OK) {
                mCurrentChatCameraMode = "Event_Chat_Peer_NO_Camera";
            } else {
                mCurrentChatCameraMode = "Event_Chat_Both_NO_Camera";
            }
            // 3: 对方无摄像头, 4: 对方摄像头打开失败
            if (peerInfo.getCameraStatus() == 3) {
                onRemoteCameraNotify(RR.string("audio_only_no_camera"));
            } else if (peerInfo.getCameraStatus() == 4) {
                onRemoteCameraNotify(RR.string("audio_only_camera_open_fail"));
            } else {
                if (mCameraStatus == CameraStatus.OK) {
                    mCurrentChatCameraMode = "Event_Chat_Normal";
                } else {
                    mCurrentChatCameraMode = "Event_Chat_Self_NO_Camera";
                }
                mRemoteDefaultTip.setText(RR.string("get_video_tip"));
            }
        }
        // Checks the peer camera again through the client. It either shows an audio-only tip or
        // starts the 60-second no-video timeout.
        handlePeerCameraStatus();
    }

    public void setPeerInfo(SenderInfo peerInfo) {
        mPeerInfo = peerInfo;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    /**
     * Compared against "caller" and "callee" by the tracking methods.
     */
    public void setRole(String role) {
        mRole = role;
    }

    public String getPageName() {
        return "VideoChat";
    }

    /**
     * true records the wall-clock start. false reports the elapsed time once and resets the start
     * to zero. Example: a start at 1,000,000 and a stop at 1,065,000 reports 65,000 ms.
     */
    private void trackChatTime(boolean isCall) {
        if (isCall) {
            mTimeBegin = System.currentTimeMillis();
        } else {
            if (mTimeBegin == 0) {
                return;
            }
            // 呼叫时长
            long timeDuration = System.currentTimeMillis() - mTimeBegin;
            mTimeBegin = 0;
            Map<String, String> properties = new HashMap<String, String>();
            // Peer keys are added only for roles "caller" and "callee", and for those roles
            // mPeerInfo must be non-null. A null nickname is sent as an empty string.
            if ("caller".equals(mRole)) {
                properties.put("callee_id", mPeerInfo.getKp());
                properties.put("callee_remark", mPeerInfo.getNickname() != null ? mPeerInfo.getNickname() : "");
            } else if("callee".equals(mRole)) {
                properties.put("caller_id", mPeerInfo.getKp());
                properties.put("caller_remark", mPeerInfo.getNickname() != null ? mPeerInfo.getNickname() : "");
            }
            properties.put("role", mRole);
            properties.put("input_type", String.valueOf(mInputType));
            properties.put("chat_camera_mode", mCurrentChatCameraMode);
            properties.put("call_id", ChatClientFactory.getClient(AppType.vc).getCurCallId());
            VCUserTrackProxy.commitEvent("Event_Chat", getPageName(), timeDuration, properties);
        }
    }

    /**
     * Sets both the enabled and the clickable state, so the button looks disabled and ignores
     * taps.
     */
    private void enableRevertCameraBtn(boolean enabled) {
        mRevertCameraBtn.setEnabled(enabled);
        mRevertCameraBtn.setClickable(enabled);
    }

    public void enableMuteBtn(boolean enabled) {
        mMuteBtn.setEnabled(enabled);
        mMuteBtn.setClickable(enabled);
    }

    /**
     * NO_CAMERA and OPEN_FAILED show their tip at once. Any other status starts a 60-second
     * timeout. If no remote render update cancels it, handleMessage then shows the
     * camera-open-failed tip.
     */
    private void handlePeerCameraStatus() {
        CameraStatus peerCameraStatus = ChatClientFactory.getClient(AppType.vc).getPeerCameraStatus();
        Log.v(TAG, "handlePeerCameraStatus:" + peerCameraStatus);
        switch (peerCameraStatus) {
        case NO_CAMERA:
            onRemoteCameraNotify(RR.string("audio_only_no_camera"));
            break;
        case OPEN_FAILED:
            onRemoteCameraNotify(RR.string("audio_only_camera_open_fail"));
            break;
        default:
            mMsgHandler.sendEmptyMessageDelayed(MSG_ID_VIDEO_GET_TIMEOUT, 60 * 1000);
            break;
        }
    }
}
