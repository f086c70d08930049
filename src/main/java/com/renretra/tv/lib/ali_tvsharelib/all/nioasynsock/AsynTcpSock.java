/*
 * TCP client socket over NioTcpDev. Connect, send and receive requests go to the device, and each
 * completion is mapped by its SelectionKey op code to the matching ITcpSockListener callback on
 * the creating thread. A socket built from an accepted device starts with no listener and needs
 * setAcceptedSocketListener() once before completions are dispatched.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class AsynTcpSock extends AsynSockBase {
	private String tag() { return LogEx.tag(this); }

	private boolean mIsAccepted;

	private AsynSockPublic.ITcpSockListener mUserListener;

	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////

	public AsynTcpSock(AsynSockPublic.ITcpSockListener listener) throws IOException {
		// The super constructor has already created the device through createNioDev(), so dev() is
		// usable here. Completions pass through the handler and cannot reach the listener before
		// this constructor returns.
		AssertEx.logic("no tcp socket listener", null != listener);

		mUserListener = listener;
		dev().setName(mUserListener.toString());
	}

	// connect section

	public void connect(SocketAddress addr) {
		userThreadOpAssert("tcp connect");
		dev().nioConnect(addr);
	}

	// send section

	public void send(ByteBuffer buf) {
		userThreadOpAssert("tcp send");
		dev().nioSend(buf);
	}
	
	// recv section

	public void recv(ByteBuffer buf, boolean bRecvAll) {
		userThreadOpAssert("tcp recv");
		dev().nioRecv(buf, bRecvAll);
	}

	public final Socket getNativeSocket() {
		return ((SocketChannel) dev().getNioChannel()).socket();
	}

	// used for sockets handed out by an accepting server socket
	AsynTcpSock(NioTcpDev dev) {
		super(dev);
		mIsAccepted = true;
	}

	/**
	 * Valid only once, and only on a socket created from an accepted device.
	 */
	public void setAcceptedSocketListener(AsynSockPublic.ITcpSockListener listener) {
		AssertEx.logic("no accepted tcp socket listener", null != listener);
		AssertEx.logic("not an accepted socket", mIsAccepted);
		AssertEx.logic("duplicated call", null == mUserListener);
		mUserListener = listener;
		dev().setName(mUserListener.toString());
	}
	
	@Override
	NioDev createNioDev() throws IOException {
		return new NioTcpDev();
	}
	NioTcpDev dev() { return (NioTcpDev)getNioDev(); }

	@Override
	void onNioOpComplete_userThread(int op, NioDef.NioOpRet nor) {
		// data1 carries the ByteBuffer of the send or receive; any other op code is a logic error.
		if (SelectionKey.OP_CONNECT == op) {
			mUserListener.onConnect(this, nor.isOpSucc());
		} else if (SelectionKey.OP_WRITE == op) {
			mUserListener.onSend(this, nor.isOpSucc(), (ByteBuffer) nor.data1);
		} else if (SelectionKey.OP_READ == op) {
			mUserListener.onRecv(this, nor.isOpSucc(), (ByteBuffer) nor.data1);
		} else
			AssertEx.logic(false);
	}
}
