/*
 * Runs a background service whose Binder lets clients fetch the client number directly or through
 * an INumberListener, verify a number, and switch the service's foreground state. Only callers in
 * this same process may change the foreground state. onCreate registers a stop-chat broadcast that
 * becomes a UiEvent on EventBus, and it creates the video-chat client. onStartCommand fills in the
 * notification fields inherited from BaseService and, when VcConfig.isHighPriority is set, puts
 * the service in the foreground. Network changes reported by BaseService reconnect or disconnect
 * the chat client's PS link and are reposted as a NetEvent.
 */
package com.yunos.videochat.base.app;

import ali.mmpc.interfaces.AppType;
import ali.mmpc.util.NetState;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.videochat.base.aidl.IAgentService;
import com.yunos.videochat.base.aidl.INumberListener;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.conference.event.NetEvent;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.number.business.NumberManager;

import de.greenrobot.event.EventBus;

/**
 * 后台代理服务, 向客户端提供号码获取与校验接口
 */
public class AgentService extends BaseService {
    private static final String TAG = "AgentService";
    /*
     * The interface used to bind service and client
     */
    IAgentService.Stub stub = new IAgentService.Stub() {

        @Override
        public String getNumber() throws RemoteException {
            Log.d(TAG, "getNumber: " + Process.myTid());
            // Returns whatever NumberManager holds, which can be null before an ID has been
            // generated.
            return NumberManager.getInstance().getClientID();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PackageManager pm = AgentService.this.getPackageManager();
            String[] pkgs = pm.getPackagesForUid(getCallingUid());
            String cname = null;
            if (pkgs != null && pkgs.length > 0) {
                cname = pkgs[0];
            }
            Log.d(TAG, "onTransact: " + cname);

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void startForground() throws RemoteException {
            if (checkSelfCall()) {
                startForGround();
            }
        }

        @Override
        public void stopForeground() throws RemoteException {
            if (checkSelfCall()) {
                stopForeGround();
            }
        }

        // The calling pid equals this process's pid only for calls made from inside this process,
        // so calls from other apps return quietly without changing foreground state.
        private boolean checkSelfCall() {
            Log.d(TAG, "checkSelfCall uid: " + getCallingUid());
            if (getCallingPid() == Process.myPid()) {
                Log.v(TAG, "checkSelfCall pass");
                return true;
            }
            return false;
        }

        @Override
        public void getNumberAsync(final INumberListener listener) throws RemoteException {
            Log.d(TAG, "getNumberAsync:" + listener);
            Log.d(TAG, "getNumberAsync:" + Process.myTid());
            String clientId = NumberManager.getInstance().getClientID();
            // An existing ID is delivered at once on the binder thread. Otherwise NumberManager
            // generates one, and its callback starts this service through the app context before
            // passing the result to the listener.
            if (clientId != null) {
                listener.onNumberGet(clientId);
            } else {
                NumberManager.getInstance().generateClientID(new NumberManager.INumGetListener() {

                    @Override
                    public boolean onRequestDone(String result) {
                        BaseEntity.getInstance().startService(
                                new Intent(BaseEntity.getInstance().getApplicationContext(), AgentService.class));
                        if (listener != null) {
                            try {
                                listener.onNumberGet(result);
                            } catch (RemoteException e) {
                                // A RemoteException, for example when the listener's process has
                                // died, is logged and dropped so the result callback does not
                                // fail.
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void verifyNumberAsync(String num, final INumberListener listener) throws RemoteException {
            Log.d(TAG, "verifyNumberAsync:" + listener);
            NumberManager.getInstance().verifyNum(num, new NumberManager.INumVerifyListener() {

                @Override
                public boolean onRequestDone(String num, NumberManager.VerifyResult vResult) {
                    if (listener != null) {
                        try {
                            // Only the numeric code of the verification result crosses the process
                            // boundary.
                            listener.onNumberVerify(num, vResult.getCode());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        }
    };
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "receive stop chatting:" + intent.getAction());
            EventBus.getDefault().post(new UiEvent(UiEvent.NotifyUiStopChat));
        }
    };

    public AgentService() {
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "AgentService onCreate!");
        Log.i(TAG, "AgentServce, create in pid=" + Process.myPid());
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        // The receiver does nothing but turn this broadcast into a stop-chat UiEvent.
        filter.addAction("com.ali.videocall.stopchat");
        registerReceiver(stopReceiver, filter);
        ChatClientFactory.createClient(AppType.vc);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "AgentService onDestroy!");
        super.onDestroy();
        unregisterReceiver(stopReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // mContext is set here rather than in onCreate, so it stays null until the service is
        // first started.
        mContext = this;
        ChatClientFactory.createClient(AppType.vc);
        mNotification = new Notification();
        // mNotificationId is static in BaseService, so setting it to startId here is also what
        // AgentInnerService reads when it calls startForeground.
        mNotificationId = startId;
        Log.v(TAG, "AgentService onStartCommand priority:" + VcConfig.isHighPriority);
        if (VcConfig.isHighPriority) {
            // Below API 18 the service goes foreground directly. On 18 and above it first starts
            // AgentInnerService, which goes foreground with the same id and then stops itself, and
            // this service then also calls startForeground.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(mNotificationId, new Notification());
            } else {
                Intent innerIntent = new Intent(this, AgentInnerService.class);
                startService(innerIntent);
                startForeground(mNotificationId, new Notification());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind");
        return stub;
    }

    @Override
    protected void handleNetChange(boolean isConnected) {
        // A reconnect needs a network, an existing chat client, a client ID, an initialized client
        // and a supported network type. If any of these fail while the network is 2G, the PS link
        // is dropped instead. The NetEvent is posted in every case and carries whether the IP
        // changed.
        if (isConnected && ChatClientFactory.getClient(AppType.vc) != null) {
            String clientId = NumberManager.getInstance().getClientID();
            if (clientId != null && ChatClientFactory.getClient(AppType.vc).isInited()
                    && Util.isNetSupported(currentType)) {
                Log.v(TAG, "reconnect PS");
                ChatClientFactory.getClient(AppType.vc).reconnectPsInThread();
            } else if (currentType == NetState.NET_2G) {
                Log.v(TAG, "disconnected:" + currentType);
                ChatClientFactory.getClient(AppType.vc).disconnectPsInThread();
            }
        }
        EventBus.getDefault().post(
                new NetEvent(isConnected, lastType, currentType, (!currentIp.equalsIgnoreCase(lastIp))));
    }

    public static class AgentInnerService extends Service {

        public AgentInnerService() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; this service is used only through startService.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "InnerService -> onStartCommand");
            // Takes the same notification id as AgentService and then stops itself right away.
            startForeground(BaseService.mNotificationId, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onCreate() {
            Log.i(TAG, "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
