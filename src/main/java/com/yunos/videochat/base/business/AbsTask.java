/*
 * Runnable units of work for camera and conference operations: each subclass's doRequest calls the
 * chat client for its AppType and reports an int state code to the CameraManager or
 * ConferenceManager singleton. That manager posts the code to the main looper, where the task's
 * listener receives it along with the task itself. run() records the executing thread so a manager
 * can interrupt it, and skips doRequest when the thread's interrupt flag is already set. Every
 * construction refreshes the static manager references shared by all tasks.
 */
package com.yunos.videochat.base.business;

import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.avengine.camera.VideoCaptureError;
import ali.mmpc.avengine.camera.VideoCaptureException;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.interfaces.AppType;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;
import android.view.SurfaceView;

import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.businessdata.ClientDevType;

public abstract class AbsTask implements Runnable {
	private Thread mThisThread;
	/**
	 * Shared by every task and assigned in the constructor, so the handle methods below can rely
	 * on it being set.
	 */
	private static ConferenceManager sConfManager = null;
	private static CameraManager sCameraManager = null;
	/**
	 * Set by each subclass constructor; the managers' handleMessage reads it, and CameraManager
	 * clears it after the callback.
	 */
	protected AbsManager.IRequestListener mDataListener;
	protected AppType mAppType;
	public static final class StartConfTask extends AbsTask{
		StartConfTask(AbsManager.IRequestListener listener,AppType AppType){
			super.mDataListener=listener;
			mAppType=AppType;
		}
		
		
		@Override
		public void doRequest() {
			Log.v("ConfTask","doRequest startconf:"+Process.myTid());
			
			// Only phone devices probe the microphone before starting; other device types start
			// without the check.
			if( NumberManager.getInstance().getDevType()==ClientDevType.ANDROID_PHONE ){
				//phone	
				boolean recoder=Util.checkAudio(MediaRecorder.AudioSource.DEFAULT,8000);
				Log.v("ConfTask","check audio:"+recoder);
				//audio available
				ChatClientFactory.getClient(mAppType).enableAudioSend(recoder);
				// Without a microphone, audio send is disabled above but the conference still
				// starts. CONF_NO_MIC is delivered 300 ms after posting, so it lands before or
				// after the start result depending on how long startConference takes.
				if( !recoder ){
					//audio exception
					handleConfStateWithDelay(ConferenceManager.CONF_NO_MIC,300);
				}
			}

			// The boolean from startConference maps to START_CONF_SUCC or START_CONF_FAILED for
			// the listener.
			boolean result=ChatClientFactory.getClient(mAppType).startConference();
			if(result){
				handleConfState(ConferenceManager.START_CONF_SUCC);
			}else{
				handleConfState(ConferenceManager.START_CONF_FAILED);
			}
			Log.v("ConfTask","doRequest startconf done");
		}
	} 
	
	public static final class StopConfTask extends AbsTask{
		StopConfTask(AbsManager.IRequestListener listener,AppType AppType){
			super.mDataListener=listener;
			mAppType=AppType;
		}

		@Override
		public void doRequest() {
			Log.v("ConfTask","doRequest stop conf:"+Process.myTid());
			
			ChatClientFactory.getClient(mAppType).stopCall();
			// STOP_CONF_DONE is reported once stopCall returns; there is no separate failure code
			// for stopping.
			handleConfState(ConferenceManager.STOP_CONF_DONE);
			Log.v("ConfTask","doRequest stop conf done");
		}
	} 
	
	public static final class StartPreviewTask extends AbsTask{
		StartPreviewTask(AbsManager.IRequestListener listener,AppType AppType){
			super.mDataListener=listener;
			mAppType=AppType;
		}
		
		@Override
		public void doRequest() {
			Log.v("CameraTask","doRequest StartPreview");
			ChatClientFactory.getClient(mAppType).getCaptureClient().startPreview();
			handleCameraState(CameraManager.START_PREVIEW_DONE);
			Log.v("CameraTask","doRequest StartPreview done");
		}
	}

	public static final class CameraCloseTask extends AbsTask{
		CameraCloseTask(AbsManager.IRequestListener listener,AppType AppType){
			super.mDataListener=listener;
			mAppType=AppType;
		}
		
		@Override
		public void doRequest() {
			Log.v("CameraTask","doRequest close:"+Process.myTid());
			ChatClientFactory.getClient(mAppType).getCaptureClient().stopLocalPreview();
			handleCameraState(CameraManager.CAMERA_CLOSED);
			Log.v("CameraTask","doRequest close done");
		}
	}

	public static final class CameraOpenTask extends AbsTask{
		private VideoCapture.PreviewView mPreviewView;
		private SurfaceView mSurfaceView;
		private Context mContext;
		private int mDisplayOrientation;
		private VideoFrameType mFrameType;
		CameraOpenTask(VideoCapture.PreviewView view,
		             		Context context,
		             		AbsManager.IRequestListener listener,
		             		int orientation,VideoFrameType frame,AppType AppType){
			mPreviewView= view;
			mContext=context;
			super.mDataListener=listener;
			mDisplayOrientation=orientation;
			mFrameType=frame;
			mAppType=AppType;
		}
		
		/**
		 * Null until doRequest has run, and null after a failed open. It is assigned before the
		 * state is posted, so the listener can read it inside onRequestDone.
		 */
		public SurfaceView getSurfaceView(){
			return mSurfaceView;
		}
		
		@Override
		public void doRequest() {
			Log.v("CameraTask","doRequest open:"+Process.myTid());
			try{
				mSurfaceView=ChatClientFactory.getClient(mAppType).getCaptureClient().startLocalPreview(mPreviewView, mContext,mDisplayOrientation,mFrameType);
				Log.v("CameraTask","doRequest open mSurfaceView"+mSurfaceView);
				handleCameraState(CameraManager.OPEN_CAMERA_SUCC);
			}catch(VideoCaptureException e){
				Log.w("CameraTask","Open Camera fails VideoCapErr "+e.getErrorCode());
				// Ensures getSurfaceView reports a failed open as null.
				mSurfaceView=null;
				// Each VideoCaptureError maps to a state: NoCamera to NO_CAMERA, Camera_Is_Running
				// to CAMERA_RUNNING, anything else to OPEN_CAMERA_FAILED.
				if(e.getErrorCode().equals(VideoCaptureError.NoCamera)){
					handleCameraState(CameraManager.NO_CAMERA);
				}else if(e.getErrorCode().equals(VideoCaptureError.Camera_Is_Running)){
					handleCameraState(CameraManager.CAMERA_RUNNING);
				}else{
					handleCameraState(CameraManager.OPEN_CAMERA_FAILED);
				}
			}
			// The Context is dropped after both the success path and a VideoCaptureException, so
			// the task does not keep it alive while the listener holds the task.
			mContext=null;
			Log.v("CameraTask","doRequest open done");
		}
	} 
	
	public static final class CameraOpenTaskBySt extends AbsTask{
		private SurfaceTexture mSurface;
		private int mDisplayOrientation;
		CameraOpenTaskBySt(SurfaceTexture st,
		             		AbsManager.IRequestListener listener,
		             		int orientation,AppType AppType){
			mSurface= st;
			mDataListener=listener;
			mDisplayOrientation=orientation;
			mAppType=AppType;
		}
		
		@Override
		public void doRequest() {
			Log.v("CameraTask","doRequest open st:"+Process.myTid());
			try{
				// Unlike CameraOpenTask, nothing from this call is kept on the task, and no frame
				// type is passed; success is signalled only by OPEN_CAMERA_SUCC.
				ChatClientFactory.getClient(mAppType).getCaptureClient().startLocalPreview(mSurface,mDisplayOrientation);
				Log.v("CameraTask","doRequest open SurfaceTexture"+mSurface);
				handleCameraState(CameraManager.OPEN_CAMERA_SUCC);
			}catch(VideoCaptureException e){
				Log.w("CameraTask","Open Camera fails VideoCapErr "+e.getErrorCode());
				if(e.getErrorCode().equals(VideoCaptureError.NoCamera)){
					handleCameraState(CameraManager.NO_CAMERA);
				}else if(e.getErrorCode().equals(VideoCaptureError.Camera_Is_Running)){
					handleCameraState(CameraManager.CAMERA_RUNNING);
				}else{
					handleCameraState(CameraManager.OPEN_CAMERA_FAILED);
				}
			}
			Log.v("CameraTask","doRequest open st done");
		}
	}
	
	public abstract void doRequest();
	
	
	@Override
	public void run() {
		// Recorded before the interrupt check, so ConferenceManager.cancelAll or removeDownload
		// can reach the running thread.
		mThisThread=Thread.currentThread();
		
		// Thread.interrupted() also clears the flag, so a pool thread hit by a cancel can be
		// reused. In that case doRequest is skipped, and the listener never receives any state for
		// this task.
		if(Thread.interrupted()){
			mThisThread=null;
			//Don't execute cause the task has been cancelled;
		}else{
		    doRequest();
		}
	}
	
  void handleCameraState(int state){
  	sCameraManager.handleState(this,state);
  }
  
  
  void handleConfState(int state){
		sConfManager.handleState(this,state);
  }
  
  void handleConfStateWithDelay(int state,int delaytime){
		sConfManager.handleStateWithDelay(this,state,delaytime);
  }
  
  /**
   * Each construction overwrites the shared static references with the current singletons.
   */
  public AbsTask(){
		sConfManager=ConferenceManager.getInstance();
		sCameraManager=CameraManager.getInstance();
	}
 
  public Thread getCurrentThread(){
  	return mThisThread;
  }
}
