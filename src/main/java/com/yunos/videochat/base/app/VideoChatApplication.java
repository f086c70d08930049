/*
 * Process-wide singleton for the video-chat side that loads configuration, may start AgentService,
 * and tracks open activities. createInstance must run before getInstance returns non-null and
 * before onCreate, because onCreate uses the stored context for TestConfig, VcConfig and the
 * service intent. A single background HandlerThread starts when the class loads and is shared
 * through getHandler until onTerminate quits its looper. Chat mode calls go to the AppType.vc
 * client; when that client does not exist, reads fall back to IDLE and writes do nothing.
 */
package com.yunos.videochat.base.app;

import ali.mmpc.interfaces.AppType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatBaseClient;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VideoChatApplication {
	private static final String TAG = "VideoChatApplication";

	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
	private static VideoChatApplication mApplication;
	private static Context mCtx;

	public static void createInstance(final Context context) {
		if (null == mApplication) {
			mApplication = new VideoChatApplication();
		}
		mCtx = context;
		BaseEntity.createInstance(context);
	}

	public static VideoChatApplication getInstance() {
		return mApplication;
	}

	public void onCreate() {
		Log.i(TAG, "VideoChatApplication onCreate in pid=" + android.os.Process.myPid());
		TestConfig.initConfig(mCtx);
		VcConfig.initConfig(mCtx);
		// AgentService starts only when a client id and a UUID both exist and this is not the
		// first entry; otherwise startup only loads config.
		if (null != NumberManager.getInstance().getClientID()
				&& null != NumberManager.getInstance().getUUID()
				&& !Util.isFirstEnter(mCtx)) {
			Log.i(TAG, "start AgentService");
			Intent intent = new Intent(mCtx, AgentService.class);
			mCtx.startService(intent);
		}
	}

	private static final String threadTAG = "videochat";
	/**
	 * The static block below starts this thread, so it runs as soon as the class is loaded,
	 * whether or not an instance is created.
	 */
	private static HandlerThread mHandlerThread = new HandlerThread(threadTAG);
	private static Handler mHandlerLooper;
	static{
	    mHandlerThread.start();
	    mHandlerLooper = new Handler(mHandlerThread.getLooper());
	}

	public Handler getHandler(){
	    return mHandlerLooper;
	}

	public void onTerminate() {
		Log.i(TAG, "onTerminate");
		ChatBaseClient client = ChatClientFactory.getClient(AppType.vc);
		if (null != client && client.getChatMode() != ChatMode.IDLE) {
			client.stopConference();
		}
        // After the looper quits, work posted through getHandler is no longer run, and the static
        // thread is not started again in this process.
        mHandlerThread.getLooper().quit();
		VCUserTrackProxy.unInit();
	}

	public ChatMode getChatMode() {
	    ChatBaseClient client = ChatClientFactory.getClient(AppType.vc);
	    if(null != client){
	        return client.getChatMode();
	    }
		return ChatMode.IDLE;
	}

	public void setChatMode(final ChatMode chatMode) {
		Log.v(TAG, "set chat mode:" + chatMode);
		ChatBaseClient client = ChatClientFactory.getClient(AppType.vc);
		if (null != client) {
			client.setChatMode(chatMode);
		}
	}

	public void addActivity(final Activity activity) {
		if (null != activity) {
			WeakReference<Activity> weak = new WeakReference<Activity>(activity);
			activityList.add(weak);
		}
	}

	public void removeActivity(final Activity activity) {
		if (null != activity) {
			Iterator<WeakReference<Activity>> iterator = activityList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<Activity> weak = iterator.next();
				if (weak.get() == activity) {
					// Matches by identity. Breaking right after remove keeps the iterator from
					// advancing over the changed list.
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
