// Stand-in for TLog's TLogMonitor: the SDK's own monitoring points go to android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

public class TLogMonitor {

    public static void commandReceiver(String module, String monitorPoint, String msg) {
        Log.d(module, monitorPoint + " " + msg);
    }
}
