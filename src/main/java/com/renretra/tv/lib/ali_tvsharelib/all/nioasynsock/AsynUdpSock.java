/*
 * UDP socket over NioUdpDev that forwards bind, send and receive to the device. Each completion is
 * reported to IUdpSockListener on the creating thread, with its buffer and a socket address.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;

public class AsynUdpSock extends AsynSockBase {
	private String tag() { return LogEx.tag(this); }

	private AsynSockPublic.IUdpSockListener mUserListener;

	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////

	public AsynUdpSock(AsynSockPublic.IUdpSockListener listener) throws IOException {
		// The device already exists here, created by the super constructor through createNioDev(),
		// and it is named after the listener.
		AssertEx.logic("no udp socket listener", null != listener);

		mUserListener = listener;
		dev().setName(mUserListener.toString());
	}

	// bind section

	public void bind(SocketAddress addr) throws SocketException {
		userThreadOpAssert("udp bind");
		dev().nioBind(addr);
	}
	
	// send section

	public void send(ByteBuffer buf, SocketAddress addr) {
		userThreadOpAssert("udp send");
		dev().nioSend(buf, addr);
	}
	
	// recv section

	public void recv(ByteBuffer buf) {
		userThreadOpAssert("udp recv");
		dev().nioRecv(buf);
	}

	/**
	 * Casts the device's channel to DatagramChannel and returns its socket.
	 */
	public final DatagramSocket getNativeDatagramSocket() {
		return ((DatagramChannel) dev().getNioChannel()).socket();
	}

	@Override
	NioDev createNioDev() throws IOException {
		return new NioUdpDev();
	}
	NioUdpDev dev() { return (NioUdpDev)getNioDev(); }

	@Override
	void onNioOpComplete_userThread(int op, NioDef.NioOpRet nor) {
		// data1 is the ByteBuffer and data2 the SocketAddress of the datagram; op codes other than
		// write and read are logic errors.
		if (SelectionKey.OP_WRITE == op) {
			mUserListener.onSend(this, nor.isOpSucc(), (ByteBuffer) nor.data1, (SocketAddress) nor.data2);
		} else if (SelectionKey.OP_READ == op) {
			mUserListener.onRecv(this, nor.isOpSucc(), (ByteBuffer) nor.data1, (SocketAddress) nor.data2);
		} else
			AssertEx.logic(false);
	}
}
