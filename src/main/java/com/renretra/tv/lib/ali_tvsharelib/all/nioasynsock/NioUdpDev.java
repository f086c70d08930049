/*
 * Runs UDP datagram I/O on a DatagramChannel through the NioDev framework. After a single nioBind,
 * a caller queues one send with nioSend and one receive with nioRecv; each is kept in its own
 * context object and committed as OP_WRITE or OP_READ. Completion arrives through performNioOp,
 * which dispatches to the send or receive handler. Each handler makes the socket call, reports the
 * buffer and address through NioOpRet, and clears its context so the next request can be made. Any
 * failure, including a timeout, sets mStat to error and sets mIOErr, after which both request
 * methods refuse further work.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

class NioUdpDev extends NioDev{
    private String tag() { return LogEx.tag(this); }

    public NioUdpDev() throws IOException {
        setTimeout(NioDef.DEFAULT_UDP_TIMEOUT);
    }

    public void nioBind(SocketAddress addr) throws SocketException {
        AssertEx.logic("no bind address", addr != null);
        // Binding is allowed only from idle, so it happens once.
        AssertEx.logic("invalid socket status", UdpStat.idle == mStat);
        //----- members update -----
        dc().socket().bind(addr);
        mStat = UdpStat.ready;
    }

    public void nioSend(ByteBuffer buf, SocketAddress addr) {
        AssertEx.logic("empty buffer", buf != null);
        // The buffer's bytes from position to limit form the datagram, so a buffer with nothing
        // remaining is rejected up front.
        AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
        AssertEx.logic("no send address", addr != null);
        // Once any operation fails, mStat is error and this check fires before the mIOErr test
        // below; when AssertEx is set not to crash, the mIOErr test is what stops the request.
        AssertEx.logic("invalid socket status", UdpStat.ready == mStat);
        // Send and receive use separate contexts, so one of each may be pending at the same time,
        // but never two sends.
        AssertEx.logic("overlapped send op", mSendCtx == null);
        //----- have IO error? -----
        if(mIOErr) {
            LogEx.e(tag(), "UDP IO error");
            return;
        }
        //----- members update -----
        mSendCtx = new SendCtx();
        mSendCtx.buf = buf;
        mSendCtx.addr = addr;
        commitNioReq(SelectionKey.OP_WRITE);    // send op
    }

    public void nioRecv(ByteBuffer buf) {
        AssertEx.logic("empty buffer", buf != null);
        // remaining() is the room left for the incoming datagram, which is written from position
        // toward limit.
        AssertEx.logic("buffer has no remaining space", buf.remaining() > 0);
        AssertEx.logic("invalid socket status", UdpStat.ready == mStat);
        AssertEx.logic("overlapped recv op", mRecvCtx == null);
        //----- have IO error? -----
        if(mIOErr) {
            LogEx.e(tag(), "UDP IO error");
            return;
        }
        //----- members update -----
        mRecvCtx = new RecvCtx();
        mRecvCtx.buf = buf;
        commitNioReq(SelectionKey.OP_READ);    // recv op
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////      implement abstract methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public SelectableChannel createNioChannel() throws IOException {
        return DatagramChannel.open();
    }

    @Override
    public void initNioOp(int theOp) {

    }

    @Override
    public void performNioOp(int theOp, boolean bTimeout, NioDef.NioOpRet nor) {
        if(SelectionKey.OP_WRITE == theOp) {
            performNioOp_send(bTimeout, nor);
        }else if(SelectionKey.OP_READ == theOp) {
            performNioOp_recv(bTimeout, nor);
        }else {
            AssertEx.logic(false);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////
    ////    OP impl
    ////////////////////////////////
    private void performNioOp_send(boolean bTimeout, NioDef.NioOpRet nor) {
        AssertEx.logic(UdpStat.ready == mStat);
        AssertEx.logic(mIOErr == false);        // precondition
        AssertEx.logic(mSendCtx != null);
        final int toSendLen = mSendCtx.buf.remaining();
        AssertEx.logic(toSendLen > 0);
        //----- perform SO op -----
        int ret = -1;
        if(!bTimeout) {
            try {
                // DatagramChannel.send writes the whole datagram or nothing; with 100 bytes
                // remaining, a return of 100 succeeds, while 0 (no room in the socket buffer)
                // fails.
                ret = dc().send(mSendCtx.buf, mSendCtx.addr);
            } catch (IOException ex) {
                LogEx.e(tag(), "perform nio udp socket send failed: " + ex.toString());
            }
        }
        final boolean bSucc = (ret == toSendLen);
        //----- update result code -----
        nor.setOpResult(bSucc);
        // The same buffer and address given to nioSend are handed back; after a successful send
        // the buffer's position has advanced to its limit.
        nor.data1 = mSendCtx.buf;
        nor.data2 = mSendCtx.addr;
        //----- members update -----
        mSendCtx = null;
        // A failed send leaves the device in error; neither mStat nor mIOErr is reset anywhere
        // else.
        mStat = bSucc ? UdpStat.ready : UdpStat.error;
        mIOErr = bSucc ? false : true;
    }

    private void performNioOp_recv(boolean bTimeout, NioDef.NioOpRet nor) {
        AssertEx.logic(UdpStat.ready == mStat);
        AssertEx.logic(mIOErr == false);        // precondition
        AssertEx.logic(mRecvCtx != null);
        final int toRecvLen = mRecvCtx.buf.remaining();
        AssertEx.logic(toRecvLen > 0);
        //----- perform SO op -----
        SocketAddress addr = null;
        if(!bTimeout) {
            try {
                // receive copies the datagram into the buffer from its position, and the channel
                // drops any bytes that do not fit.
                addr = dc().receive(mRecvCtx.buf);
            } catch (IOException ex) {
                LogEx.e(tag(), "perform nio udp socket receive failed: " + ex.toString());
            }
        }
        final boolean bSucc = (addr != null);
        //----- update result code -----
        nor.setOpResult(bSucc);
        nor.data1 = mRecvCtx.buf;
        // data2 carries the sender's address, which is null when the receive failed.
        nor.data2 = addr;
        //----- members update -----
        mRecvCtx = null;
        mStat = bSucc ? UdpStat.ready : UdpStat.error;
        mIOErr = bSucc ? false : true;
    }

    ////////////////////////////////
    ////    helpers
    ////////////////////////////////
    private DatagramChannel dc() { return (DatagramChannel)getNioChannel(); }

    ////////////////////////////////
    ////    members
    ////////////////////////////////
    private enum UdpStat {
        /**
         * There is no busy state: pending work is tracked by mSendCtx and mRecvCtx being non-null.
         */
        idle, ready, error,
    }
    private UdpStat mStat = UdpStat.idle;
    /**
     * Set together with mStat = error on any failed send or receive, and checked by nioSend and
     * nioRecv before they commit new work.
     */
    private boolean mIOErr;     // SO error status

    /* send op ctx */
    private class SendCtx {
        ByteBuffer buf;
        SocketAddress addr;
    }
    private SendCtx mSendCtx;

    /* recv op ctx */
    private class RecvCtx {
        ByteBuffer buf;
    }
    private RecvCtx mRecvCtx;
}
