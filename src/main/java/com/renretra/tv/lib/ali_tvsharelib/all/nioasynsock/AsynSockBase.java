/*
 * Base for the NIO-backed asynchronous sockets. Each instance owns a NioDev, makes itself that
 * device's listener, and associates the device with its manager during construction. Completions
 * arrive on the NIO thread and are posted as messages to a Handler bound to the creating thread's
 * Looper, so subclasses get onNioOpComplete_userThread on that thread. Public operations assert
 * they run on the creating thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.io.IOException;

/*
 * 
 * 1.通过android.os.Handler实现从nio线程到userThread线程的切换
 * 2.通过AssertEx.logic()确定userThreadOpAssert()只能在constructor的创建线程中执行
 *
 */
abstract class AsynSockBase {
	private String tag() { return LogEx.tag(this); }

	private ThreadUtil.SameThreadUtil mThreadUtil = ThreadUtil.createSameThreadUtil();

	////////////////////////   big division   ///////////////////////

	private static final int THREAD_SWITCH_MSG_WHAT = 1;

	/**
	 * Carries one completion's op code and result from the NIO thread to the user thread inside
	 * Message.obj.
	 */
	private class NioThreadSwitchItem {
		public int mOp;
		public NioDef.NioOpRet mNor;
	}

	private static class ThreadSwitchHandler extends Handler {
		private AsynSockBase mThis;

		public ThreadSwitchHandler(AsynSockBase me) {
			mThis = me;
		}

		@Override
		public void handleMessage(Message msg) {
			AssertEx.logic(THREAD_SWITCH_MSG_WHAT == msg.what);
			super.handleMessage(msg);

			// A completion posted by the NIO thread after closeObj() cleared the queue still lands
			// here, so a null device means the socket was closed and the result is dropped.
			if (null == mThis.mDev)
				LogEx.w(mThis.tag(), "the socket has been closed");
			else {
				NioThreadSwitchItem item = (NioThreadSwitchItem) msg.obj;
				mThis.onNioOpComplete_userThread(item.mOp, item.mNor);
			}
		}
	}

	/**
	 * Built with the default Handler constructor, so it binds to the constructing thread's Looper,
	 * and that thread is where completions are delivered.
	 */
	private ThreadSwitchHandler mThreadSwitchHandler = new ThreadSwitchHandler(this);

	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////

	AsynSockBase() throws IOException {
		NioDev dev = createNioDev();
		AsynSockBase_constructor(dev);
	}

	AsynSockBase(NioDev dev) {
		AsynSockBase_constructor(dev);
	}

	private void AsynSockBase_constructor(NioDev dev) {
		AssertEx.logic(null != dev);
		AssertEx.logic("asyn socket should only be created in a looped thread", null != Looper.myLooper());

		mDev = dev;
		// mNioDevListener is set by its field initializer, which runs before this constructor
		// body, so a non-null listener is registered.
		mDev.setNioDevListener(mNioDevListener);
		mDev.associateToMgr();
	}
	
	public final void closeObj() {
		userThreadOpAssert("socket close");
		
		if (null != mDev) {
			mDev.closeObj();
			mDev = null;
		}

		// Without this, completions queued before close would still reach the subclass.
		mThreadSwitchHandler.removeMessages(THREAD_SWITCH_MSG_WHAT);
	}

	public final void setTimeout(int second) {
		userThreadOpAssert("set timeout");
		
		mDev.setTimeout(second);
	}
	
	final NioDev getNioDev() {
		userThreadOpAssert("get nio dev");
		AssertEx.logic(null != mDev);
		return mDev;
	}

	/*
	 * 一个socket的所有操作都必须在创建它的线程内进行
	 */
	public final void userThreadOpAssert(String desc) {
		if (!mThreadUtil.isSameThread())
			AssertEx.logic(desc + " can only be called in the same thread as the socket created", false);
	}

	abstract void onNioOpComplete_userThread(int op, NioDef.NioOpRet nor);

	abstract NioDev createNioDev() throws IOException;

	private NioDev mDev;

	private NioDef.INioDevListener mNioDevListener = new NioDef.INioDevListener() {
		@Override
		public void onNioOpComplete_nioThread(int op, NioDef.NioOpRet nor) {
			NioThreadSwitchItem item = new NioThreadSwitchItem();
			item.mOp = op;
			item.mNor = nor;

			Message msg = mThreadSwitchHandler.obtainMessage(THREAD_SWITCH_MSG_WHAT, item);
			mThreadSwitchHandler.sendMessage(msg);
		}
	};
}
