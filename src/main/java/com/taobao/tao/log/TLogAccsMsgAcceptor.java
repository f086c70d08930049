/*
 * Receives TLog commands pushed over ACCS and hands them to TLogCommandPareser. init must run with
 * a Context to register an instance for the motu-remote service ID. Only onData does any work; the
 * bind, unbind, send and response callbacks are left empty.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import java.io.UnsupportedEncodingException;

public class TLogAccsMsgAcceptor extends AccsAbstractDataListener {

    /**
     * Service ID this listener is registered under; only data sent to this ID reaches onData.
     */
    private static final String SERVICE_ID = "motu-remote";
    private static final String TAG = "TLogAccsMsgAcceptor";

    public static void init(Context context) {
        ACCSManager.registerDataListener(context, SERVICE_ID, new TLogAccsMsgAcceptor());
    }

    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data,
            TaoBaseService.ExtraInfo extraInfo) {
        if (data != null) {
            String result = null;
            try {
                // If decoding fails, result stays null, and parseCommond treats null as empty and
                // drops it.
                result = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                //nothing to do
            }

            Log.i(TAG, "TLogAccsMsgAcceptor onData " + result);
            // The ACCS user ID and service ID go with the text so replies can carry them back.
            TLogCommandPareser.parseCommond(result, userId, serviceId);
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, TaoBaseService.ExtraInfo extraInfo) {

    }
}
