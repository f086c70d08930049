// Stand-in for ACCS's ACCSManager, the maker's push channel (it can't be had). Services register by id; the
// channel side delivers a push to the service registered for it, and takes what the app sends back.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ACCSManager {

    private static final Map<String, AccsAbstractDataListener> LISTENERS =
            new ConcurrentHashMap<String, AccsAbstractDataListener>();
    private static final BlockingQueue<String> SENT = new LinkedBlockingQueue<String>();

    public static void registerDataListener(Context context, String serviceId, AccsAbstractDataListener listener) {
        LISTENERS.put(serviceId, listener);
        listener.onBind(serviceId, 200, new TaoBaseService.ExtraInfo());
    }

    public static String sendData(Context context, String userId, String serviceId, byte[] data, String dataId) {
        SENT.add(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        return dataId;
    }

    /** The channel side: hands a push to the service registered for serviceId; false if there is none. */
    public static boolean deliver(String serviceId, String userId, String dataId, byte[] data) {
        AccsAbstractDataListener listener = LISTENERS.get(serviceId);
        if (listener == null) {
            return false;
        }
        listener.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
        return true;
    }

    /** The channel side: the next message the app sent, or null when none comes in time. */
    public static String takeSent(long timeoutMillis) throws InterruptedException {
        return SENT.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
