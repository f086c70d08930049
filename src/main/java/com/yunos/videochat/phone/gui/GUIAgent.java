package com.yunos.videochat.phone.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneDataManager;

import de.greenrobot.event.EventBus;

// The phone GUI's agent: its dialogs, the guard against repeated clicks, and the subscriber of the UiEvents.
public class GUIAgent {
    private static final String TAG = "GUIAgent";

    /**
     * Milliseconds of elapsed realtime.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static GUIAgent sInstance;
    /**
     * Starts one interval back so the first click is always taken, as now - (-500) is at least
     * 500. Shared by all callers: a click anywhere blocks any other for the interval.
     */
    private static long sLastClickTime = -FAST_CLICK_INTERVAL;

    public interface DialogActionListener {
        void onClickPositiveButton(Activity activity, Bundle bundle);

        void onClickNegativeButton(Activity activity, Bundle bundle);
    }

    public static synchronized GUIAgent getInstance() {
        if (sInstance == null) {
            sInstance = new GUIAgent();
        }
        return sInstance;
    }

    private GUIAgent() {
        // Registered for the instance's life; onTerminate unregisters and drops it, so the next
        // getInstance registers a new one.
        EventBus.getDefault().register(this);
    }

    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        synchronized (GUIAgent.class) {
            sInstance = null;
        }
    }

    // True when this click follows the last one too closely to be taken.
    public static boolean isFastRepeatClicking() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        // Only a taken click moves the mark: clicks at 1000, 1300 and 1600 ms are taken, refused
        // (300 < 500), taken (600).
        sLastClickTime = now;
        return false;
    }

    // Asks for a contact's nickname; the positive button hands it on under "nickName".
    public static Dialog showEditNickDialog(final Activity activity, String nickname,
            final DialogActionListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null nickname leaves the field empty; otherwise the cursor goes to the end of the
        // text.
        if (nickname != null) {
            editText.setText(nickname);
            editText.setSelection(nickname.length());
        }
        // Cancelable by default: cancelling with back calls neither listener method.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(RR.string("dialog_title_edit_nick"))
                .setView(editText)
                .setPositiveButton(RR.string("dialog_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Bundle bundle = new Bundle();
                        // Sent as typed, which may be empty.
                        bundle.putString("nickName", editText.getText().toString());
                        listener.onClickPositiveButton(activity, bundle);
                    }
                })
                .setNegativeButton(RR.string("dialog_cancel"), negative(activity, listener))
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Activity activity, String message, DialogActionListener listener) {
        return showMessageDialog(activity, RR.string("dialog_title_confirm"), message, RR.string("dialog_ok"), listener);
    }

    // An error with a retry (positive) and a cancel (negative) button.
    public static Dialog showErrorDialog(Activity activity, String message, DialogActionListener listener) {
        return showMessageDialog(activity, RR.string("dialog_title_error"), message, RR.string("dialog_retry"), listener);
    }

    private static Dialog showMessageDialog(final Activity activity, int titleId, String message, int positiveId,
            final DialogActionListener listener) {
        // Not cancelable, so back does not close it; each button calls its listener method.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClickPositiveButton(activity, new Bundle());
                    }
                })
                .setNegativeButton(RR.string("dialog_cancel"), negative(activity, listener))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener negative(final Activity activity,
            final DialogActionListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A fresh, empty Bundle for every negative click.
                listener.onClickNegativeButton(activity, new Bundle());
            }
        };
    }

    // The UiEvents that ChatBaseEntity and the services post.
    public void onEventMainThread(UiEvent event) {
        Log.v(TAG, "UiEvent: " + event.msg);
        // Other UiEvents are only logged here.
        if (event.msg == UiEvent.NotifyUiInComingCall) {
            onIncomingCall(event.id);
        }
    }

    // The engine's incoming call rings on the call screen, unless the caller is blocked.
    private void onIncomingCall(String number) {
        // Checked first, so a blocked caller never changes the chat mode.
        if (PhoneDataManager.getInstance().getBlacklist().contains(number)) {
            Log.v(TAG, "blocked caller: " + number);
            return;
        }
        // Only an idle app takes the call; an ongoing call keeps its screen.
        if (VideoChatApplication.getInstance().getChatMode() != ChatMode.IDLE) {
            Log.v(TAG, "not idle, no screen for: " + number);
            return;
        }
        // Set before the start: VideoChatActivity.onCreate reads CALLIN to take the peer from the
        // conference client.
        VideoChatApplication.getInstance().setChatMode(ChatMode.CALLIN);
        Intent intent = new Intent(BaseEntity.getInstance().getApplicationContext(), VideoChatActivity.class);
        // Started from outside any activity, so it needs its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseEntity.getInstance().startActivity(intent);
    }
}
