/*
 * Runs conference start and stop tasks on a pool of two threads fed by an unbounded queue, and
 * relays each result code to the task's listener through a main-looper handler, immediately or
 * after a delay. cancelAll and removeDownload take tasks out of the queue and interrupt a task's
 * recorded thread. checkIfQuit reports whether both threads are busy with work still queued.
 */
package com.yunos.videochat.base.business;

import ali.mmpc.interfaces.AppType;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConferenceManager extends AbsManager{
	private static final String TAG="ConferenceManager";
	private static ConferenceManager sInstance=null;
  public static ConferenceManager getInstance(){
    return sInstance;
  }
  
  private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	private static final int MAXIMUM_POOL_SIZE = 2;
	private static final int CORE_POOL_SIZE = 2;
  private ThreadPoolExecutor mThreadPool=null;
  private BlockingQueue<Runnable> mConferenceQueue;
  private MsgHandler mHandler=new MsgHandler(Looper.getMainLooper(),this);
  public static final int START_CONF_SUCC=1;
	public static final int START_CONF_FAILED=2;
	public static final int STOP_CONF_DONE=3;
	public static final int CONF_NO_MIC=4;
  static{
  	// The singleton's constructor builds the pool, so getInstance returns a ready manager once the
  	// class is loaded.
  	sInstance=new ConferenceManager();
  }
  private ConferenceManager(){
  	Log.v(TAG,"MAXIMUM_POOL_SIZE:"+MAXIMUM_POOL_SIZE);
  	init();
  }
  
  public void handleStateWithDelay(AbsTask task,int state,int delaytime){
  	Log.v(TAG,"handleState:"+state);
		Message msg = mHandler.obtainMessage(state, task);
    // delaytime is in milliseconds; the message still goes to the main looper.
    mHandler.sendMessageDelayed(msg,delaytime);
  }
  
  public void handleState(AbsTask task,int state){
  	Log.v(TAG,"handleState:"+state);
		Message msg = mHandler.obtainMessage(state, task);
    mHandler.sendMessage(msg);
  }

	@Override
	public void handleMessage(Message msg) {
  	Log.v(TAG,"handleMessage:"+msg.what);
		AbsTask task=(AbsTask) msg.obj;
		if(null!=task&&null!=task.mDataListener){
			task.mDataListener.onRequestDone(msg.what,task);
		}
	}

	private void doRequest(AbsTask task) {
		if(null==mThreadPool||mThreadPool.isShutdown()){
    	init();
    }
  	Log.v(TAG,"current task num:"+mThreadPool.getActiveCount());
  	mThreadPool.execute(task);
	}
	
	private void init(){
		// Builds the pool only when none exists. With core and maximum both 2 and an unbounded
		// LinkedBlockingQueue, at most two tasks run at once and the rest wait in the queue.
		if(null==mThreadPool){
	    mConferenceQueue=new LinkedBlockingQueue<Runnable>();
			mThreadPool=new ThreadPoolExecutor(CORE_POOL_SIZE,
	    			MAXIMUM_POOL_SIZE,KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT,mConferenceQueue
	    			);
			// rejected tasks are dropped silently
			mThreadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		}
	}
	
	public void requestStartConf(AbsManager.IRequestListener listener,AppType type){
		AbsTask task=new AbsTask.StartConfTask(listener,type);
		doRequest(task);
	}
	
	public void requestStopConf(AbsManager.IRequestListener listener,AppType type){
		AbsTask task=new AbsTask.StopConfTask(listener,type);
		doRequest(task);
	}
	
	public void cancelAll(){
		// Only tasks still waiting in the queue are taken. A queued task has not started, so its
		// recorded thread is null, and removal is what keeps it from running.
		AbsTask []taskArray=sInstance.mConferenceQueue.toArray(new AbsTask[0]);
		int taskArraylen=taskArray.length;
		
		synchronized (sInstance) {
			for(int i=0;i<taskArraylen;i++){
				Thread thread=taskArray[i].getCurrentThread();
				if(null!=thread){
					Log.v(TAG,"cancel:"+thread);
					thread.interrupt();
				}
				sInstance.mConferenceQueue.remove(taskArray[i]);
			}
		}	
	}
	
	public boolean checkIfQuit(){
		// Example: two active threads with one queued task return true; two active with none
		// queued, or fewer than two active, return false.
		if(mThreadPool.getActiveCount()>=CORE_POOL_SIZE){
			int queueSize=sInstance.mConferenceQueue.size();
			Log.v(TAG,"current task num:"+mThreadPool.getActiveCount());
			Log.v(TAG,"current queue num:"+queueSize);
			if( queueSize >0 ){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public void removeDownload(AbsTask record){
		if (record != null){
			synchronized (sInstance) {
				// run() checks the interrupt flag only before doRequest, so a task already inside
				// doRequest keeps running after this.
				Thread thread=record.getCurrentThread();
				if(null!=thread){
					thread.interrupt();
				}
			}
			// A task removed while still waiting never runs, so its listener receives no state.
			sInstance.mConferenceQueue.remove(record);
		}
	}
}
