/*
 * Wraps one non-blocking selectable channel as a device whose read, write, connect and accept
 * requests are driven by the NioMgr thread. Callers set a listener and a timeout, attach the
 * device with associateToMgr, then post ops with commitNioReq. The manager thread gets the mask of
 * newly started ops from onNioReqStart and feeds ready or timed-out bits to onNioReqFinish, which
 * runs the subclass's performNioOp and notifies the listener. After closeObj, the manager thread
 * calls onNioCloseChannel. A private lock guards the channel, listener, timeout and request table,
 * which both threads touch.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.util.SparseArray;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.concurrent.atomic.AtomicInteger;

/*package*/ abstract class NioDev
{
    /**
     * Moves only forward: closeObj asserts open and sets closing, and onNioCloseChannel asserts
     * closing and sets closed, so a second close trips an assertion.
     */
    private enum DevStatus
    {
        open,
        closing,
        closed;
    }

    private final Object mLocker = new Object()/*MUST BE PRIVATE*/;
    private SelectableChannel mNioChannel/*guard by mLocker*/;
    private NioDef.INioDevListener mListener/*guard by mLocker*/;
    /**
     * Stays -1 until setTimeout runs; associateToMgr and commitNioReq assert it is at least 0, so
     * setTimeout must come first. Zero disables timeouts.
     */
    private int mTimeout/*guard by mLocker*/ = -1; // unit: millisecond
    /**
     * Keyed by opcode: a null value means no request, a ReqInfo with zero startTicks means posted
     * but not started, and nonzero means in flight. All four keys are inserted up front, so later
     * puts only replace values and never shift the indexes the loops walk by.
     */
    private SparseArray<ReqInfo> mReqs/*guard by mLocker*/ = new SparseArray<>(4);
    private String mName;
    /**
     * Cleared when any op reports failure; after that, finished ops are only logged, with no
     * performNioOp and no listener call.
     */
    private boolean mDevOK/*private to NioMgr thread*/ = true;

    private AtomicInteger mDevStatus/*atomic*/ = new AtomicInteger(DevStatus.open.ordinal()); // a simple state machine, only for avoiding some programming flaws

    private String tag()
    {
        return LogEx.tag(this);
    }

    public NioDev() throws IOException
    {
        NioDev_constructor(createNioChannel());
    }

    public NioDev(SelectableChannel nioChannel) throws IOException
    {
        NioDev_constructor(nioChannel);
    }

    private void NioDev_constructor(SelectableChannel nioChannel) throws IOException
    {
        AssertEx.logic(nioChannel != null);
        synchronized (mLocker) {
            AssertEx.logic(mNioChannel == null);
            mNioChannel = nioChannel;
            mNioChannel.configureBlocking(false);

            mReqs.put(SelectionKey.OP_READ, null);
            mReqs.put(SelectionKey.OP_WRITE, null);
            mReqs.put(SelectionKey.OP_CONNECT, null);
            mReqs.put(SelectionKey.OP_ACCEPT, null);
        }
    }

    /**
     * Only marks the device closing and queues it in the manager; the channel itself is closed
     * later on the NIO thread.
     */
    public final void closeObj()
    {
        AssertEx.logic(DevStatus.open.ordinal() == mDevStatus.get());
        mDevStatus.set(DevStatus.closing.ordinal());
        NioMgr.getInst().removeAndReqCloseDev(this);
    }

    @Override
    public String toString()
    {
        final String desc;
        if (StrUtil.isValidStr(mName)) {
            desc = getClass().getSimpleName() + '@' + mName;
        } else {
            desc = super.toString();
        }
        return desc;
    }

    public final void setName(String name)
    {
        AssertEx.logic(StrUtil.isValidStr(name));
        mName = name;
    }

    public final void setNioDevListener(NioDef.INioDevListener listener)
    {
        AssertEx.logic(listener != null);
        synchronized (mLocker) {
            AssertEx.logic(mListener == null);
            mListener = listener;
        }
    }

    public final SelectableChannel getNioChannel()
    {
        synchronized (mLocker) {
            AssertEx.logic(mNioChannel != null);
            return mNioChannel;
        }
    }

    public final void associateToMgr()
    {
        synchronized (mLocker) {
            AssertEx.logic(mNioChannel != null);
            AssertEx.logic(mListener != null);
            AssertEx.logic(mTimeout >= 0);
        }

        NioMgr.getInst().addDev(this);
    }

    /**
     * Takes seconds in 0..180 and stores milliseconds, so 30 becomes 30000.
     */
    public final void setTimeout(int timeout)
    {
        AssertEx.logic("timeout value should be positive value, ", timeout >= 0);
        AssertEx.logic("timeout valud should not be bigger than 180 seconds", timeout <= 180);

        synchronized (mLocker) {
            mTimeout = timeout * 1000;
        }
    }

    /**
     * Posts an opcode as not yet started and wakes the selector so the next onNioReqStart pass
     * begins it. Only one request per opcode may be pending; posting it again trips the assertion.
     */
    public final void commitNioReq(int opcode)
    {
        synchronized (mLocker) {
            AssertEx.logic(mTimeout >= 0);
            AssertEx.logic(mReqs.get(opcode) == null);

            ReqInfo li = new ReqInfo();
            mReqs.put(opcode, li);
        }

        NioMgr.getInst().wakeup();
    }

    /**
     * Stamps the start time of each posted but unstarted request, lets the subclass start it
     * through initNioOp, and returns the ORed opcodes of just these requests. For example, a read
     * and a write both posted give 1|4 = 5; with nothing new the result is 0.
     */
    public final int onNioReqStart()
    {
        int interestOps = 0;
        synchronized (mLocker) {
            for(int i=0; i<mReqs.size(); i++) {
                ReqInfo ri = mReqs.valueAt(i);
                if (ri == null) {
                    continue; // ignore this
                }
                if (0 != ri.startTicks) {
                    continue; // has already started, ignore it
                }

                // begin this request
                interestOps |= mReqs.keyAt(i);
                ri.startTicks = System.currentTimeMillis();
                initNioOp(mReqs.keyAt(i));
            }
        }

        return interestOps;
    }

    /**
     * Each in-flight request whose bit is in readyOps is cleared, performed and reported, while
     * in-flight requests whose bit is absent go into the returned mask. The final assertion
     * requires every ready bit to match an in-flight request; for example, readyOps 5 with a read
     * and a write in flight ends at 0.
     */
    public final int onNioReqFinish(int readyOps, boolean bTimeout)
    {
        AssertEx.logic(readyOps != 0);

        int interestOps = 0;
        synchronized (mLocker)
        {
            for(int i=0; i<mReqs.size(); i++) {
                ReqInfo ri = mReqs.valueAt(i);
                if (ri == null) {
                    continue; // ignore this
                }
                if (0 == ri.startTicks) {
                    continue; // has not started, ignore it
                }

                int opcode = mReqs.keyAt(i);
                if ((readyOps & opcode) == 0) {
                    interestOps |= opcode;
                    continue; // ignore this op
                }
                readyOps ^= opcode; // handle this op, remove from operation set

                // has finished, need to remove from on-flying req set
                mReqs.put(opcode, null);

                if (mDevOK) {
                    final NioDef.NioOpRet nor = new NioDef.NioOpRet();
                    performNioOp(opcode, bTimeout, nor);
                    final NioDef.NioOpStat emOpStat = nor.getOpStat();

                    if (NioDef.NioOpStat.unfinished == emOpStat) {
                        // The re-posted request has zero startTicks, so it is left out of the
                        // returned mask; the next onNioReqStart pass calls initNioOp for it again
                        // and returns its bit.
                        commitNioReq(opcode); // re-add this op into wait list
                        continue;
                    }

                    if (NioDef.NioOpStat.succ == emOpStat) {
                        ;
                    } else if (NioDef.NioOpStat.failed == emOpStat) {
                        if (AsynSockModule.fullLog()) {
                            LogEx.w(tag(), "performNioOp " + opcode + " failed");
                        }
                        mDevOK = false;
                    } else {
                        AssertEx.logic(false);
                    }

                    mListener.onNioOpComplete_nioThread(opcode, nor);
                } // if (mDevOK)
                else {
                    LogEx.w(tag(), "device error, cannot perform NIO op: " + opcode);
                }
            } // for loop
            AssertEx.logic(readyOps == 0);
        } // synchronized

        return interestOps;
    }

    /**
     * Returns the in-flight ops that have run at least mTimeout ms; for example, with 30000 ms a
     * write started 31000 ms ago adds OP_WRITE (4). Requests are not removed here; the manager
     * passes the mask to onNioReqFinish with bTimeout true.
     */
    public final int onNioReqCheckTimeout()
    {
        int timeoutOps = 0;
        synchronized (mLocker) {
            if (mTimeout == 0) {
                // direct return 0
            } else { // mTimeout > 0

                AssertEx.logic("mTimeout=" + mTimeout, mTimeout > 0);

                for(int i=0; i<mReqs.size(); i++) {
                    ReqInfo ri = mReqs.valueAt(i);
                    if (ri == null) {
                        continue; // ignore this
                    }
                    if (0 == ri.startTicks) {
                        continue; // has not started, ignore it
                    }

                    int timegap = (int) (System.currentTimeMillis() - ri.startTicks); // unit: millisecond
                    if (timegap >= mTimeout) {
                        int opcode = mReqs.keyAt(i);
                        timeoutOps |= opcode;

                        if (AsynSockModule.fullLog()) {
                            LogEx.w(tag(), "dev " + this + " timeout ops: " + timeoutOps);
                        }
                    }
                } // for loop
            }
        } // synchronized
        return timeoutOps;
    }

    /**
     * Runs on the NIO thread; close errors are logged, not thrown, and the channel, request table
     * and listener are then dropped for good.
     */
    public final void onNioCloseChannel()
    {
        AssertEx.logic(DevStatus.closing.ordinal() == mDevStatus.get());
        mDevStatus.set(DevStatus.closed.ordinal());

        synchronized (mLocker)
        {
            AssertEx.logic(mNioChannel != null);
            try {
                mNioChannel.close();
            } catch (IOException ex) {
                LogEx.e(tag(), "IOException: " + ex.toString());
            } catch (NullPointerException ex) {
                LogEx.e(tag(), "NullPointerException: " + ex.toString());
            }
            mNioChannel = null;

            mReqs.clear();
            mReqs = null;

            AssertEx.logic(mListener != null);
            mListener = null;
        }
    }

    /**
     * performNioOp must leave nor as succ, failed or unfinished; any other status trips the
     * assertion in onNioReqFinish.
     */
    public abstract SelectableChannel createNioChannel() throws IOException;
    public abstract void initNioOp(int opcode);
    public abstract void performNioOp(int opcode, boolean bTimeout, NioDef.NioOpRet nor);

    //-- operation request header
    private class ReqInfo
    {
        long startTicks; // default zero(0) represent this request not begin yet
    }

}
