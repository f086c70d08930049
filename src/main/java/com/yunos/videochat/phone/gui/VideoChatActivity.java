package com.yunos.videochat.phone.gui;

import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.interfaces.AppType;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.business.AbsManager;
import com.yunos.videochat.base.business.AbsTask;
import com.yunos.videochat.base.business.CameraManager;
import com.yunos.videochat.base.common.ChatErrorEnum;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.conference.SenderInfo;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneContact;
import com.yunos.videochat.phone.data.PhoneDataManager;

import de.greenrobot.event.EventBus;

/**
 * The call screen. An outgoing call comes with the extras "input_type" and "callnum" (chat mode CALLOUT), an
 * incoming one from the conference client's peer (chat mode CALLIN). It shows the CallForm (inviting, ringing)
 * until the call is accepted, then the ChatForm; when a form ends the call, the chat mode is idle again and the
 * screen finishes.
 */
public class VideoChatActivity extends BaseActivity {
    private static final String TAG = "VideoChatActivity";

    private FrameLayout mFormContainer;
    private FrameLayout mLocalSurfaceCon;
    private Chronometer mChatTime;

    private CallForm mCallForm;
    private ChatForm mChatForm;
    private Form mCurrentForm;

    private SenderInfo mPeerInfo;
    private int mInputType;
    private String mRole;
    /**
     * Set once by endCall; afterwards startChat, a second endCall and a late camera surface are
     * all ignored.
     */
    private boolean mIsEnded = false;

    private final Form.OnCallActionListener mCallActionListener = new Form.OnCallActionListener() {
        @Override
        public void onEndCall() {
            endCall();
        }

        @Override
        public void onChatStart() {
            startChat();
        }

        @Override
        public void onShowMute(boolean mute, CameraStatus cameraStatus) {
            Log.v(TAG, "mute:" + mute + ", camera:" + cameraStatus);
        }
    };

    private final AbsManager.IRequestListener mCameraListener = new AbsManager.IRequestListener() {
        @Override
        public boolean onRequestDone(int state, AbsTask task) {
            Log.v(TAG, "camera state:" + state);
            if (state == CameraManager.OPEN_CAMERA_SUCC) {
                SurfaceView localView = ((AbsTask.CameraOpenTask) task).getSurfaceView();
                // A surface arriving after the call ended is not shown; removeAllViews makes a
                // later one replace the earlier.
                if (localView != null && !mIsEnded) {
                    mLocalSurfaceCon.removeAllViews();
                    mLocalSurfaceCon.addView(localView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                setCameraStatus(CameraStatus.OK);
            } else if (state == CameraManager.NO_CAMERA) {
                setCameraStatus(CameraStatus.NO_CAMERA);
            } else if (state == CameraManager.OPEN_CAMERA_FAILED) {
                setCameraStatus(CameraStatus.OPEN_FAILED);
            }
            return true;
        }
    };

    @Override
    protected String getUtPage() {
        return "VideoChat";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout("phone_activity_videochat"));
        mFormContainer = (FrameLayout) findViewById(RR.id("FormContainer"));
        mLocalSurfaceCon = (FrameLayout) findViewById(RR.id("LocalSurfaceContainer"));
        mChatTime = (Chronometer) findViewById(RR.id("ChatTime"));

        String number;
        // The chat mode decides the source: GUIAgent sets CALLIN before starting this screen for
        // an incoming call.
        if (VideoChatApplication.getInstance().getChatMode() == ChatMode.CALLIN) {
            SenderInfo caller = ChatClientFactory.getClient(AppType.vc).getPeerInfo();
            // Without peer info the number is null, which buildPeerInfo accepts; mInputType stays
            // 0 for incoming calls.
            number = caller != null ? caller.getId() : null;
            mRole = "callee";
        } else {
            number = getIntent().getStringExtra("callnum");
            mInputType = getIntent().getIntExtra("input_type", 0);
            mRole = "caller";
        }
        mPeerInfo = buildPeerInfo(number);
        Log.v(TAG, "peer:" + mPeerInfo + ", role:" + mRole);

        // Registered before anything can end the call; onDestroy unregisters.
        EventBus.getDefault().register(this);
        openCamera();

        mCallForm = new CallForm(getApplicationContext(), this, mFormContainer);
        mCallForm.onCallActionListener = mCallActionListener;
        mCallForm.onCreate();
        mCallForm.setPeerInfo(mPeerInfo);
        mCallForm.setInputType(mInputType);
        mCallForm.setRole(mRole);
        mCallForm.setCamera(true);
        mCurrentForm = mCallForm;
        mCallForm.setUpCall();
        // If the call has already ended by now, the form is not attached.
        if (!mIsEnded) {
            mCallForm.onResume();
        }
    }

    // The peer as the call log knows it: its number, with the nickname given to it.
    private SenderInfo buildPeerInfo(String number) {
        // The nickname stays empty for a null number, an unknown number or a contact without one.
        String nickname = "";
        PhoneContact contact = number != null ? PhoneDataManager.getInstance().findContactByNumber(number) : null;
        if (contact != null && contact.getNickname() != null) {
            nickname = contact.getNickname();
        }
        return new SenderInfo(number, number, nickname, number, 0);
    }

    private void openCamera() {
        ChatClientFactory.getClient(AppType.vc).getCaptureClient().setFrontCamera(true);
        VideoCapture.PreviewView preview = CameraManager.getInstance().requestCreatePreview(this, AppType.vc, false);
        CameraManager.getInstance().requestOpenCamera(preview, this, mCameraListener, 0, null, AppType.vc);
    }

    private void setCameraStatus(CameraStatus status) {
        // The call form only learns whether the camera works; the chat form, once it exists, gets
        // the full status.
        mCallForm.setCamera(status == CameraStatus.OK);
        if (mChatForm != null) {
            mChatForm.setCamera(status);
        }
    }

    private void startChat() {
        // Ignored after the end, or once the chat form is showing, so a repeated onChatStart makes
        // no second ChatForm.
        if (mIsEnded || mCurrentForm != mCallForm) {
            return;
        }
        Log.v(TAG, "startChat");
        mChatForm = new ChatForm(this, mFormContainer);
        mChatForm.onCallActionListener = mCallActionListener;
        mChatForm.onCreate();
        mChatForm.setPeerInfo(mPeerInfo);
        mChatForm.setInputType(mInputType);
        mChatForm.setRole(mRole);
        mChatForm.setChronometer(mChatTime);
        mChatForm.setLocalSurfaceContainer(mLocalSurfaceCon);
        mChatForm.startChat();

        // The chat form is set up first; the call form's onStop then takes its view out of the
        // container before the chat form's onResume adds its own.
        mCallForm.onPause();
        mCallForm.onStop();
        mCallForm.onDestroy();
        mCurrentForm = mChatForm;
        // The call time shows only during the chat.
        mChatTime.setVisibility(View.VISIBLE);
        mChatForm.onResume();
    }

    private void endCall() {
        if (mIsEnded) {
            return;
        }
        Log.v(TAG, "endCall");
        mIsEnded = true;
        // Idle before finishing, so GUIAgent takes the next incoming call again.
        VideoChatApplication.getInstance().setChatMode(ChatMode.IDLE);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Destroyed while the call is on: the form gets a back/home first, then the call ends.
        if (!mIsEnded) {
            // the screen goes while the call is on
            handleBackAndHomeKey();
            endCall();
        }
        // Only the current form is torn down here; after startChat the call form is already
        // destroyed.
        mCurrentForm.onPause();
        mCurrentForm.onStop();
        mCurrentForm.onDestroy();
        // The camera is closed after the forms, before the activity itself goes.
        CameraManager.getInstance().requestCloseCamera(null, AppType.vc);
        super.onDestroy();
    }

    private void handleBackAndHomeKey() {
        if (mCurrentForm == mChatForm) {
            mChatForm.handleBackAndHomeKey();
        } else {
            mCallForm.handleBackAndHomeKey();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current form sees the key first; unhandled keys get the default handling.
        boolean handled = mCurrentForm == mChatForm ? mChatForm.handleKeyDown(keyCode) : mCallForm.handleKeyDown(keyCode);
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without super, back never finishes the screen directly; the form decides.
        handleBackAndHomeKey();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down during the chat goes to the chat form.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentForm == mChatForm && mChatForm.handleTouchDown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    // Home, screen off, a phone call and the stop-chat request end the call.
    public void onEventMainThread(UiEvent event) {
        switch (event.msg) {
            // Home is handled like back.
            case UiEvent.NotifyUiHomePress:
                handleBackAndHomeKey();
                break;
            case UiEvent.NotifyUiScreenOff:
            case UiEvent.NotifyUiInPhoneCall:
            case UiEvent.NotifyUiStopChat:
                // The end code follows the form on screen: CHAT_END_CALL in the chat,
                // CALL_END_CALL before it.
                if (mCurrentForm == mChatForm) {
                    mChatForm.stopChatOutside(ChatErrorEnum.CHAT_END_CALL);
                } else {
                    mCallForm.stopChatOutside(ChatErrorEnum.CALL_END_CALL);
                }
                break;
            default:
                break;
        }
    }
}
