/*
 * Background service for the remote-assistance client. It makes sure the AppType.ra chat client
 * exists on create and on every start, and hands out itself through a local binder. It also reacts
 * to network changes from BaseService: on a connection it may reconnect to PS or, on 2G,
 * disconnect from it. Every change, connected or not, posts a NetEvent on the default EventBus. A
 * private handler stops the service when it receives STOP_BASE_SERVICE.
 */
package com.yunos.videochat.base.app;

import ali.mmpc.interfaces.AppType;
import ali.mmpc.util.NetState;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.conference.event.NetEvent;
import com.yunos.videochat.number.business.NumberManager;

import de.greenrobot.event.EventBus;

public class RemoteAssistanceService extends BaseService {
    private static final String TAG = "RemoteAssistanceService";
    private static final int STOP_BASE_SERVICE = 0;
    private MsgHandler mMsgHandler;

    public RemoteAssistanceService() {
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "RemoteAssistanceService onCreate!");
        Log.i(TAG, "RemoteAssistanceService, create in pid=" + android.os.Process.myPid());
        super.onCreate();
        ChatClientFactory.createClient(AppType.ra);
        mMsgHandler = new MsgHandler();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "RemoteAssistanceService onDestroy!");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Each start resets the context and creates a blank notification; the notification id
        // follows the latest startId.
        super.onStartCommand(intent, flags, startId);
        mContext = this;
        ChatClientFactory.createClient(AppType.ra);
        mNotification = new Notification();
        mNotificationId = startId;
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until it is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent arg0) {
        Log.v(TAG, "onBind");
        // Each bind returns a new binder, but every one of them exposes this same service
        // instance.
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder {
        public RemoteAssistanceService getService() {
            return RemoteAssistanceService.this;
        }

    }


    private class MsgHandler extends Handler{
        @Override
        public void handleMessage(final Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
            case STOP_BASE_SERVICE:
                stopSelf();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void handleNetChange(boolean isConnected) {
        if (isConnected) {
            String clientID = NumberManager.getInstance().getClientID();
            // Reconnecting needs a known client id, an initialized client and a network type that
            // Util accepts; failing that, a 2G connection drops the PS link, and any other case
            // does nothing here.
            if (null != clientID && ChatClientFactory.getClient(AppType.ra).isInited() && Util.isNetSupported(currentType)) {
                Log.v(TAG, "reconnect PS");
                ChatClientFactory.getClient(AppType.ra).reconnectPsInThread();
            } else if(NetState.NET_2G == currentType) {
                Log.v(TAG, "disconnected:" + currentType);
                ChatClientFactory.getClient(AppType.ra).disconnectPsInThread();
            }
        }
        // The last flag is true when the IP address has changed, compared case-insensitively.
        EventBus.getDefault().post(new NetEvent(isConnected, lastType, currentType, !currentIp.equalsIgnoreCase(lastIp)));
    }
}
