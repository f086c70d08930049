package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.videochat.phone.MyApplication;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* the sockets run on the NioMgr the app start creates; their callbacks come on the main looper */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AsynSockTest {
    /**
     * This list is only touched on the test thread, because callbacks run when waitFor idles the
     * main looper. Order is recorded, but waitFor checks only for presence.
     */
    private final List<String> mEvents = new ArrayList<>();

    private static ByteBuffer buf(String s) {
        return ByteBuffer.wrap(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static String str(ByteBuffer buf) {
        // After a recv the data ends at position. A buffer made by buf() still has position 0, so
        // its limit is used. Example: "hello" received into a 5-byte buffer leaves position 5.
        return new String(buf.array(), 0, buf.position() > 0 ? buf.position() : buf.limit(), StandardCharsets.US_ASCII);
    }

    /**
     * Runs the main looper until the event shows up or 10 s pass. The sleep gives the NioMgr
     * thread time to finish the I/O. The failure message lists the events that did arrive.
     */
    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!mEvents.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(mEvents + " lacks " + event, mEvents.contains(event));
    }

    /**
     * On connect, sends "hello" and arms a 5-byte receive. After every receive it sends mReply, or
     * nothing when mReply is null.
     */
    private class TcpListener implements AsynSockPublic.ITcpSockListener {
        private final String mName;
        private final String mReply;

        TcpListener(String name, String reply) {
            mName = name;
            mReply = reply;
        }

        @Override
        public void onConnect(AsynTcpSock sock, boolean bSucc) {
            mEvents.add(mName + " connect " + bSucc);
            if (bSucc) {
                sock.send(buf("hello"));
                // Five bytes is exactly the length of "hello" and "world".
                sock.recv(ByteBuffer.allocate(5), true);
            }
        }

        @Override
        public void onSend(AsynTcpSock sock, boolean bSucc, ByteBuffer buf) {
            mEvents.add(mName + " sent " + bSucc);
        }

        @Override
        public void onRecv(AsynTcpSock sock, boolean bSucc, ByteBuffer buf) {
            mEvents.add(mName + " recv " + str(buf));
            if (mReply != null) {
                sock.send(buf(mReply));
            }
        }
    }

    @Test
    public void tcpClientAndServerExchangeBytes() throws Exception {
        // An array, so the anonymous listener can hand out the accepted socket for closing at the
        // end.
        final AsynTcpSock[] accepted = new AsynTcpSock[1];
        AsynTcpSrvSock srv = new AsynTcpSrvSock(new AsynSockPublic.ITcpSrvSockListener() {
            @Override
            public void onAccept(AsynTcpSrvSock srvSock, AsynTcpSock sock) {
                mEvents.add("accept");
                accepted[0] = sock;
                // The listener is attached before recv so the server side's events are tagged
                // "server".
                sock.setAcceptedSocketListener(new TcpListener("server", "world"));
                sock.recv(ByteBuffer.allocate(5), true);
            }
        });
        // Port 0 lets the system pick a free port. The client reads it back from the native server
        // socket.
        srv.bind(new InetSocketAddress("127.0.0.1", 0));
        srv.accept();

        AsynTcpSock client = new AsynTcpSock(new TcpListener("client", null));
        client.connect(new InetSocketAddress("127.0.0.1", srv.getNativeServerSocket().getLocalPort()));

        // The client receiving "world" is the last step of the exchange. containsAll then checks
        // the earlier steps without caring about their order.
        waitFor("client recv world");
        assertTrue(mEvents.toString(), mEvents.containsAll(java.util.Arrays.asList(
                "accept", "client connect true", "client sent true", "server recv hello", "server sent true")));

        client.closeObj();
        accepted[0].closeObj();
        srv.closeObj();
    }

    @Test
    public void tcpConnectToAClosedPortFails() throws Exception {
        // Binding and closing a socket yields a port with nothing listening on it, so the connect
        // should report false.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();

        AsynTcpSock client = new AsynTcpSock(new TcpListener("client", null));
        client.connect(new InetSocketAddress("127.0.0.1", port));
        waitFor("client connect false");
        client.closeObj();
    }

    @Test
    public void udpSocketsExchangeADatagram() throws Exception {
        final SocketAddress[] from = new SocketAddress[1];
        AsynSockPublic.IUdpSockListener listener = new AsynSockPublic.IUdpSockListener() {
            @Override
            public void onSend(AsynUdpSock sock, boolean bSucc, ByteBuffer buf, SocketAddress addr) {
                mEvents.add("sent " + bSucc);
            }

            @Override
            public void onRecv(AsynUdpSock sock, boolean bSucc, ByteBuffer buf, SocketAddress addr) {
                from[0] = addr;
                mEvents.add("recv " + str(buf));
            }
        };
        AsynUdpSock a = new AsynUdpSock(listener);
        AsynUdpSock b = new AsynUdpSock(listener);
        a.bind(new InetSocketAddress("127.0.0.1", 0));
        b.bind(new InetSocketAddress("127.0.0.1", 0));

        // b is bound and receiving before a sends. The 16-byte buffer holds "ping".
        b.recv(ByteBuffer.allocate(16));
        a.send(buf("ping"), b.getNativeDatagramSocket().getLocalSocketAddress());
        waitFor("recv ping");
        waitFor("sent true");
        // The sender address b sees must equal a's bound loopback address.
        assertEquals(a.getNativeDatagramSocket().getLocalSocketAddress(), from[0]);

        a.closeObj();
        b.closeObj();
    }
}
