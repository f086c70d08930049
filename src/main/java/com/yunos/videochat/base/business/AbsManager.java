/*
 * Base for managers whose task results arrive as Handler messages; MsgHandler forwards each
 * message to its manager's handleMessage on the looper it was given.
 */
package com.yunos.videochat.base.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class AbsManager {
	public interface IRequestListener {
		boolean onRequestDone(int resultCode , AbsTask task);
	}
	
	
	protected static class MsgHandler extends Handler{
		private WeakReference<AbsManager>  mRef;
		public MsgHandler(Looper looper,AbsManager cm) {
			super(looper);
			mRef=new WeakReference<AbsManager>(cm);
		}
		@Override
		public void handleMessage(Message msg) {
			// The manager is held weakly, so once it has been collected, messages are dropped.
			AbsManager cm=mRef.get();
			if (null!=cm) {
				cm.handleMessage(msg);
			}
		}
	}
	
	public abstract void handleMessage(Message msg);
}
