/*
 * Shared constants and types for the NIO sockets: an operation result holder, and the listener
 * through which a device reports completions from the NIO thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

class NioDef {

	public static final int  DEFAULT_TCP_TIMEOUT = 40;
	public static final int  DEFAULT_UDP_TIMEOUT = DEFAULT_TCP_TIMEOUT;
	public static final int  DEFAULT_TCP_SRV_TIMEOUT = 0;

	public static enum NioOpStat { failed, succ, unfinished }

	public static class NioOpRet {
		private NioOpStat mOpStat;
		public Object data1, data2;

		public void setOpResult(boolean bSucc) {
			mOpStat = bSucc ? NioOpStat.succ : NioOpStat.failed;
		}

		public void setOpUnfinished() {
			mOpStat = NioOpStat.unfinished;
		}
		
		public NioOpStat getOpStat() { return mOpStat; }
		/**
		 * Asserts the operation has finished. A result that was never set is not succ, so it
		 * counts as failed.
		 */
		public boolean isOpSucc() {
			AssertEx.logic(mOpStat != NioOpStat.unfinished);
			return NioOpStat.succ == mOpStat;
		}
	}

	public interface INioDevListener {
		public void onNioOpComplete_nioThread(int op, NioOpRet nor);
	}
	
}
