/*
 * Runs arbitrary Runnables one at a time on its own background HandlerThread. Unlike the other
 * managers it delivers no results, since handleMessage ignores every message.
 */
package com.yunos.videochat.base.business;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class RtmpManager extends AbsManager {
	private static final String threadTAG="RtmpManager";
	@SuppressWarnings("unused")
	private static final String TAG="RtmpManager";
	private static RtmpManager sInstance=null;
	private static HandlerThread sHandlerThread = new HandlerThread(threadTAG);
  private static Handler sHandlerLooper=null;
  static{
		sHandlerThread.start();
		sHandlerLooper=new Handler(sHandlerThread.getLooper());
		sInstance=new RtmpManager();
  }
  RtmpManager(){}

  public static RtmpManager getInstance(){
    return sInstance;
  }

	@Override
	public void handleMessage(Message msg) {
	}

	public void doRequest(Runnable task) {
		if(null!=sHandlerLooper){
    	sHandlerLooper.post(task);
    }
	}
		
	public void cancelAll(){
		// Drops every runnable not yet started; one already running completes.
		sHandlerLooper.removeCallbacksAndMessages(null);
	}
}
