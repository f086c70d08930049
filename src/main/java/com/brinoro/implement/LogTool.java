/*
 * Routes the library's log output either to an injected IUploaderLog or, when none is installed,
 * to android.util.Log filtered by a bit mask. The delegate is set through set() and read once per
 * call into a local, so a concurrent swap never splits a single print. Each level is one bit: 1
 * verbose, 2 debug, 4 info, 8 warn and 16 error.
 */
package com.brinoro.implement;

import com.brinoro.export.IUploaderLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogTool {

    @Retention(RetentionPolicy.SOURCE)
    @interface Definition {
    }

    /**
     * Package-private installer. Passing null falls back to android.util.Log output.
     */
    static final void set(IUploaderLog log) {
        LogTool.log = log;
    }

    /**
     * Volatile so a delegate installed on one thread is seen by logging calls on other threads.
     */
    private static volatile IUploaderLog log;
    // bit flags 1 | 2 | 4 | 8 | 16: all levels enabled
    private static volatile @Definition int priority = 31;
    /**
     * Prepended to non-null module names to form the tag. A null module stays null.
     */
    private static final String prefix = "<arup>";

    /**
     * Convenience overload with no throwable.
     */
    public static final int print(@Definition final int priority, final String module, final String message) {
        return print(priority, module, message, null);
    }

    /**
     * With a delegate installed, every call is forwarded and the local mask is not consulted.
     * Otherwise the level must pass the mask and also equal exactly one of the five bits: priority
     * 8 maps to WARN, while a combined value such as 3 passes the mask but matches no case, so
     * nothing is written and 0 is returned. A throwable's stack trace is appended after a newline.
     */
    public static final int print(@Definition final int priority, final String module, final String message,
            final Throwable throwable) {
        int len = 0;
        final String formattedModule = module != null ? (prefix + module) : null;
        final IUploaderLog instance = log;
        if (instance != null) {
            len = instance.print(priority, formattedModule, message, throwable);
        } else if ((LogTool.priority & priority) != 0) {
            switch (priority) {
            case 1:
                len = android.util.Log.println(android.util.Log.VERBOSE, formattedModule,
                        throwable != null ? (message + "\n" + android.util.Log.getStackTraceString(throwable)) : message);
                break;
            case 2:
                len = android.util.Log.println(android.util.Log.DEBUG, formattedModule,
                        throwable != null ? (message + "\n" + android.util.Log.getStackTraceString(throwable)) : message);
                break;
            case 4:
                len = android.util.Log.println(android.util.Log.INFO, formattedModule,
                        throwable != null ? (message + "\n" + android.util.Log.getStackTraceString(throwable)) : message);
                break;
            case 8:
                len = android.util.Log.println(android.util.Log.WARN, formattedModule,
                        throwable != null ? (message + "\n" + android.util.Log.getStackTraceString(throwable)) : message);
                break;
            case 16:
                len = android.util.Log.println(android.util.Log.ERROR, formattedModule,
                        throwable != null ? (message + "\n" + android.util.Log.getStackTraceString(throwable)) : message);
                break;
            }
        }
        return len;
    }

    /**
     * Mirrors print's choice. The delegate decides when present, otherwise any overlapping bit
     * with the mask counts as enabled, so callers can skip building messages for disabled levels.
     */
    public static final boolean isEnabled(@Definition int priority) {
        final IUploaderLog instance = log;
        return instance != null ? instance.isEnabled(priority) : ((LogTool.priority & priority) != 0);
    }
}
