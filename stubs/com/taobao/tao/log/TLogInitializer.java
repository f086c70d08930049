// Stand-in for TLog's TLogInitializer: the context, the log folders, the controller and the listeners of
// user-defined commands.
package com.taobao.tao.log;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TLogInitializer {

    private static volatile Context context;
    private static volatile ITLogController controller;
    private static final Map<String, CommandListener> COMMAND_LISTENERS = new ConcurrentHashMap<String, CommandListener>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        controller = new TLogController();
    }

    public static Context getContext() {
        return context;
    }

    public static ITLogController getTLogControler() {
        return controller;
    }

    static String getLogPath() {
        return new File(context.getFilesDir(), "tlog").getAbsolutePath();
    }

    public static String getExtDataPath() {
        return new File(context.getFilesDir(), "tlog_ext").getAbsolutePath();
    }

    public static String getAssistPath() {
        return new File(context.getFilesDir(), "tlog_assist").getAbsolutePath();
    }

    /** Deletes the log files. */
    public static void delete() {
        File[] files = new File(getLogPath()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    public static void registCommandListener(String serviceName, CommandListener listener) {
        COMMAND_LISTENERS.put(serviceName, listener);
    }

    public static CommandListener getCommandParser(String serviceName) {
        return serviceName == null ? null : COMMAND_LISTENERS.get(serviceName);
    }
}
