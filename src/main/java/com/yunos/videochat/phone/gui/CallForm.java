/*
 * Drives the phone screen for one outgoing or incoming video call until it is answered or ends: it
 * shows the peer, rings, runs a 30-second timeout, and then ends the call or hands it on. The host
 * calls setPeerInfo (and optionally setInputType, setRole, setCamera or setAutoAcceptInvite), then
 * setUpCall once onCreate has built the views; onResume, onPause and onStop follow the form's
 * lifecycle. For an outgoing call the number is checked asynchronously, the result comes back
 * through mMsgHandler to handleMessage, and only then is the invite sent. SessionEvents from
 * EventBus report whether the peer answers, refuses or fails. Every failure or hang-up path goes
 * through notifyChatStatus, where mIsChatStatusShow lets only the first outcome count; it ends the
 * form either at once or later through MSG_ID_END_CALL.
 */
package com.yunos.videochat.phone.gui;

import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.util.NetState;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.common.ChatErrorEnum;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.common.RingPlayer;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.conference.SenderInfo;
import com.yunos.videochat.base.conference.event.SessionEvent;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneCallLog;
import com.yunos.videochat.phone.data.PhoneCallType;
import com.yunos.videochat.phone.data.PhoneDataManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CallForm extends Form {

    private static final String TAG = "CallForm";

    /**
     * Timeout in ms checked by the chronometer tick listener. Once more than 30000 ms have passed
     * since startTimer set the base, an outgoing call fails with CALL_TIME_OUT and an incoming one
     * ends at once.
     */
    private static final int Prepare_Timeout = 30 * 1000;

    /**
     * Pause in ms that the auto-accept background task sleeps before posting _acceptCall back
     * through the accept button.
     */
    private static final int TIME_BEFORE_AUTOACCEPT = 2000;
    // Handler message ids
    private static final int MSG_ID_END_CALL = 7;
    /**
     * Posted when number verification finishes; arg1 carries the result code and arg2 the call
     * counter.
     */
    private static final int MSG_ID_CHECK_NUM_FINISH = 5;
    private Chronometer mChronometer;

    private VerticalTextView mTvCallNum;
    private VerticalTextView mTvCallStatus;
    private Button mBtnCallAccept;
    private Button mBtnCallHungup;
    private View mCallBlankview;
    /**
     * Set by the first hang-up click so that repeated taps do nothing; onCreate and onStop reset
     * it.
     */
    private boolean mIsHungBtnClick = false;
	/**
	 * Becomes true once an outcome is taken: an error, an end, or the peer accepting. After that
	 * it blocks further notifyChatStatus work, ringing, and sending the invite.
	 */
	private boolean mIsChatStatusShow = false;
	/**
	 * True between onResume and onPause. Button clicks, auto-accept and number-check results are
	 * ignored while it is false.
	 */
	private boolean mIsFormShow = false;

	private boolean mIsCameraOk = true;

    private boolean mIsRinging = false;

    private NetState mNetState = NetState.NET_WIFI;
	/**
	 * Delays in ms before MSG_ID_END_CALL ends the form, leaving the status text visible. The long
	 * one is for an unsupported network, the short one for a caller hanging up, and
	 * STOP_CHATTING_DELAY is the default for notifyChatStatus(type).
	 */
	private static final int STOP_CHATTING_DELAY_LONG = 3000;

    private static final int STOP_CHATTING_DELAY_SHORT = 1500;
    private static final int STOP_CHATTING_DELAY = 2500;

    private SenderInfo mPeerInfo;

	private int mInputType;
	private String mRole;
	private Context mActivityContext;
	private Dialog mNoticeDialog;
	/**
	 * Static counter that onStop increments. A number-check result whose tag differs from the
	 * current value belongs to an earlier call and is not acted on.
	 */
	private static int mCallCount = 0;
    private Handler mMsgHandler = new MsgHandler(this);

    /**
     * Forwards each verification result to mMsgHandler as MSG_ID_CHECK_NUM_FINISH, tagged with
     * mCallCount as read when the result arrives. handleMessage compares that tag with the counter
     * again, so a result that crosses an onStop is discarded.
     */
    private NumberManager.INumVerifyListener verifyListener = new NumberManager.INumVerifyListener(){
        @Override
        public boolean onRequestDone(String num, NumberManager.VerifyResult result) {

			Message msg =  mMsgHandler.obtainMessage(MSG_ID_CHECK_NUM_FINISH);
			msg.arg1 = result.getCode();
			msg.arg2 = mCallCount;
			mMsgHandler.sendMessage(msg);

			return true;
		}
    };

    /**
     * When true at setUpCall time, an incoming call is answered automatically after
     * TIME_BEFORE_AUTOACCEPT.
     */
    private boolean mIsAutoAccept = false;
    private static final boolean FLAG_AUTOACCEPT = false;

    /**
     * c goes to Form. acontext is kept separately because the network notice dialog is built on
     * it; onDestroy clears it.
     */
    public CallForm(Context c, Context acontext, View contentView) {
        super(c, contentView);
		mActivityContext = acontext;
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case (MSG_ID_CHECK_NUM_FINISH): {
				Log.v(TAG,"check num finish:"+message.arg1 + ";call count:"+message.arg2+"cur call count:"+mCallCount);
				// Codes 0 and 1 mean the number is valid. The outgoing call is logged here even if
				// the form has since closed or a newer call has begun.
				if(message.arg1==1||message.arg1==0){
	                PhoneCallLog callLog = new PhoneCallLog(PhoneCallType.CALLOUT,System.currentTimeMillis(),mPeerInfo.getId());
	                PhoneDataManager.getInstance().insertCallLog(callLog);
				}

				if(mIsFormShow && mCallCount == message.arg2 ) {
					// only deal with the newest call
					if(message.arg1==1 || message.arg1==0) {
						// Skipped if the call already has an outcome, for example the user hung up
						// or the timeout fired while verification was pending.
						if(!mIsChatStatusShow) {
							Map<String,String> proCall = new HashMap<>();
							ConferenceClientType peerType;
					   		// Code 0 marks the peer as a TV client and 1 as a phone client. The
					   		// type is stored on the vc client and reported in the tracking event.
					   		if(message.arg1 == 0)
					   			peerType = ConferenceClientType.TV;
					   		else
					   			peerType = ConferenceClientType.PHONE;
							
							ChatClientFactory.getClient(AppType.vc).setPeerClientType(peerType);
							proCall.put("peertype",peerType.getName());
							proCall.put("peerid",mPeerInfo.getKp());
							VCUserTrackProxy.commitEvent("Event_Call_Caller",getPageName(),0L,proCall);
	                        // invite user
	                        ChatClientFactory.getClient(AppType.vc).inviteCallCm(mContext, mPeerInfo);
	                        // query peer's ps client status
	                        ChatClientFactory.getClient(AppType.vc).queryClientStatus(mPeerInfo.getId());
						}
					} else {
						// -1 means the number is wrong. Any other code besides 0 and 1 is shown as
						// a server error.
						if(message.arg1==-1 ) {
							notifyChatStatus(ChatErrorEnum.CALL_WRONG_NUM);
                        } else {
                            notifyChatStatus(ChatErrorEnum.CALL_SERVER_ERROR);
						}
					}
				}
            }
			break;
            case (MSG_ID_END_CALL): {
				onEndCall();
            } break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

		mActivityContext = null;
    }

    /**
     * Hands termination to the host listener. It is reached directly for zero-delay endings, or
     * through MSG_ID_END_CALL.
     */
    private void onEndCall() {
		Log.v(TAG,"CalllingForm onEndCall() ");
        onCallActionListener.onEndCall();
    }

    public void onCreate() {

        super.onCreate();

        // setUpCall uses the buttons and chronometer created here, so onCreate must run first.
        mainView = mInflater.inflate(RR.layout("phone_form_call"), null);
        initUI(mainView);

		// Resets the per-call flags so a reused form starts fresh. mIsAutoAccept is cleared too,
		// so setAutoAcceptInvite has to come after onCreate.
		mIsChatStatusShow = false;
        mIsHungBtnClick = false;
        mIsRinging = false;
        mIsAutoAccept = false;
    }

    public void onResume() {

		Log.v(TAG,"CallForm onResume");
        super.onResume();

		mIsFormShow = true;
		mIsChatStatusShow = false;

        // mNetState is the value setUpCall last read, or NET_WIFI before that. When a network
        // warning is needed, ringing waits for the dialog's confirm button. Otherwise it starts
        // now, unless it is already ringing or an outcome is shown.
        if (Util.isNetTipNeeded(mNetState)) {
            showdialog();
        } else {
            startRing(mContext);
        }

    }

    public void onPause() {
		// Guarded so that super.onPause runs once per shown period.
		if (mIsFormShow) {
			Log.v(TAG,"CallForm onPause");
			super.onPause();
			mIsFormShow = false;
		}

    }

    public void onStop() {
		Log.v(TAG,"CallForm onStop");
        super.onStop();

		// Invalidates any number-check result still in flight for this call.
		mCallCount++;
        stopRing();
        stopTimer();
        EventBus.getDefault().unregister(this);

        // Drops a pending MSG_ID_END_CALL and any queued check results, so nothing fires after the
        // form stops.
        mMsgHandler.removeCallbacksAndMessages(null);

        ChatMode mode = VideoChatApplication.getInstance().getChatMode();

		// Only a call that has not been answered is ended here. After acceptInvite the mode is
		// CALLIN_ACCEPT and this is skipped. A delay of 0 ends the call at once.
		if(mode == ChatMode.CALLIN || mode == ChatMode.CALLOUT){
			notifyChatStatus(ChatErrorEnum.CALL_END_CALL,0);
		} 

		if (mNoticeDialog != null) {
			mNoticeDialog.dismiss();
		}

        mIsHungBtnClick = false;
        mIsRinging = false;
    }

	/**
	 * Starts the asynchronous check of the peer number; the outcome arrives in verifyListener.
	 */
	private void verifyNum() {
		NumberManager.getInstance().verifyNum(mPeerInfo.getKp(),verifyListener);
	}

	/**
	 * Returns silently when no peer or number is set. Otherwise it checks, in order: an
	 * 8-character number, not the device's own client ID, and a supported network. It then starts
	 * the outgoing or incoming flow according to the application's chat mode.
	 */
	public void setUpCall() {
        if (mPeerInfo == null || mPeerInfo.getKp() == null) {
            return;
        }

        updateStatusInfo();
        // A 7-character number such as "1234567" ends with CALL_INVALID_NUM before any network
        // check.
        if(mPeerInfo.getKp().length()!=8) {
            notifyChatStatus(ChatErrorEnum.CALL_INVALID_NUM);
        } else if(mPeerInfo.getKp().equalsIgnoreCase(NumberManager.getInstance().getClientID())) {
	        Log.v(TAG,"calling self");
	        mBtnCallAccept.setVisibility(View.GONE);
	        mCallBlankview.setVisibility(View.GONE);
			notifyChatStatus(ChatErrorEnum.CALL_SELF);
        } else {

			mNetState = Util.getNetState(mContext);
			Log.v(TAG,"cur net state is:" + mNetState.name());
			if (!Util.isNetSupported(mNetState)) {
				mBtnCallAccept.setVisibility(View.GONE);
				mCallBlankview.setVisibility(View.GONE);
				notifyChatStatus(ChatErrorEnum.CALL_NET_TIP, STOP_CHATTING_DELAY_LONG);
			} else {
				// Registration for SessionEvent happens only on this branch; notifyChatStatus and
				// onStop unregister.
				EventBus.getDefault().register(this);
	
				ChatMode mode = VideoChatApplication.getInstance().getChatMode();
	
				Map<String,String> pro = new HashMap<String,String>();
				if (mode == ChatMode.CALLOUT) {
					Log.v(TAG,"invite");
					mRole = "caller";

					pro.put("callee_id", mPeerInfo.getKp());
					pro.put("callee_remark", mPeerInfo.getNickname()!= null ? mPeerInfo.getNickname():"");

					startTimer();
					mBtnCallAccept.setVisibility(View.GONE);
					mCallBlankview.setVisibility(View.GONE);
				    mTvCallStatus.setText(mContext.getResources().getString(RR.string("callform_invite")));
					// If a network warning is pending, verification waits for the dialog's confirm
					// button instead.
					if (!Util.isNetTipNeeded(mNetState)) {
						verifyNum();
					}
	
				} else if (mode == ChatMode.CALLIN) {
					Log.v(TAG,"receive invite");
					startTimer();
					startRing(mContext);

					mRole = "callee";
					pro.put("caller_id",mPeerInfo.getKp());
					pro.put("caller_remark", mPeerInfo.getNickname()!= null ? mPeerInfo.getNickname():"");

	                mBtnCallAccept.setVisibility(View.VISIBLE);
	                mCallBlankview.setVisibility(View.VISIBLE);
				    mTvCallStatus.setText(mContext.getResources().getString(RR.string("callform_recv_invite")));

					Map<String,String> proCall = new HashMap<String,String>();
					proCall.put("peerid", mPeerInfo.getKp());
					proCall.put("peertype", ChatClientFactory.getClient(AppType.vc).getPeerClientType().getName());
					VCUserTrackProxy.commitEvent("Event_Call_Callee", getPageName(), 0L, proCall);
	                // The wait happens on a background thread; the post through the accept button
	                // runs _acceptCall on the UI thread. _acceptCall rechecks the mode and form
	                // state, so a call that ended during the wait is not answered.
	                if(mIsAutoAccept) {

	                    new AsyncTask<Void,Void,Void>(){
	
	                    @Override
	                    protected Void doInBackground(Void... params) {
	                        try {
	                            Thread.sleep(TIME_BEFORE_AUTOACCEPT);
	                        } catch (InterruptedException e) {
	                            Log.e(TAG, "caught an exception", e);
	                        }
	
	                        mBtnCallAccept.post(new Runnable() {
	
	                            @Override
	                            public void run() {
	                                _acceptCall();
	                            }
	                        });
	                        return null;
	                    }
	                }.execute(); }

				}
	
				// mRole is the value the branch set, or the one from setRole when the mode is
				// neither CALLOUT nor CALLIN.
				pro.put("role", mRole);
				pro.put("input_type",String.valueOf(mInputType));
				VCUserTrackProxy.commitEvent("Event_Call", getPageName(), 0L, pro);
	        }
        }
    }

    private void checkCamera() {
		if (!mIsCameraOk) {
			notifyChatStatus(ChatErrorEnum.CALL_NO_CAMERA);
		}
    }

	private void initUI(View v) {
        mChronometer = (Chronometer) v.findViewById(RR.id("CallTime"));
        mChronometer.setFormat("%s");
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Elapsed ms since the base set by startTimer. For example, a tick 31000 ms after
                // the base exceeds the 30000 ms limit.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                ChatMode mode = VideoChatApplication.getInstance().getChatMode();

                if (time > Prepare_Timeout){
                    if (mode == ChatMode.CALLOUT) {
                        Log.i(TAG, "invite_timeout");
                        notifyChatStatus(ChatErrorEnum.CALL_TIME_OUT);
                    } else if (mode == ChatMode.CALLIN) {
                        Log.i(TAG, "recv invite_timeout");

						// The timeout is recorded explicitly because the zero-delay end below
						// skips commitErrorInfo.
						commitErrorInfo(ChatErrorEnum.CALL_REV_CALL_TIME_OUT);
						notifyChatStatus(ChatErrorEnum.CALL_END_CALL,0);
                    }
                    // Stopping the chronometer keeps the timeout from firing again on later ticks.
                    stopTimer();
                }
            }
        });
        mTvCallNum = (VerticalTextView) v.findViewById(RR.id("CallNum"));
        mTvCallStatus = (VerticalTextView) v.findViewById(RR.id("CallStatus"));
        mBtnCallAccept = (Button) v.findViewById(RR.id("CallAccept"));
        mBtnCallHungup = (Button) v.findViewById(RR.id("CallHungUp"));
		mCallBlankview = v.findViewById(RR.id("CallBlankview"));
        mBtnCallAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
		        _acceptCall();
            }

        });
	    mBtnCallHungup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first click while the form is shown counts. An incoming call ends at
                // once; an outgoing one ends after 1500 ms so its status stays visible.
                if (!mIsHungBtnClick && mIsFormShow) {
					commitBtnTrack("CallDropBtn");
	                mIsHungBtnClick = true;

	                ChatMode mode = VideoChatApplication.getInstance().getChatMode();
	                if (mode == ChatMode.CALLIN) {
						notifyChatStatus(ChatErrorEnum.CALL_END_CALL,0);
	                } else {
						notifyChatStatus(ChatErrorEnum.CALL_END_CALL,STOP_CHATTING_DELAY_SHORT);
	                }
                }
            }
        });

    }

	/**
	 * Shared by the accept button and auto-accept. It answers only an incoming call that has no
	 * outcome yet and whose form is shown; otherwise it just logs the mode.
	 */
	protected void _acceptCall() {
		ChatMode mode = VideoChatApplication.getInstance().getChatMode();
		
		if (mode == ChatMode.CALLIN && !mIsChatStatusShow && mIsFormShow) {
			commitBtnTrack("CallAnswerBtn");
	        acceptInvite();
		} else {
			Log.v(TAG,"mode:"+mode);
		}

	}

    /**
     * Logs the answered call, then switches the mode to CALLIN_ACCEPT before starting the chat.
     * After that, onStop and notifyChatStatus no longer treat the call as unanswered or missed.
     */
    private void acceptInvite() {

        Log.d(TAG, "acceptInvite");
        PhoneCallLog callLog = new PhoneCallLog(PhoneCallType.CALLIN,System.currentTimeMillis(),mPeerInfo.getId());
        PhoneDataManager.getInstance().insertCallLog(callLog);

        VideoChatApplication.getInstance().setChatMode(ChatMode.CALLIN_ACCEPT);

        onCallActionListener.onChatStart();
    }

    public void handleBackAndHomeKey() {
		notifyChatStatus(ChatErrorEnum.CALL_END_CALL,0);
    }

    /**
     * Shows the nickname when it is non-empty, otherwise the number. Does nothing until both the
     * peer and the views exist.
     */
    private void updateStatusInfo() {
        if (mPeerInfo == null || mTvCallNum == null) {
            return;
        }
        Log.v(TAG,"updateStatusInfo:"+mPeerInfo);
        String info = "";
		if (mPeerInfo.getNickname() !=null && mPeerInfo.getNickname().length()>0) {
			info = mPeerInfo.getNickname();
		} else {
	        info = mPeerInfo.getKp();
		}
        Log.v(TAG,"updateStatusInfo:"+info);
        mTvCallNum.setText(info);
    }

    private void startTimer() {
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
    }

    private void stopTimer() {
        mChronometer.stop();
    }

    /**
     * Lets the host end the call with a given reason. Returns false, doing nothing, when the form
     * is not shown.
     */
    public boolean stopChatOutside(ChatErrorEnum type) {
		if (mIsFormShow) {
			notifyChatStatus(type);
			return true;
		} else {
			return false;
		}
    }

    /**
     * Uses the default 2500 ms delay before the form ends.
     */
    private void notifyChatStatus(ChatErrorEnum type) {
	   notifyChatStatus(type,STOP_CHATTING_DELAY);
    }

    /**
     * Only the first call per attempt acts: it shows the message, stops the timer and ring, stops
     * the conference and unsubscribes from events. A positive delay tracks the error and schedules
     * MSG_ID_END_CALL, replacing any pending one. Zero ends immediately with no error event.
     */
    private void notifyChatStatus(ChatErrorEnum type,int delay) {
		Log.v(TAG,"notifyChatStatus:"+type.getCode()+";showstatus:"+mIsChatStatusShow);

        if (!mIsChatStatusShow) {
            mIsChatStatusShow = true;
            mTvCallStatus.setText(type.getMessage());
            stopTimer();
            stopRing();
            ChatClientFactory.getClient(AppType.vc).stopConference(false);

            EventBus.getDefault().unregister(this);

            ChatMode mode = VideoChatApplication.getInstance().getChatMode();
            // Incoming calls ended before being answered, including CALLIN_CANCEL, are recorded as
            // missed.
            if (mode == ChatMode.CALLIN || mode == ChatMode.CALLIN_CANCEL) {
            	handleMissedCall();
            }

	        if(delay>0) {
				commitErrorInfo(type);

	            mMsgHandler.removeMessages(MSG_ID_END_CALL);
	            mMsgHandler.sendEmptyMessageDelayed(MSG_ID_END_CALL, delay);
	        } else {
	        	onEndCall();
			}
        }
	}

    public void setPeerInfo(SenderInfo info) {
        mPeerInfo = info;
    }

	public void setInputType(int type){
		mInputType = type;
	}

	public void setRole(String role){
		mRole = role;
	}

	public void setCamera(boolean iscamera){
		mIsCameraOk = iscamera;
	}


	/**
	 * Reads the peer from the vc client rather than mPeerInfo. Only all-digit IDs other than "0"
	 * are logged, so "12345" is saved while "0" or "abc1" are not.
	 */
	private void handleMissedCall() {
		Log.v(TAG,"insert miseed");
        SenderInfo peerInfo = ChatClientFactory.getClient(AppType.vc).getPeerInfo();

        //only save phone call log
        if(peerInfo != null && peerInfo.getId().matches("[0-9]+") && !"0".equals(peerInfo.getId()) ) {
	        PhoneCallLog callLog = new PhoneCallLog(PhoneCallType.CALLIN_MISSED,System.currentTimeMillis(),peerInfo.getId());
			PhoneDataManager.getInstance().insertCallLog(callLog);
        }
	}

	/**
	 * Back and power end the call at once. Every case returns false, reporting the key as not
	 * consumed.
	 */
	public boolean handleKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_POWER) {
			commitBtnTrack("CallBackBtn");
	    	notifyChatStatus(ChatErrorEnum.CALL_END_CALL,0);
		}
		return false;
	}
		

	/**
	 * Property names follow the role: only "caller" gets callee_* keys, and any other role,
	 * including null, gets caller_* keys.
	 */
	private void commitBtnTrack(String btn) {
		Map<String,String> proBtn = new HashMap<String,String>();
		if (mRole == "caller") {
			proBtn.put("callee_id", mPeerInfo.getKp());
			proBtn.put("callee_remark", mPeerInfo.getNickname());
			proBtn.put("input_type", String.valueOf(mInputType));
			proBtn.put("role", mRole);

			VCUserTrackProxy.buttonClicked(btn, getPageName(), proBtn);
		} else {
       		proBtn.put("caller_id", mPeerInfo.getKp());
       		proBtn.put("caller_remark", mPeerInfo.getNickname());
			proBtn.put("input_type", String.valueOf(mInputType));
			proBtn.put("role", mRole);

			VCUserTrackProxy.buttonClicked(btn, getPageName(), proBtn);
		}
	}


	/**
	 * Sends the error's code and message as an Event_Call_Error_Info tracking event.
	 */
	private void commitErrorInfo(ChatErrorEnum info) {
		Map<String,String> proE = new HashMap<String,String>();
		proE.put("error_code", String.valueOf(info.getCode()));
		proE.put("error_info", info.getMessage());
		VCUserTrackProxy.commitEvent("Event_Call_Error_Info",proE);
	}

    /**
     * mIsRinging prevents a second start, and no ring starts once an outcome is shown.
     */
    private void startRing(Context context) {
        if (!mIsRinging && !mIsChatStatusShow) {
            mIsRinging = true;
            RingPlayer.getInstance().startRing(context);
        }
    }

    /**
     * Stops only a ring this form started, then clears the flag so startRing can run again.
     */
    private void stopRing() {
        if (mIsRinging) {
            RingPlayer.getInstance().stopRing();
            mIsRinging = false;
        }
    }

    /**
     * EventBus delivers each posted SessionEvent here on the main thread while the form is
     * registered. Peer cancel, hang-up, busy, server and conference failures end the call with a
     * reason; the peer status reply is only logged.
     */
    public void onEventMainThread(SessionEvent sEvent) {
        if (sEvent == null) {
            return;
        }
        switch (sEvent.msg) {
            case SessionEvent.NotifyAppToPeerCancelCall:
            {
                Log.v(TAG, "Peer Cancel Inviting");
                notifyChatStatus(ChatErrorEnum.CALL_PEER_END_CALL);
            } break;
            // A hang-up before the call is answered is reported as busy, just like a busy reply.
            case SessionEvent.NotifyAppToPeerHungUp:
            case SessionEvent.NotifyAppToPeerBusy:
            {
                Log.v(TAG, "Peer busy");
				notifyChatStatus(ChatErrorEnum.CALL_PEER_BUSY);
            } break;
            case SessionEvent.NotifyAppMmpServerUnavailable:
            {
                Log.v(TAG, "Mmp Server Unavailable");
				notifyChatStatus(ChatErrorEnum.CALL_SERVER_ERROR);
            } break;
            case SessionEvent.NotifyAppPeerPsStatusGet:
            {
                Log.v(TAG,"NotifyAppPeerPsStatusGet:"+sEvent.peerId + ";result:"+sEvent.peerPsStatus);
           } break;
            case SessionEvent.NotifyAppToConferenceFailed: {
                Log.v(TAG, "Conference Failed");
                notifyChatStatus(ChatErrorEnum.CALL_END_CALL);
			}
			break;
            case SessionEvent.NotifyAppStartConfFailed:
            {
                notifyChatStatus(ChatErrorEnum.CALL_END_CALL);
            } break;
            // Setting mIsChatStatusShow here, without stopping the conference, turns later failure
            // events and hang-ups into no-ops while the host starts the chat.
            case SessionEvent.NotifyAppToPeerAcceptCall: {
                Log.v(TAG, "Peer accept Inviting");
	            mIsChatStatusShow = true;

				stopRing();
		        stopTimer();

				onCallActionListener.onChatStart();
        	} break;
           default:
                break;
        }
    }

	/**
	 * Takes effect only when called after onCreate, which clears the flag, and before setUpCall.
	 */
	public void setAutoAcceptInvite(boolean enable) {
        mIsAutoAccept = enable;
    }

    public boolean isAutoAcceptInvite() {
        return mIsAutoAccept;
    }

	public String getPageName() {
		return "VideoChat";
	}

    /**
     * Shows a non-cancellable network notice at position 0,0. Confirm continues an outgoing call
     * by starting the ring and verifying the number; cancel ends the call immediately. It needs
     * mActivityContext, so it must run before onDestroy.
     */
    private void showdialog() {

        mNoticeDialog = new Dialog(mActivityContext, RR.style("DialogNoTitleStyle"));
        mNoticeDialog.setContentView(RR.layout("call_net_dialog"));
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.setCanceledOnTouchOutside(false);

        mNoticeDialog.show();
        Window w = mNoticeDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;

        mNoticeDialog.onWindowAttributesChanged(lp);
        RelativeLayout mDialogConfirm = (RelativeLayout) mNoticeDialog.findViewById(RR.id("DialogConfirm"));
        RelativeLayout mDialogCancel = (RelativeLayout) mNoticeDialog.findViewById(RR.id("DialogCancel"));


        mDialogConfirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

				// Only a caller continues here; for a callee, setUpCall has already started the
				// ring.
				if(mRole == "caller"){
					startRing(mContext);
	                verifyNum();
				}

                mNoticeDialog.dismiss();
        		}
        });

        mDialogCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                notifyChatStatus(ChatErrorEnum.CALL_END_CALL, 0);
                mNoticeDialog.dismiss();
            }
        });

    }

}
