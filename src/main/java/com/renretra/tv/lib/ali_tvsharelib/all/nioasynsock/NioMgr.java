/*
 * Runs one background thread that owns a Selector and drives every attached NioDev. Other threads
 * add devices, queue them for closing and wake the selector. On each loop turn the thread closes
 * queued devices and registers newly started ops. It then selects for up to two seconds, hands
 * ready keys back to their devices and delivers timeouts. The two device sets are shared under a
 * private lock and copied to arrays, so device callbacks run without that lock held.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*package*/ class NioMgr extends Thread
{
    /**
     * Set by createInst and cleared by freeInstIf; getInst asserts it exists.
     */
    private static NioMgr mInst;
    private final Object mLocker = new Object()/*MUST BE PRIVATE*/;

    /**
     * Exists only while run is active; addDev and removeAndReqCloseDev use it to assert they are
     * not called on the NIO thread.
     */
    private ThreadUtil.SameThreadUtil mNioThreadUtil;  /*used to apply thread-safe methods*/

    private HashSet<NioDev> mWorkDevs/*guard by mLocker*/ = new HashSet<>();
    private HashSet<NioDev> mToCloseDevs/*guard by mLocker*/ = new HashSet<>();
    private static final int SELECT_DURATION = 2000; // unit: millisecond

    private Selector mSelector;

    private String tag()
    {
        return LogEx.tag(this);
    }

    /**
     * Constructing the instance also starts its thread; a second call asserts.
     */
    public static void createInst()
    {
        AssertEx.logic("duplicate createInst", mInst == null);
        mInst = new NioMgr();
    }

    /**
     * The static reference is cleared before the thread is stopped, so getInst fails from here on
     * even while the thread is finishing.
     */
    public static void freeInstIf()
    {
        if (mInst != null) {
            final NioMgr bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static NioMgr getInst()
    {
        AssertEx.logic("createInst not called", mInst != null);
        return mInst;
    }

    public static boolean haveInst() { return mInst != null; }

    private NioMgr()
    {
        LogEx.i(tag(), "hit");
        start();
    }

    /**
     * Every device must already have left the working set through closeObj; devices still queued
     * for closing are only counted, because run closes them after its loop ends.
     */
    private void closeObj()
    {
        synchronized (mLocker) {
            if (!mWorkDevs.isEmpty()) {
                for(NioDev iter: mWorkDevs) {
                    LogEx.e(tag(), "unclosed item: " + iter.toString());
                }
                AssertEx.logic(mWorkDevs.size() + " NioDev is not closed", false);
            }
            LogEx.w(tag(), "remain to-close dev count: " + mToCloseDevs.size());
        }

        LogEx.i(tag(), "hit");
        interrupt();
    }

    /**
     * Adding a device twice, or one already queued for closing, trips an assertion.
     */
    public void addDev(NioDev o)
    {
        AssertEx.logic(mNioThreadUtil == null || false == mNioThreadUtil.isSameThread());
        AssertEx.logic(o != null);
        synchronized (mLocker) {
            boolean bRet = mWorkDevs.add(o);
            AssertEx.logic(bRet);
            AssertEx.logic(false == mToCloseDevs.contains(o));
        }
    }

    /**
     * The wakeup makes the thread close the device on its next turn instead of after a full select
     * period.
     */
    public void removeAndReqCloseDev(NioDev o)
    {
        AssertEx.logic(mNioThreadUtil == null || false == mNioThreadUtil.isSameThread());
        AssertEx.logic(o != null);
        synchronized (mLocker) {
            boolean bRet = mWorkDevs.remove(o);
            AssertEx.logic(bRet);
            AssertEx.logic(mToCloseDevs.add(o));
        }

        wakeup();
    }

    /**
     * Does nothing until run has opened the selector; earlier requests are still seen on the first
     * loop turn.
     */
    public void wakeup()
    {
        if (mSelector != null) {
            mSelector.wakeup();
        }
    }

    @Override
    public void run()
    {
        LogEx.i(tag(), "nio thread start");
        mNioThreadUtil = ThreadUtil.createSameThreadUtil();

        try {
            mSelector = Selector.open();

            while (!isInterrupted()) {
                // process to-close objects
                processToCloseDevs();

                // process working objects
                processWorkDevs();

                // do select
                selectEvent();

                // check all requests for timeout
                checkTimeout();
            } // while

            processToCloseDevs();

            mSelector.close();
        } catch (IOException ex) {
            // A failure to open or close the selector ends the thread with an unchecked exception.
            throw new RuntimeException(ex);
        }

        mNioThreadUtil = null;

        LogEx.i(tag(), "nio thread exit");
    }

    private void processToCloseDevs()
    {
        // The queue is cleared while it is copied, so each device gets onNioCloseChannel once.
        NioDev[] a = toCloseDevs_toArray(/*bNeedClear=*/true);
        for(NioDev each: a) {
            each.onNioCloseChannel();
        }
    }

    private void processWorkDevs()
    {
        NioDev[] a = workDevs_toArray();
        for(NioDev each: a) {
            handleDevReqStart(each);
        }
    }

    private void selectEvent()
    {
        // get all channel event in one call
        try {
            // Waits at most 2000 ms, so timeouts are checked about that often even with no events;
            // a failed select is only logged.
            mSelector.select(SELECT_DURATION);
        } catch (IOException ex) {
            LogEx.e(tag(), "nio select failed: " + ex.toString());
        }

        // process all select-keys
        Set<SelectionKey> keySet = mSelector.selectedKeys();
        if (keySet == null || keySet.size() <= 0) {
            // there is no any selected event
        } else {
            for(Iterator<SelectionKey> iter = keySet.iterator(); iter.hasNext();) {
                SelectionKey selKey = iter.next();
                // The selector does not remove keys from its selected set itself; without this the
                // same key would be handled again.
                iter.remove();

                // The device travels as the key's attachment, set in registerChannelOps.
                handleDevReqFinish((NioDev)selKey.attachment(), selKey.readyOps(), false);
            }
        }
    }

    private void checkTimeout()
    {
        NioDev[] a = workDevs_toArray();
        for(NioDev each: a) {
            int timeoutOps = each.onNioReqCheckTimeout();
            if (0 == timeoutOps) {
                continue; // will not process this device object
            }
            handleDevReqFinish(each, timeoutOps, true);
        }
    }

    private void handleDevReqStart(NioDev obj)
    {
        int interestOps = obj.onNioReqStart();
        if (interestOps != 0) {
            registerChannelOps(obj, interestOps);
        }
    }

    private void handleDevReqFinish(NioDev obj, int readyOps, boolean bTimeout)
    {
        AssertEx.logic(obj != null);
        AssertEx.logic(readyOps != 0);

        int interestOps = obj.onNioReqFinish(readyOps, bTimeout);
        // Re-registering needs an open channel, so a closed one is only logged.
        if (false == obj.getNioChannel().isOpen()) {
            if (AsynSockModule.fullLog()) {
                LogEx.w(tag(), "nio channel is closed, dev: " + obj);
            }
        } else {
            registerChannelOps(obj, interestOps);
        }
    }

    private void registerChannelOps(NioDev obj, int interestOps)
    {
        // Accepted masks are 0, read, write, read plus write (5), accept alone and connect alone;
        // any other combination asserts.
        switch (interestOps)
        {
        case 0:/*no interest op*/
        case SelectionKey.OP_READ:/*recv*/
        case SelectionKey.OP_WRITE:/*send*/
        case SelectionKey.OP_READ | SelectionKey.OP_WRITE:/*recv,send*/
        case SelectionKey.OP_ACCEPT:/*server accept*/
        case SelectionKey.OP_CONNECT:/*client connect*/
            break; // accept
        default:
            AssertEx.logic("invalid interest ops: " + interestOps, false);
            break;
        } // switch

        try {
            // Registering a channel this selector already knows replaces the key's interest set
            // and attachment; 0 keeps the key but watches nothing.
            obj.getNioChannel().register(mSelector, interestOps, obj);
        } catch (IOException ex) {
            LogEx.e(tag(), "failed to register nio channel with interest ops " + interestOps + ", ex: " + ex.toString());
        }
    }

    private NioDev[] workDevs_toArray()
    {
        synchronized (mLocker) {
            NioDev[] a = new NioDev[mWorkDevs.size()];
            mWorkDevs.toArray(a);
            return a;
        }
    }

    private NioDev[] toCloseDevs_toArray(boolean bNeedClear)
    {
        synchronized (mLocker) {
            NioDev[] a = new NioDev[mToCloseDevs.size()];
            mToCloseDevs.toArray(a);
            if (bNeedClear) {
                mToCloseDevs.clear();
            }
            return a;
        }
    }

}
