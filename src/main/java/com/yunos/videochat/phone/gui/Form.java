package com.yunos.videochat.phone.gui;

import ali.mmpc.avengine.camera.CameraStatus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A form of the call screen (the call, the chat). The form inflates its mainView in onCreate; while resumed it is
 * shown in the content view it was given (a ViewGroup of the hosting activity), and onStop takes it out again.
 */
public abstract class Form {

    public interface OnCallActionListener {
        void onEndCall();

        void onChatStart();

        void onShowMute(boolean mute, CameraStatus cameraStatus);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View mContentView;
    /**
     * Null until a subclass inflates it in onCreate; onResume and onStop then do nothing.
     */
    protected View mainView;
    protected OnCallActionListener onCallActionListener;

    public Form(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        mInflater = LayoutInflater.from(context);
    }

    // Messages of a MsgHandler made for this form.
    public void handleMessage(Message msg) {
    }

    public void onCreate() {
    }

    public void onResume() {
        // Adds only a detached view, so a second onResume does not add it twice.
        if (mainView != null && mainView.getParent() == null && mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).addView(mainView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onPause() {
    }

    public void onStop() {
        // Removes only from its own content view; a view held elsewhere is left alone.
        if (mainView != null && mainView.getParent() == mContentView && mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).removeView(mainView);
        }
    }

    public void onDestroy() {
    }

    // A main-thread handler that hands its messages to the form while it lives.
    protected static class MsgHandler extends Handler {
        private final WeakReference<Form> mForm;

        public MsgHandler(Form form) {
            super(Looper.getMainLooper());
            // Weak reference: pending messages do not keep the form alive.
            mForm = new WeakReference<Form>(form);
        }

        @Override
        public void handleMessage(Message msg) {
            Form form = mForm.get();
            if (form != null) {
                form.handleMessage(msg);
            }
        }
    }
}
