package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/*
 * 所有回调都在创建socket的线程中进行
 */
public class AsynSockPublic {
	/**
	 * Each callback reports one finished operation; bSucc tells whether it succeeded.
	 */
	public interface ITcpSockListener {
		void onConnect(AsynTcpSock sock, boolean bSucc);
		void onSend(AsynTcpSock sock, boolean bSucc, ByteBuffer buf);
		void onRecv(AsynTcpSock sock, boolean bSucc, ByteBuffer buf);
	}

	/**
	 * Called once per accept attempt.
	 */
	public interface ITcpSrvSockListener {
		// sock is null if the accept failed
		void onAccept(AsynTcpSrvSock srvSock, AsynTcpSock sock);
	}

	public interface IUdpSockListener {
		void onSend(AsynUdpSock sock, boolean bSucc, ByteBuffer buf, SocketAddress addr);
		void onRecv(AsynUdpSock sock, boolean bSucc, ByteBuffer buf, SocketAddress addr);
	}
}
