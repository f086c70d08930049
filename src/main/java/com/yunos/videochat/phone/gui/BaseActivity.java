package com.yunos.videochat.phone.gui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;

import java.lang.ref.WeakReference;

// The base of the phone screens: page tracking, the application's activity list, a dialog and a message handler.
public abstract class BaseActivity extends Activity {

    private Dialog mDialog;

    // The page name reported to user tracking.
    protected abstract String getUtPage();

    // Messages of a MsgHandler made for this activity.
    protected void handleMessage(Message msg) {
    }

    // The dialog this screen shows; a former one is dismissed, the last one goes with the screen.
    public void setDialog(Dialog dialog) {
        // Dismisses only a different dialog that is still showing; passing the current one again
        // does nothing.
        if (mDialog != null && mDialog != dialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        VideoChatApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VCUserTrackProxy.pageEnter(this, getUtPage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        VCUserTrackProxy.pageLeave(this);
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, so a showing dialog does not outlive the screen.
        setDialog(null);
        VideoChatApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // A main-thread handler that hands its messages to the activity while it lives.
    public static class MsgHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public MsgHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            // A queued message does not keep the activity alive, but until it is collected a
            // destroyed activity still receives messages.
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
