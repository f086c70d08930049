package com.yunos.videochat.phone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.businessdata.Result;
import com.yunos.videochat.number.common.NumberConstant;
import com.yunos.videochat.number.common.NumberUtil;
import com.yunos.videochat.phone.app.RR;

/**
 * Asks the update server (NumberConstant.KEY_PHONE_UPDATER_URL) for the newest version of the app:
 * GET ?packageName=<package>&versionCode=<installed version code>, answered as
 * {"status":200,"data":{"versionCode":N,"versionName":"..","url":".."}}; a larger versionCode is a new version.
 */
public class PhoneUpdater {
    private static final String TAG = "PhoneUpdater";

    public static final int ERROR_NETWORK = 1; // no answer
    public static final int ERROR_DATA = 2; // an answer that can't be read

    private final UpdaterListener mListener;
    /**
     * Posts to the main looper so listener calls run on the main thread, whichever thread checks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateInfo mNewVersion;
    private Dialog mNoticeDialog;

    private static class UpdateInfo {
        int versionCode;
        String versionName;
        String url;
    }

    public PhoneUpdater(UpdaterListener listener) {
        mListener = listener;
    }

    public void checkUpdate(Context context) {
        final int versionCode;
        try {
            // Without package info the check stops here, and the listener hears nothing.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, "no package info", e);
            return;
        }
        final String url = NumberConstant.KEY_PHONE_UPDATER_URL + "?packageName=" + context.getPackageName()
                + "&versionCode=" + versionCode;
        // The request runs off the main thread, where Android forbids network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = NumberUtil.executeHttpGet(url);
                if (answer == null) {
                    post(ERROR_NETWORK, false);
                    return;
                }
                UpdateInfo info = null;
                try {
                    Result<UpdateInfo> r = new Gson().fromJson(answer, new TypeToken<Result<UpdateInfo>>() {
                    }.getType());
                    // A status other than 200, or no data, counts as ERROR_DATA.
                    info = r != null && r.status == 200 ? r.data : null;
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "bad answer: " + answer);
                }
                if (info == null) {
                    post(ERROR_DATA, false);
                    return;
                }
                // Only a strictly larger versionCode is new. An equal or older one leaves any
                // version found by an earlier check in place.
                boolean hasNewVer = info.versionCode > versionCode;
                if (hasNewVer) {
                    mNewVersion = info;
                }
                post(0, hasNewVer);
            }
        }, TAG).start();
    }

    /**
     * error 0 means the check succeeded, and hasNewVer is then reported.
     */
    private void post(final int error, final boolean hasNewVer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    mListener.onError(error);
                } else {
                    mListener.onVersionCheck(hasNewVer);
                }
            }
        });
    }

    // The notice of the new version found by the last check: update opens its download address.
    public void showNoticeDialog(final Activity activity) {
        final UpdateInfo info = mNewVersion;
        if (info == null) {
            return;
        }
        // Replaces any notice already shown, so only one is open.
        dismissDialog();
        mNoticeDialog = new AlertDialog.Builder(activity)
                .setTitle(RR.string("update_title"))
                .setMessage(activity.getString(RR.string("update_notice"), info.versionName))
                .setPositiveButton(RR.string("update_now"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a url the button only closes the dialog.
                        if (info.url != null) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                        }
                    }
                })
                .setNegativeButton(RR.string("update_later"), null)
                .create();
        mNoticeDialog.show();
    }

    public void dismissDialog() {
        // The field is cleared whether or not the dialog was showing.
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }
        mNoticeDialog = null;
    }
}
