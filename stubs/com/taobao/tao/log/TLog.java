// Stand-in for TLog's TLog: writes a line to android.util.Log when the controller lets it through.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logi(String module, String... msgs) {
        ITLogController controller = TLogInitializer.getTLogControler();
        if (controller instanceof TLogController && !((TLogController) controller).isLoggable(module, LogLevel.INFO)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(msg);
        }
        Log.i(module, sb.toString());
    }
}
