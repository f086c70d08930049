/*
 * On boot completion, either ends the process or starts AgentService, depending on whether a
 * client id can be read and whether this is the first entry.
 */
package com.yunos.videochat.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.number.business.NumberManager;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.v(TAG, "onReceive");
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
           // A null client id or a first-entry flag ends the process at once; AgentService starts
           // only when both checks pass.
           if(NumberManager.getInstance().getClientIdOnBoot(context) == null || Util.isFirstEnter(context)){
               System.exit(0);
           }else {
               Log.v(TAG, "Start AgentService!");
               final Intent i = new Intent(context, AgentService.class);
               context.startService(i);
           }
        }
    }
}
