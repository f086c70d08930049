// Stand-in for TLog's LogFileUploadManager: collects the log files a command asks for. The maker's file
// upload service can't be had: startUpload hands each file to the log and empties the list.
package com.taobao.tao.log.collect;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogFileUploadManager {

    private static LogFileUploadManager instance;

    private final List<String> files = new ArrayList<String>();
    private Map<String, String> reportParams;
    private boolean forceUpload;
    private boolean uploading;

    public static synchronized LogFileUploadManager getInstances(Context context) {
        if (instance == null) {
            instance = new LogFileUploadManager();
        }
        return instance;
    }

    public synchronized boolean isUploading() {
        return uploading;
    }

    public synchronized void setReportParams(Map<String, String> params) {
        reportParams = params;
    }

    public synchronized void addFiles(List<String> paths) {
        for (String path : paths) {
            addFile(path);
        }
    }

    public synchronized void addFile(String path) {
        if (!files.contains(path)) {
            files.add(path);
        }
    }

    public synchronized void isForceUpload(boolean force) {
        forceUpload = force;
    }

    public synchronized int getUploadTaskCount() {
        return files.size();
    }

    public synchronized void startUpload() {
        uploading = true;
        for (String path : files) {
            Log.i("TLog.upload", "upload " + path + " force=" + forceUpload + " for " + reportParams);
        }
        files.clear();
        uploading = false;
    }
}
