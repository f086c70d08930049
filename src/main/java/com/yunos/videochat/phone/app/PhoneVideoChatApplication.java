/*
 * Extends the base application, so the shared-library and LegoApp setup in super.onCreate runs
 * first. It then sets up reflective resource lookup, user tracking, the number manager as an
 * Android phone client, the video chat application singleton and the GUI agent. Termination shuts
 * down the GUI agent before the video chat application.
 */
package com.yunos.videochat.phone.app;

import com.yunos.videochat.phone.MyApplication;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.phone.gui.GUIAgent;

public class PhoneVideoChatApplication extends MyApplication {
    /**
     * Private and not reassigned in this class, so getUpdaterEnable always returns true.
     */
    private static boolean mIsUpdaterEnable = true;
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any RR lookup, since every lookup reads the context and package name
        // stored here.
        RR.initR(getApplicationContext(), getPackageName());
        VCUserTrackProxy.init(this, "YOUR_TRACKER_APPKEY", null);
        NumberManager.getInstance().init(getApplicationContext(),
                ClientDevType.ANDROID_PHONE, "", "");
        // createInstance has to precede getInstance so the singleton exists when onCreate is
        // called on it.
        VideoChatApplication.createInstance(getApplicationContext());
        VideoChatApplication.getInstance().onCreate();
        GUIAgent.getInstance();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        GUIAgent.getInstance().onTerminate();
        VideoChatApplication.getInstance().onTerminate();
    }

    public static boolean getUpdaterEnable() {
        return mIsUpdaterEnable;
    }
}
