/*
 * Runs camera tasks one at a time on a single background HandlerThread and relays each task's
 * result code to its listener on the main thread. A request builds an AbsTask subclass and posts
 * it; the task calls back handleState, which sends a main-looper message whose what is the state
 * and whose obj is the task. sTaskCount is posted tasks minus delivered results, and checkIfQuit
 * reads it after cancelling pending work.
 */
package com.yunos.videochat.base.business;

import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.interfaces.AppType;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yunos.videochat.base.conference.ChatClientFactory;

public class CameraManager extends AbsManager {
	private static final String threadTAG="CameraManager";
	private static final String TAG="CameraManager";
	private static CameraManager sInstance=null;
	private static int sTaskCount=0;
	private static HandlerThread sHandlerThread = new HandlerThread(threadTAG);
  private static Handler sHandlerLooper=null;
  static{
		// The thread must be started before getLooper is used to build the Handler; the singleton
		// is created last.
		sHandlerThread.start();
		sHandlerLooper=new Handler(sHandlerThread.getLooper());
		sInstance=new CameraManager();
  }
  CameraManager(){}
  public static final int OPEN_CAMERA_SUCC=0;
	public static final int OPEN_CAMERA_FAILED=1;
	public static final int NO_CAMERA=2;
	public static final int CAMERA_RUNNING=3;
	public static final int CAMERA_CLOSED=4;
	public static final int START_PREVIEW_DONE=5;
  public static CameraManager getInstance(){
    return sInstance;
  }

	private MsgHandler mHandler=new MsgHandler(Looper.getMainLooper(),this);
  public void handleState(AbsTask task,int state){
  	Log.v(TAG,"handleState:"+state);
		Message msg = mHandler.obtainMessage(state, task);
    mHandler.sendMessage(msg);
  }

	@Override
	public void handleMessage(Message msg) {
  	Log.v(TAG,"handleMessage:"+msg.what);
  	// Decremented once per delivered result; a task that never reports, such as one cancelled
  	// before running, leaves the count raised.
  	sTaskCount--;
		AbsTask task = (AbsTask) msg.obj;
		
		if(null!=task&&null!=task.mDataListener){
			task.mDataListener.onRequestDone(msg.what,task);
			//for GC
			task.mDataListener=null;
		}
	}

	private void doRequest(AbsTask task) {
		if(null!=sHandlerLooper){
    	sHandlerLooper.post(task);
    	// Counted only when actually posted.
    	sTaskCount++;
    	Log.v(TAG,"task count:"+sTaskCount);
    }
	}
	
	public void requestOpenCamera(
							VideoCapture.PreviewView view,
	             	Context context,
	             	AbsManager.IRequestListener listener,
	             	int orientation,VideoFrameType frameType,AppType clientType){
		AbsTask task=new AbsTask.CameraOpenTask(view,context,listener,orientation,frameType,clientType);
		doRequest(task);
	}
	
	public void requestOpenCameraBySt(
							SurfaceTexture st,
	             	AbsManager.IRequestListener listener,
	             	int orientation,VideoFrameType frameType,AppType clientType){
		// frameType is accepted but not passed on; the SurfaceTexture task takes no frame type.
		AbsTask task=new AbsTask.CameraOpenTaskBySt(st,listener,orientation,clientType);
		doRequest(task);
	}
	
	public void requestStartPreview(
							AbsManager.IRequestListener listener,AppType clientType){
		AbsTask task=new AbsTask.StartPreviewTask(listener,clientType);
		doRequest(task);
	}

	public void requestCloseCamera(AbsManager.IRequestListener listener,AppType clientType){
		AbsTask task=new AbsTask.CameraCloseTask(listener,clientType);
		doRequest(task);
	}
	
	/**
	 * Runs synchronously on the caller's thread, unlike the other requests, which post to the
	 * camera thread.
	 */
	public VideoCapture.PreviewView requestCreatePreview(Context context,AppType type,boolean isThreadMode){
		return ChatClientFactory.getClient(type).getCaptureClient().preStartLocalPreview(context).createPreviewView(context, isThreadMode);
	}
		
	public void cancelAll(){
		// Removes only tasks still waiting in the camera thread's queue; a task already running
		// finishes and reports its state.
		sHandlerLooper.removeCallbacksAndMessages(null);
	}
	
	public boolean checkIfQuit(){
		cancelAll();
		// Example: three opens posted with none delivered give sTaskCount 3, so this returns true.
		// Cancelled tasks never decrement, so they still count.
		if(sTaskCount>=3){
			Log.w(TAG,"current camera task num:"+sTaskCount);
			return true;
		}else{
			return false;
		}
	}
}
