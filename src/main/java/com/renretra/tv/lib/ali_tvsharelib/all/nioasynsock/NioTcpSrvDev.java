/*
 * Wraps a ServerSocketChannel in the NioDev framework to hand out incoming TCP connections one at
 * a time. A caller binds once with nioBind, then asks for each connection with nioAccept, and
 * completion arrives through performNioOp with OP_ACCEPT. Progress is tracked in mStat, which
 * moves from idle to ready on bind, from ready to accepting on each accept request, and then back
 * to ready on success or to error on failure. A completed accept gives the caller the new
 * connection, wrapped as an NioTcpDev, in the NioOpRet data1 field.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

class NioTcpSrvDev extends NioDev {
    private String tag() { return LogEx.tag(this); }

    public NioTcpSrvDev() throws IOException {
        // Uses the TCP-server default timeout; a timeout reaches performNioOp_accept as bTimeout
        // and counts as a failed accept.
        setTimeout(NioDef.DEFAULT_TCP_SRV_TIMEOUT);
    }

    public void nioBind(SocketAddress addr) throws IOException {
        AssertEx.logic(addr != null);
        // Binding is allowed only once, from idle; a second bind trips this assertion.
        AssertEx.logic(TcpSrvStat.idle == mStat);
        //----- members update -----
        ssc().socket().bind(addr);
        mStat = TcpSrvStat.ready;
    }

    public void nioAccept() {
        // Only one accept may be outstanding; a call while accepting, before bind or after an
        // error fails this check.
        AssertEx.logic(TcpSrvStat.ready == mStat);
        //----- members update -----
        mStat = TcpSrvStat.accepting;
        commitNioReq(SelectionKey.OP_ACCEPT);   // accept op
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////      implement abstract methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public SelectableChannel createNioChannel() throws IOException {
        return ServerSocketChannel.open();
    }

    @Override
    public void initNioOp(int theOp) {
    }

    @Override
    public void performNioOp(int theOp, boolean bTimeout, NioDef.NioOpRet nor) {
        if(SelectionKey.OP_ACCEPT == theOp) {
            performNioOp_accept(bTimeout, nor);
        }else {
            // This class only ever commits OP_ACCEPT, so any other op code is a logic error.
            AssertEx.logic(false);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////
    ////    OP impl
    ////////////////////////////////
    private void performNioOp_accept(boolean bTimeout, NioDef.NioOpRet nor) {
        AssertEx.logic(TcpSrvStat.accepting == mStat);
        boolean bSucc = false;
        NioTcpDev dev = null;
        // The do/while(false) lets each failure step break straight to the shared result handling
        // below.
        do{
            // A timeout is reported the same way as any other failed accept.
            if(bTimeout) {
                break;
            }
            //----- perform SO op -----
            SocketChannel sc;
            try {
                sc = ssc().accept();
            } catch (IOException ex) {
                LogEx.e(tag(), "perform nio tcp server socket accept failed: " + ex.toString());
                break;
            }
            //----- create dev -----
            try {
                // On success the new device takes the accepted SocketChannel; if its constructor
                // throws, the result is a failure with no device.
                dev = new NioTcpDev(sc);
                bSucc = true;
            } catch (IOException ex1) {
                LogEx.e(tag(), "create tcp dev failed: " + ex1.toString());
                dev = null;
            }
        }while(false);
        // Success returns the server to ready so nioAccept can be called for the next connection;
        // failure leaves it in error, and no code here leaves that state.
        if(bSucc) {
            //----- update result code -----
            nor.setOpResult(true);
            nor.data1 = dev;
            //----- members update -----
            mStat = TcpSrvStat.ready;
        }else {
            //----- update result code -----
            nor.setOpResult(false);
            nor.data1 = null;
            //----- members update -----
            mStat = TcpSrvStat.error;
        }
    }

    ////////////////////////////////
    ////    helpers
    ////////////////////////////////
    private ServerSocketChannel ssc() { return (ServerSocketChannel)getNioChannel(); }

    ////////////////////////////////
    ////    members
    ////////////////////////////////
    private enum TcpSrvStat {
        /**
         * idle before bind, ready between accepts, accepting while an accept is outstanding, error
         * after any failed accept.
         */
        idle, ready, accepting, error,
    }
    private TcpSrvStat mStat = TcpSrvStat.idle;
}
