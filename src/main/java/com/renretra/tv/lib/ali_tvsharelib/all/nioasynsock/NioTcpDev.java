/*
 * Implements a TCP device on a SocketChannel with at most one connect, one send and one receive in
 * flight. nioConnect, nioSend and nioRecv store a context and post the matching opcode. On the NIO
 * thread, initNioOp starts a non-blocking connect, and performNioOp finishes the connect or moves
 * bytes, reporting success, failure or unfinished through NioOpRet. The state moves from idle to
 * connecting and then to connected or connecterr. An I/O error flag stops further sends and
 * receives.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/*package*/ class NioTcpDev extends NioDev
{
    /**
     * nioConnect needs idle, and sends and receives need connected; nothing in this class moves
     * the state out of connecterr.
     */
    private enum TcpStat
    {
        idle,
        connecting,
        connected,
        connecterr,
    }

    private class ConnCtx
    {
        SocketAddress addr;
    }

    private class SendCtx
    {
        ByteBuffer buf;
    }

    private class RecvCtx
    {
        ByteBuffer buf;
        boolean bRecvAll;
    }

    private TcpStat mStat = TcpStat.idle;
    private ConnCtx mConnCtx;
    private RecvCtx mRecvCtx;
    private SendCtx mSendCtx;
    /**
     * Set by any send or receive that fails or times out and cleared by a successful step; while
     * it is set, nioSend and nioRecv log and post nothing.
     */
    private boolean mIOErr;

    private String tag()
    {
        return LogEx.tag(this);
    }

    public NioTcpDev() throws IOException
    {
        NioTcpDev_constructor();
    }

    /**
     * Starts connected, so sends and receives can be posted right away; nioConnect would assert
     * here because it requires idle.
     */
    public NioTcpDev(SocketChannel sc) throws IOException
    {
        super(sc);
        NioTcpDev_constructor();

        // TODO, check sc is really connected?
        mStat = TcpStat.connected;
    }

    /**
     * Both constructors set the timeout that associateToMgr and commitNioReq require; setTimeout
     * takes seconds.
     */
    private void NioTcpDev_constructor()
    {
        setTimeout(NioDef.DEFAULT_TCP_TIMEOUT);
    }

    /**
     * Allowed once, from idle: it records the address and posts OP_CONNECT, and the actual connect
     * call happens later in initNioOp on the NIO thread.
     */
    public void nioConnect(SocketAddress addr)
    {
        // TODO, need call Socket::setReuseAddress(boolean on)
        // TODO, need call Socket::setSoTimeout to set timeout
        AssertEx.logic("no connect address", addr != null);
        AssertEx.logic("invalid socket status", TcpStat.idle == mStat);
        if (AsynSockModule.fullLog()) {
            LogEx.d(tag(), "connect to " + addr);
        }

        mStat = TcpStat.connecting;
        AssertEx.logic("overlapped connect op", mConnCtx == null);
        mConnCtx = new ConnCtx();
        mConnCtx.addr = addr;

        commitNioReq(SelectionKey.OP_CONNECT);
    }

    /**
     * Sends the buffer's remaining bytes; the buffer is held until the op completes and is
     * returned to the listener as data1.
     */
    public void nioSend(ByteBuffer buf)
    {
        AssertEx.logic("empty buffer", buf != null);
        AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
        AssertEx.logic("invalid socket status", TcpStat.connected == mStat);
        AssertEx.logic("overlapped send op", mSendCtx == null);
        if (mIOErr) {
            LogEx.e(tag(), "TCP IO error");
        } else {
            mSendCtx = new SendCtx();
            mSendCtx.buf = buf;

            commitNioReq(SelectionKey.OP_WRITE);
        }
    }

    /**
     * With bRecvAll true, the op runs until the buffer is full; with false, any positive read
     * completes it.
     */
    public void nioRecv(ByteBuffer buf, boolean bRecvAll)
    {
        AssertEx.logic("empty buffer", buf != null);
        AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
        AssertEx.logic("invalid socket status", TcpStat.connected == mStat);
        AssertEx.logic("overlapped recv op", mRecvCtx == null);
        if (mIOErr) {
            LogEx.e(tag(), "TCP IO error");
        } else {
            mRecvCtx = new RecvCtx();
            mRecvCtx.buf = buf;
            mRecvCtx.bRecvAll = bRecvAll;

            commitNioReq(SelectionKey.OP_READ);
        }
    }

    @Override
    public SelectableChannel createNioChannel() throws IOException
    {
        return SocketChannel.open();
    }

    @Override
    public void initNioOp(int opcode)
    {
        // On a non-blocking channel, connect returns true only when it completes at once;
        // otherwise the connection is pending and OP_CONNECT signals when finishConnect can run.
        // Exceptions are only logged, and the outcome is decided in performNioOp_connect.
        if (SelectionKey.OP_CONNECT == opcode) {
            AssertEx.logic(TcpStat.connecting == mStat);

            long startTicks = System.currentTimeMillis();
            try {
                boolean bRet = sc().connect(mConnCtx.addr);
                if (AsynSockModule.fullLog()) {
                    LogEx.d(tag(), "connect return " + bRet + ", time cost: " + (System.currentTimeMillis() - startTicks) + "ms");
                }
            } catch (IOException ex) {
                LogEx.e(tag(), "connect exception: " + ex.toString());
            } catch (AssertionError ex) {
                LogEx.e(tag(), "AssertionError: " + ex.toString() + ", addr: " + mConnCtx.addr);
            }
        }
    }

    @Override
    public void performNioOp(int opcode, boolean bTimeout, NioDef.NioOpRet nor)
    {
        if (SelectionKey.OP_CONNECT == opcode) {
            performNioOp_connect(bTimeout, nor);
        } else if (SelectionKey.OP_WRITE == opcode) {
            performNioOp_send(bTimeout, nor);
        } else if (SelectionKey.OP_READ == opcode) {
            performNioOp_recv(bTimeout, nor);
        } else {
            AssertEx.logic(false);
        }
    }

    /**
     * Checks in this order: a timeout fails; a connection already completed in initNioOp succeeds;
     * no pending connection fails; otherwise finishConnect decides, and its exceptions count as
     * failure. In every case the context is dropped and the state becomes connected or connecterr.
     */
    private void performNioOp_connect(boolean bTimeout, NioDef.NioOpRet nor)
    {
        AssertEx.logic(TcpStat.connecting == mStat);
        AssertEx.logic(mConnCtx != null);

        boolean bSucc = false;
        if (bTimeout) {
            // nio connect timeout
        }
        else if (sc().isConnected()) {
            bSucc = true;
        }
        else if (sc().isConnectionPending() == false) {
            LogEx.w(tag(), "connection not pending");
        }
        else
        {
            boolean bRet;
            try {
                bRet = sc().finishConnect();
            } catch (IOException ex) {
                if (AsynSockModule.fullLog()) {
                    LogEx.w(tag(), "finishConnect IOException: " + ex.toString());
                }
                bRet = false;
            } catch (NullPointerException ex) {
                if (AsynSockModule.fullLog()) {
                    LogEx.w(tag(), "finishConnect NullPointerException: " + ex.toString());
                }
                bRet = false;
            }
            if (bRet == false) {
                if (AsynSockModule.fullLog()) {
                    LogEx.w(tag(), "finishConnect failed");
                }
            } else {
                if (!sc().isConnected()) {
                    if (AsynSockModule.fullLog()) {
                        LogEx.w(tag(), "isConnected failed");
                    }
                } else {
                    bSucc = true;
                }
            }
        }

        if (AsynSockModule.fullLog()) {
            LogEx.i(tag(), "perform nio tcp connect " + mConnCtx.addr + " return: " + bSucc);
        }
        nor.setOpResult(bSucc);
        mConnCtx = null;
        mStat = bSucc ? TcpStat.connected : TcpStat.connecterr;
    }

    /**
     * A partial write reports unfinished, so NioDev re-posts OP_WRITE and the next write resumes
     * at the buffer's position. For example, 1000 bytes with 600 written leaves 400. A write of 0
     * bytes, the -1 kept when write throws, or a timeout is reported as failure.
     */
    private void performNioOp_send(boolean bTimeout, NioDef.NioOpRet nor)
    {
        AssertEx.logic(TcpStat.connected == mStat);
        AssertEx.logic(false == mIOErr);
        AssertEx.logic(mSendCtx != null);

        final int toSendLen = mSendCtx.buf.remaining();
        AssertEx.logic(toSendLen > 0);

        boolean bComplete;
        boolean bSucc;
        int ret = -1;
        if (bTimeout) {
            bComplete = true;
            bSucc = false;
        } else {
            try {
                ret = sc().write(mSendCtx.buf);
            } catch (IOException ex) {
                LogEx.e(tag(), "perform nio tcp socket send failed: " + ex.toString());
            }

            if (ret == toSendLen) {
                bComplete = true;
                bSucc = true;
            } else if (ret > 0 && ret < toSendLen) {
                bComplete = false;
                bSucc = true;
            } else {
                bComplete = true;
                bSucc = false;
            }
        }

        if (bComplete) {
            nor.setOpResult(bSucc);
            nor.data1 = mSendCtx.buf;
            mSendCtx = null;
        } else {
            nor.setOpUnfinished();
        }

        // An unfinished step counts as success here and clears the flag.
        mIOErr = bSucc ? false : true;
    }

    private void performNioOp_recv(boolean bTimeout, NioDef.NioOpRet nor)
    {
        AssertEx.logic(TcpStat.connected == mStat);
        AssertEx.logic(false == mIOErr);
        AssertEx.logic(mRecvCtx != null);

        int toRecvLen = mRecvCtx.buf.remaining();
        AssertEx.logic(toRecvLen > 0);

        boolean bComplete;
        boolean bSucc;
        // Starting at -2 lets a thrown read be told apart from -1, the end of the stream.
        int ret = -2;
        if (bTimeout) {
            bComplete = true;
            bSucc = false;
        } else {
            try {
                ret = sc().read(mRecvCtx.buf);
            } catch (IOException ex) {
                LogEx.e(tag(), "perform nio tcp socket recv failed: " + ex.toString());
            }

            if (ret == toRecvLen) {
                bComplete = true;
                bSucc = true;
            } else if (ret > 0 && ret < toRecvLen) {
                // For example, with 512 bytes of room and 100 bytes read, bRecvAll true keeps the
                // op going with 412 left, while false completes it successfully. A read of 0 or -1
                // bytes is a failure.
                bComplete = mRecvCtx.bRecvAll ? false : true;
                bSucc = true;
            } else {
                bComplete = true;
                bSucc = false;

                if (-1 == ret) { // 服务器主动关闭连接
                    /// DO NOTICE也有可能客户端主动关闭(sc.shutdownInput()\sc.close())
                    LogEx.i(tag(), "peer close this connection gracefully");
                }
            }
        }

        if (bComplete == false) {
            nor.setOpUnfinished();
        } else {
            nor.setOpResult(bSucc);
            // The listener gets the same buffer back, its position advanced past the received
            // bytes.
            nor.data1 = mRecvCtx.buf;
            mRecvCtx = null;
        }

        mIOErr = bSucc ? false : true;
    }

    /**
     * The cast holds for both constructors: createNioChannel opens a SocketChannel, and the other
     * constructor takes one.
     */
    private SocketChannel sc()
    {
        return (SocketChannel) getNioChannel();
    }

}
