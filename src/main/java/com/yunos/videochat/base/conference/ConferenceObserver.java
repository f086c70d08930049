/*
 * Process-wide event hub built around one eagerly created instance that holds a list of
 * ConferenceListener objects. Each notify method walks that list in registration order and calls
 * the matching callback on every listener, on the caller's thread. Registration, removal and every
 * broadcast hold the same lock, so a list change waits until a running broadcast finishes. A
 * listener that throws stops the broadcast for the listeners after it. Callbacks must not add or
 * remove listeners during a broadcast: the lock is reentrant, so the change would go through and
 * modify the list mid-iteration, which can throw ConcurrentModificationException.
 */
package com.yunos.videochat.base.conference;

import com.yunos.videochat.base.common.ChatErrorEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@Deprecated
public class ConferenceObserver {
    /**
     * Created when the class is initialised, so getInstance never returns null and needs no
     * locking.
     */
    private static ConferenceObserver mInstance = new ConferenceObserver();

    /**
     * Duplicates are allowed: a listener added twice receives each event twice. The synchronized
     * wrapper locks on its own object, not on mLisenerLock, so the real guarding comes from every
     * method here taking mLisenerLock.
     */
    private Collection<ConferenceListener> mListeners = Collections.synchronizedCollection(new ArrayList<>());
    /**
     * Held around every read and write of mListeners, including the whole length of each
     * iteration.
     */
    private Object mLisenerLock = new Object();

    public static ConferenceObserver getInstance() {
        return mInstance;
    }

    /**
     * Null is not rejected. A null entry would make later broadcasts throw NullPointerException
     * when they reach it.
     */
    public void addListener(final ConferenceListener listener) {
        synchronized (mLisenerLock) {
            mListeners.add(listener);
        }
    }

    /**
     * Matches by identity rather than equals and removes every occurrence, so one call fully
     * removes a listener that was added twice. An unregistered listener leaves the list unchanged.
     */
    public void removeListener(final ConferenceListener listener) {
        synchronized (mLisenerLock) {
            for (Iterator<ConferenceListener> iterator = mListeners.iterator(); iterator.hasNext();) {
                ConferenceListener lis = iterator.next();
                if (listener == lis)
                    iterator.remove();
            }
        }
    }
    /**
     * Empties the list through the iterator. Afterwards every notify call does nothing, and the
     * two boolean ones return false.
     */
    public void removeAllListener() {
        synchronized (mLisenerLock) {
            for (Iterator<ConferenceListener> iterator = mListeners.iterator(); iterator.hasNext();) {
                iterator.remove();
            }
        }
    }
    public void notifyError(int error_code) {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onError(error_code);
            }
        }
    }

    public void notifyHungUp() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onHungUp();
            }
        }
    }

    /**
     * Returns true when at least one listener was called and false for an empty list; the result
     * says nothing about what the listeners did. For example, with two listeners registered, both
     * are called and the result is true.
     */
    public boolean notifyPeerCancelCall() {
        synchronized (mLisenerLock) {
            boolean isHandled = false;
            for (Iterator<ConferenceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
                ConferenceListener l = iterator.next();
                l.onPeerCancelCall();
                isHandled = true;
            }
            return isHandled;
        }
    }

    public void notifyPeerAcceptCall() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener : mListeners) {
                listener.onPeerAcceptCall();
            }
        }
    }

    public void notifyPeerReceiveCall() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerReceiveCall();
            }
        }
    }

    public void notifyOtherDeviceAccept() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onOtherDeviceAccept();
            }
        }
    }

    public void notifyNetworkAbnormal() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onNetworkAbnormal();
            }
        }
    }

    public void notifyPeerHungUp() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerHungUp();
            }
        }
    }

    public void notifyPeerBusy() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerBusy();
            }
        }
    }

    /**
     * Same contract as notifyPeerCancelCall: returns true exactly when the list held a listener.
     * res is passed through as given, null included.
     */
    public boolean notifyConferenceFailed(ChatErrorEnum res) {
        synchronized (mLisenerLock) {
            boolean isHandled = false;
            for (ConferenceListener listener: mListeners) {
                listener.onConferenceFailed(res);
                isHandled = true;
            }
            return isHandled;
        }
    }


    public void notifyInitVideoRender() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onInitVideoRender();
            }
        }
    }

    public void notifyPeerEnableVideoSend(boolean enable) {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerEnableVideoSend(enable);
            }
        }
    }

    /**
     * pipChl is delivered as the callback's code argument, and rate is passed unchanged.
     */
    public void notifyUpdateRemoteVideoRender(int pipChl, int rate) {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onUpdateRemoteVideoRender(pipChl, rate);
            }
        }
    }

    public void notifyPeerHasNoCamera() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerHasNoCamera();
            }
        }
    }

    public void notifyPeerCameraOpenFailed() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerCameraOpenFailed();
            }
        }
    }


    public void notifyVideoFirstDecodedFrameComing() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onVideoFirstDecodedFrameComing();
            }
        }
    }


    public void notifyNetEngineReconnect() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onNetEngineReconnect();
            }
        }
    }


    public void notifyNetEngineDisconnect() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onNetEngineDisconnect();
            }
        }
    }

    public void notifyRemoteNetworkBad() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onRemoteNetworkBad();
            }
        }
    }

    public void notifyRemoteNetworkUnAvalilable() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onRemoteNetworkUnAvalilable();
            }
        }
    }

    public void notifyRemoteNetworkGood() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onRemoteNetworkGood();
            }
        }
    }

    /**
     * The App-prefixed methods work like the others; only their names differ from the callbacks
     * they trigger, for example notifyAppLocalPcRender calls onLocalPcRender.
     */
    public void notifyAppLocalPcRender(int code, int rate){
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onLocalPcRender(code, rate);
            }
        }
    }
    public void notifyAppRemotePcRender(int code, int rate){
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onRemotePcRender(code, rate);
            }
        }
    }

    public void notifyAppStopProjection(){
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onStopProjection();
            }
        }
    }

    public void notifyAppMmpServerUnavailable() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onMmpServerUnavailable();
            }
        }
    }

    public void notifyAppVideoEngineStarted() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onVideoEngineStarted();
            }
        }
    }

    public void notifyAppStartConfFailed() {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onStartConfFailed();
            }
        }
    }

    /**
     * Forwards screen_status unchanged to onPeerInfoGet.
     */
    public void notifyAppPeerInfo(int screen_status) {
        synchronized (mLisenerLock) {
            for (ConferenceListener listener: mListeners) {
                listener.onPeerInfoGet(screen_status);
            }
        }
    }
}
