/*
 * Holds process-wide state for the remote-assistance side: a lazily created singleton, the context
 * it was given, and a list of open activities held through weak references. createInstance must
 * run before getInstance returns non-null, and it also passes the context to BaseEntity. onCreate
 * loads TestConfig from that context. Chat mode reads and writes go straight to the client
 * registered for AppType.ra. onTerminate stops any conference that is not idle before shutting
 * down user tracking, and exitApplication finishes every activity still alive and empties the
 * list.
 */
package com.yunos.videochat.base.app;

import ali.mmpc.interfaces.AppType;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatBaseClient;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RemoteAssistanceApplication {
    private static final String TAG = "RemoteAssistanceApp";

    /**
     * Weak references let an activity be collected even if removeActivity is never called; entries
     * whose activity is gone stay until exitApplication clears them.
     */
    private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
    private static RemoteAssistanceApplication mApplication;
    private static Context mCtx;
    public static void createInstance(Context context) {
        if (null == mApplication) {
            mApplication = new RemoteAssistanceApplication();
        }
        // The context is replaced on every call, even when the singleton already exists.
        mCtx = context;
        BaseEntity.createInstance(context);
    }

    public static RemoteAssistanceApplication getInstance() {
        return mApplication;
    }

    public void onCreate() {
        Log.i(TAG, "VideoChatApplication onCreate in pid=" + android.os.Process.myPid());
        TestConfig.initConfig(mCtx);
    }

    public void onTerminate() {
        Log.i(TAG, "onTerminate");
        ChatBaseClient client = ChatClientFactory.getClient(AppType.ra);
        if (null != client && client.getChatMode() != ChatMode.IDLE) {
            client.stopConference();
        }
        VCUserTrackProxy.unInit();
    }

    public ChatMode getChatMode() {
        return ChatClientFactory.getClient(AppType.ra).getChatMode();
    }

    public void setChatMode(final ChatMode chatMode) {
        Log.v(TAG, "set chat mode:" + chatMode);
        ChatClientFactory.getClient(AppType.ra).setChatMode(chatMode);
    }

    public void addActivity(final Activity activity) {
        if(null != activity){
            WeakReference<Activity> weak = new WeakReference<Activity>(activity);
            activityList.add(weak);
        }
    }


    public void removeActivity(final Activity activity) {
        if(null != activity){
        Iterator<WeakReference<Activity>> iterator = activityList.iterator();
           while (iterator.hasNext()) {
               WeakReference<Activity> weak = iterator.next();
               // Matches by identity. Breaking right after remove keeps the iterator from
               // advancing over the changed list, and only the first matching entry is dropped.
               if(weak.get() ==  activity){
                   activityList.remove(weak);
                   break;
               }
           }
        }
    }

    public void exitApplication() {
        for (WeakReference<Activity> weak : activityList) {
            Activity activity = weak.get();
            if (null != activity) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
