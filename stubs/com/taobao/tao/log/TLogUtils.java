// Stand-in for TLog's TLogUtils. Log files are <name>_<yyyyMMdd>.tlog (TNet logs .tnet) in the log folder.
package com.taobao.tao.log;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TLogUtils {

    private static List<String> days(int numberOfDay, String[] matchDays) {
        if (matchDays != null) {
            return Arrays.asList(matchDays);
        }
        List<String> days = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long now = System.currentTimeMillis();
        for (int i = 0; i < numberOfDay; i++) {
            days.add(format.format(new Date(now - i * 86400000L)));
        }
        return days;
    }

    private static List<String> logFiles(String fileName, int numberOfDay, String[] matchDays, String suffix) {
        List<String> result = new ArrayList<String>();
        for (String day : days(numberOfDay, matchDays)) {
            File file = new File(TLogInitializer.getLogPath(), fileName + "_" + day.trim() + suffix);
            if (file.isFile()) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    public static List<String> getFilePath(String fileName, int numberOfDay, String[] matchDays) {
        return logFiles(fileName, numberOfDay, matchDays, ".tlog");
    }

    public static List<String> getTnetFilePath(String fileName, int numberOfDay, String[] matchDays) {
        return logFiles(fileName, numberOfDay, matchDays, ".tnet");
    }

    /** The files under dir (and its sub-folders when recursive) whose name holds one of matchDays (any if null). */
    public static List<String> getFilePath(String dir, String[] matchDays, boolean recursive) {
        List<String> result = new ArrayList<String>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (recursive) {
                    result.addAll(getFilePath(files[i].getAbsolutePath(), matchDays, true));
                }
                continue;
            }
            boolean match = matchDays == null;
            for (int j = 0; !match && j < matchDays.length; j++) {
                match = files[i].getName().contains(matchDays[j].trim());
            }
            if (match) {
                result.add(files[i].getAbsolutePath());
            }
        }
        return result;
    }

    public static String getAppBuildVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Per-module levels from "module:LEVEL,module:LEVEL". */
    public static Map<String, LogLevel> makeModule(String modules) {
        Map<String, LogLevel> result = new HashMap<String, LogLevel>();
        for (String item : modules.split(",")) {
            String[] pair = item.split(":");
            if (pair.length == 2) {
                result.put(pair[0].trim(), LogLevel.valueOf(pair[1].trim().toUpperCase()));
            }
        }
        return result;
    }
}
