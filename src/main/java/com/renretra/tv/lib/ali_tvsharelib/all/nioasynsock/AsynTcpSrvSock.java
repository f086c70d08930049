/*
 * TCP server socket over NioTcpSrvDev that forwards bind and accept to the device. Each accept
 * completion becomes an AsynTcpSock, reported through ITcpSrvSockListener.onAccept on the creating
 * thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;

public class AsynTcpSrvSock extends AsynSockBase {
	private String tag() { return LogEx.tag(this); }

	private AsynSockPublic.ITcpSrvSockListener mUserListener;

	public AsynTcpSrvSock(AsynSockPublic.ITcpSrvSockListener listener) throws IOException {
		AssertEx.logic("no tcp server socket listener", null != listener);

		mUserListener = listener;
		dev().setName(mUserListener.toString());
	}

	// main section

	public void bind(SocketAddress addr) throws IOException {
		userThreadOpAssert("tcp server bind");
		dev().nioBind(addr);
	}

	public void accept() {
		userThreadOpAssert("tcp server accept");
		dev().nioAccept();
	}

	public final ServerSocket getNativeServerSocket() {
		return ((ServerSocketChannel)dev().getNioChannel()).socket();
	}

	@Override
	NioDev createNioDev() throws IOException {
		return new NioTcpSrvDev();
	}
	NioTcpSrvDev dev() { return (NioTcpSrvDev)getNioDev(); }

	@Override
	void onNioOpComplete_userThread(int op, NioDef.NioOpRet nor) {
		if (SelectionKey.OP_ACCEPT == op) {
			AsynTcpSock tcpSock;
			// A non-null data1 is the accepted NioTcpDev. Wrapping it here runs on the user
			// thread, so the new socket's Looper and same-thread checks bind to this thread. A
			// null data1 is reported as a null socket.
			Object o = nor.data1;
			if (null != o)
				tcpSock = new AsynTcpSock((NioTcpDev)o);
			else
				tcpSock = null;

			mUserListener.onAccept(this, tcpSock);
		} else {
			AssertEx.logic(false);
		}
	}
}
