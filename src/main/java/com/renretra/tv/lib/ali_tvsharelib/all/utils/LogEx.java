/*
 * Sends all library logging to logcat and, when enabled, to a file, with a level filter and the
 * caller's location added to each line. init sets the app tag, opens a log file if a flag file
 * exists at the root of external storage, then logs the package and version; SharelibCtx must
 * already hold a context. Every v/d/i/w/e call goes through writeLog, which drops levels below the
 * minimum, and then through doWrite, which builds the tag and a [file:method:line] prefix from a
 * fixed stack depth. The app tag, minimum level and file stream are static and shared by every
 * caller, and file writes are serialised on one lock.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import junit.framework.Assert;

public class LogEx {

    /*
    static property
 */
    private static String mAppTag = "LogEx";
    /**
     * The default lets every level through until setMode(false) raises it to warn.
     */
    private static LogLvl mMinLogLvl = LogLvl.verbose;

    // log to file
    private static final String ENABLE_FILE_LOG_FLAG = "alibaba_require_file_log";
    private static PrintStream mLogFilePrint;
    private static SimpleDateFormat mLogFileDateFormat;

    /*
        member property
     */
    private String tag() {
        return LogEx.tag(this);
    }


    /*
        static logic
     */
    public static void init(String appTag) {
        Assert.assertTrue(isValidStr(appTag));
        setAppTag(appTag);
        initFileLog();
        // Runs after initFileLog so that the package and version lines also reach the log file.
        writeInitLog();
    }


    public static void setMode(boolean bIsDebug) {
        // In release mode, info (ordinal 2) is below warn (ordinal 3) and is dropped.
        mMinLogLvl = bIsDebug ? LogLvl.verbose : LogLvl.warn;
    }

    public static void v(String tag, String msg) {
        writeLog(LogLvl.verbose, tag, msg);
    }

    public static void d(String tag, String msg) {
        writeLog(LogLvl.debug, tag, msg);
    }

    public static void i(String tag, String msg) {
        writeLog(LogLvl.info, tag, msg);
    }

    public static void w(String tag, String msg) {
        writeLog(LogLvl.warn, tag, msg);
    }

    public static void w(String tag, Throwable ex) {
        writeLog(LogLvl.warn, tag, getThrowableString(ex));
    }

    public static void e(String tag, String msg) {
        writeLog(LogLvl.error, tag, msg);
    }

    public static void e(String tag, Throwable ex) {
        writeLog(LogLvl.error, tag, getThrowableString(ex));
    }

    public static String getMethodName() {
        // Index 0 is this method, so index 1 is the method that called getMethodName.
        StackTraceElement elem = new Exception().getStackTrace()[1];
        return elem.getMethodName();
    }

    public static String getCaller() {
        int level = 0;
        while (true) {
            // Starts two frames up, at the caller of the method that called getCaller, and moves
            // further up past any frame whose method name contains '$'.
            StackTraceElement elem = new Exception().getStackTrace()[level + 2];
            if (!elem.getMethodName().contains("$")) {
                return "[" + elem.getFileName() + ":" + elem.getLineNumber() + ":" + elem.getMethodName() + "]";
            }
            level++;
        }
    }

    /**
     * level adds extra frames to skip before the same '$' filtering.
     */
    public static String getCaller(int level) {
        while (true) {
            StackTraceElement elem = new Exception().getStackTrace()[level + 2];
            if (!elem.getMethodName().contains("$")) {
                return "[" + elem.getFileName() + ":" + elem.getLineNumber() + ":" + elem.getMethodName() + "]";
            }
            level++;
        }
    }

    public static void printStackTrace(String msg) {
        // The Exception is never thrown; it only captures the current stack for the warning.
        w("", new Exception(msg));
    }

    public static String getThrowableString(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable cause;
        ex.printStackTrace(pw);
        // Each cause in the chain is also printed on its own after the top-level trace.
        for (cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        pw.close();
        return sw.toString();
    }

    public static String tag(Object obj) {
        // A hex identity hash gives each object a short tag that stays the same for its lifetime,
        // whatever equals or hashCode do.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    private static void writeLog(LogLvl emLvl, String tag, String msg) {
        // Compares by enum order: verbose < debug < info < warn < error.
        if (emLvl.ordinal() >= mMinLogLvl.ordinal()) {
            doWrite(emLvl, tag, msg);
        }
    }

    private static void doWrite(LogLvl emLvl, String tag, String msg) {
        // Frame 3 is the code that called v/d/i/w/e, because 0 is doWrite, 1 is writeLog and 2 is
        // the public level method; adding or removing a wrapper layer shifts this index.
        StackTraceElement elem = new Exception().getStackTrace()[3];
        // The logcat tag joins the app tag, process id and thread id, so lines from several
        // processes and threads can be told apart.
        String logTag = mAppTag + "-" + android.os.Process.myPid() + "-T" + Thread.currentThread().getId();
        String body = "[" + elem.getFileName() + ":" + elem.getMethodName() + ":" + elem.getLineNumber() + "]";

        if (isValidStr(tag)) {
            body += "[" + tag + "]";
        }

        body += " " + msg;
        if (LogLvl.verbose == emLvl) {
            android.util.Log.v(logTag, body);
        } else if (LogLvl.debug == emLvl) {
            android.util.Log.d(logTag, body);
        } else if (LogLvl.info == emLvl) {
            android.util.Log.i(logTag, body);
        } else if (LogLvl.warn == emLvl) {
            android.util.Log.w(logTag, body);
        } else if (LogLvl.error == emLvl) {
            android.util.Log.e(logTag, body);
        } else {
            junit.framework.Assert.fail();
        }

        // The lock keeps lines from different threads whole in the file.
        synchronized (mLocker) {
            if (mLogFilePrint != null) {
                // File lines repeat the tag and add the time of day, which the file would
                // otherwise lack.
                mLogFilePrint.println("[" + logTag + "][" + mLogFileDateFormat.format(System.currentTimeMillis()) + "]" + body);
                mLogFilePrint.flush();
            }
        }
    }

    private static final Object mLocker = new Object();

    private static void setAppTag(String appTag) {
        junit.framework.Assert.assertTrue(isValidStr(appTag));
        mAppTag = appTag;
    }

    private static void initFileLog() {
        boolean enableFileLog = false;

        // File logging needs mounted external storage and the flag file; otherwise mLogFilePrint
        // stays null and doWrite writes only to logcat.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // sd卡可用
            String flagPath = Environment.getExternalStorageDirectory().getPath() + "/" + ENABLE_FILE_LOG_FLAG;
            File f = new File(flagPath);
            if (f.exists()) {
                enableFileLog = true;
            }
        }

        if (enableFileLog) {
            String logDir = Environment.getExternalStorageDirectory().getPath() + "/log_" + SharelibCtx.ctx().getPackageName();

            File f = new File(logDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            // A timestamped name gives every init its own file instead of appending to an old one.
            DateFormat formatter = new SimpleDateFormat("yyMMdd-HHmmss-SS", Locale.US);
            String logPath = logDir + "/log_" + formatter.format(System.currentTimeMillis()) + ".txt";
            // mLogFilePrint is still null here, so this path line goes to logcat only.
            LogEx.i("", "log path: " + logPath);
            try {
                FileOutputStream fos = new FileOutputStream(logPath);
                mLogFilePrint = new PrintStream(fos);
                mLogFileDateFormat = new SimpleDateFormat("HH:mm:ss-SS", Locale.US);
            } catch (IOException ex) {
                LogEx.w("", "create log file " + logPath + " failed: " + ex.toString());
                // On failure file logging stays off; the stream and date format are set together,
                // so doWrite never sees one without the other.
                mLogFilePrint = null;
            }
        }
    }

    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }
    static void writeInitLog() {
        final String packageName = SharelibCtx.ctx().getPackageName();
        LogEx.i("", "package name: " + packageName);

        try {
            // Flag 0 asks only for basic package info, which is enough for the version name and
            // code.
            PackageInfo pi = SharelibCtx.ctx().getPackageManager().getPackageInfo(packageName, 0);
            LogEx.i("", "version name : " + pi.versionName + ", version code: " + pi.versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            LogEx.w("", "getPackageInfo failed: " + ex.toString());
        }
    }

    /*
        internal class
    */
    private enum LogLvl {verbose, debug, info, warn, error}
}
