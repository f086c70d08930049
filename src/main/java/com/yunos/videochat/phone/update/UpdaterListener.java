package com.yunos.videochat.phone.update;

// What a PhoneUpdater's check found; called on the main thread.
public interface UpdaterListener {
    // error: one of PhoneUpdater.ERROR_*
    void onError(int error);

    /**
     * True only when the server's versionCode is above the installed one.
     */
    void onVersionCheck(boolean hasNewVer);
}
