/*
 * Gives services a base that tracks network type and IP, screen-off, phone call state and Home key
 * presses, and turns each into a UiEvent on EventBus. Subclasses implement handleNetChange, which
 * is called only when the network type or IP actually changes. Subclasses read the protected
 * last/current type and IP fields there. Every registration made in onCreate is undone in
 * onDestroy. startForGround and stopForeGround switch the foreground state using the shared
 * notification id and notification, and do nothing when mIsHighPriority is true.
 */
package com.yunos.videochat.base.app;

import ali.mmpc.util.NetState;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.number.common.SystemInfo;

import de.greenrobot.event.EventBus;

public abstract class BaseService extends Service {
    private static final String TAG = "BaseService";
    /**
     * Static, so every service in the process, including AgentService's inner service, reads the
     * same id; AgentService overwrites it with its startId.
     */
    protected static int mNotificationId = 1010;
    protected Context mContext;
    protected String lastIp = "";
    protected String currentIp = "";
    protected NetState lastType = NetState.NET_UNKNOWN;
    protected NetState currentType = NetState.NET_UNKNOWN;
    // 监听Home等按键
    private HomeWatcher mHomeWatcher;
    private boolean mIsHomeWatcherOn = false;
    protected Notification mNotification = null;
    protected boolean mIsHighPriority = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // A baseline is recorded only when connected. Otherwise the type stays NET_UNKNOWN and the
        // IP stays "", so the first connection counts as a change.
        if (Util.isNetworkConnected(getApplicationContext())) {
            currentType = Util.getNetState(getApplicationContext());
            currentIp = SystemInfo.instance().getIPAddress(true);
        }

        IntentFilter filterOnScreen1 = new IntentFilter();
        filterOnScreen1.addAction(Intent.ACTION_SCREEN_OFF);
        filterOnScreen1.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filterOnScreen1);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, netFilter);

        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
        startHomeWatcher();
    }

    // 手机上监听通话状态，events 为 LISTEN_NONE 时停止监听
    private void listenPhoneState(int events) {
        // The call-state listener is only used on phones; the same check guards removal with
        // LISTEN_NONE in onDestroy.
        if (NumberManager.getInstance().getDevType() == ClientDevType.ANDROID_PHONE) {
            TelephonyManager tem = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tem.listen(mPhoneStateListener, events);
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "Service onDestroy!");
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(netReceiver);
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        stopHomeWatcher();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "receive screen change :" + intent.getAction());
            // Only screen-off posts an event; screen-on is just logged.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiScreenOff));
            }
        }

    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        private boolean isConnected;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                isConnected = Util.isNetworkConnected(getApplicationContext());

                // The current values are moved into last before being refreshed, so
                // handleNetChange can compare the two.
                lastType = currentType;
                lastIp = currentIp;

                if (isConnected) {
                    currentType = Util.getNetState(getApplicationContext());
                    currentIp = SystemInfo.instance().getIPAddress(true);
                } else {
                    currentType = NetState.NET_UNKNOWN;
                    currentIp = "";
                }

                // An unchanged type with an unchanged or null IP is ignored. Wi-Fi to Wi-Fi with
                // the same IP gives no callback, while a new IP on the same type does.
                if (lastType == currentType && (currentIp == null || currentIp.equalsIgnoreCase(lastIp))) {
                    return;
                }

                Log.d(TAG, "onConnectivityChanged, isConnected=" + isConnected + ";last ip=" + lastIp + ";curr ip="
                        + currentIp + ";lastType=" + lastType + ";currentType=" + currentType);

                handleNetChange(isConnected);
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both post the in-call event and idle posts leave-call; any
            // other state is ignored.
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.v(TAG, "phone state listen:ringing");
                EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiInPhoneCall));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.v(TAG, "phone state listen:offhook");
                EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiInPhoneCall));
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.v(TAG, "phone state listen:idle");
                EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiLeavePhoneCall));
                break;
            }
        }
    };

    /**
     * 开始监听 Home 键
     */
    private void startHomeWatcher() {
        // The flag stops startWatch from running twice; the watcher and its listener are created
        // once and reused after stopHomeWatcher.
        if (!mIsHomeWatcherOn) {
            if (mHomeWatcher == null) {
                mHomeWatcher = new HomeWatcher(this);
                mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                    public void onHomePressed() {
                        Log.v(TAG, "onHomePressed mode:" + VideoChatApplication.getInstance().getChatMode());
                        EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiHomePress));
                    }

                    public void onHomeLongPressed() {
                        Log.v(TAG, "onHomeLongPressed");
                        EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiHomeLongPress));
                    }
                });
            }
            mHomeWatcher.startWatch();
            mIsHomeWatcherOn = true;
        }
    }

    private void stopHomeWatcher() {
        if (mHomeWatcher != null && mIsHomeWatcherOn) {
            mHomeWatcher.stopWatch();
            mIsHomeWatcherOn = false;
        }
    }

    /*
     * handle net change
     */
    protected abstract void handleNetChange(boolean isConnected);

    public void startForGround() {
        // Both helpers skip when mIsHighPriority is true. stopForeground(true) also removes the
        // notification.
        if (!mIsHighPriority) {
            Log.v(TAG, "startForGround:" + mNotificationId);
            startForeground(mNotificationId, mNotification);
        }
    }

    public void stopForeGround() {
        if (!mIsHighPriority) {
            Log.v(TAG, "stopForeground:" + mNotificationId);
            stopForeground(true);
        }
    }

}
