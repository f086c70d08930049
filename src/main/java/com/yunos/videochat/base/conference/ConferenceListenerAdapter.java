/*
 * Gives every ConferenceListener callback an empty body, so a subclass overrides only the events
 * it needs and the rest do nothing. The class is abstract, so it must be subclassed even though it
 * declares no abstract method.
 */
package com.yunos.videochat.base.conference;

import com.yunos.videochat.base.common.ChatErrorEnum;

/**
 * ConferenceListener适配器
 */
@Deprecated
public abstract class ConferenceListenerAdapter implements ConferenceListener {

    /**
     * Each event is a no-op unless overridden. ConferenceObserver still counts such a listener
     * when computing the results of notifyPeerCancelCall and notifyConferenceFailed, so a
     * registered subclass that skips those two methods still makes them return true.
     */
    @Override
    public void onError(int code) {

    }

    @Override
    public void onHungUp() {

    }

    @Override
    public void onPeerAcceptCall() {

    }

    @Override
    public void onPeerCancelCall() {

    }


    @Override
    public void onPeerReceiveCall() {

    }

    @Override
    public void onOtherDeviceAccept() {

    }

    @Override
    public void onNetworkAbnormal() {

    }

    @Override
    public void onPeerHungUp() {

    }

    @Override
    public void onPeerBusy() {

    }

    @Override
    public void onConferenceFailed(ChatErrorEnum res) {

    }

    @Override
    public void onPeerEnableVideoSend(boolean is_suss) {
    }

    @Override
    public void onUpdateRemoteVideoRender(int code, int rate) {
    }


    @Override
    public void onPeerHasNoCamera() {
    }

    @Override
    public void onPeerCameraOpenFailed() {
    }

    @Override
    public void onInitVideoRender() {
    }

    @Override
    public void onVideoFirstDecodedFrameComing() {
    }

    @Override
    public void onNetEngineReconnect() {

    }

    @Override
    public void onNetEngineDisconnect() {

    }

    @Override
    public void onRemoteNetworkBad() {

    }

    @Override
    public void onRemoteNetworkUnAvalilable() {

    }

    @Override
    public void onRemoteNetworkGood() {

    }

    public void onLocalPcRender(int code, int rate){}

    public void onRemotePcRender(int code, int rate){}

    public void onStopProjection(){}

    public void onMmpServerUnavailable() {
    }

    @Override
    public void onVideoEngineStarted() {
    }

    @Override
    public void onStartConfFailed() {
    }

    @Override
    public void onPeerInfoGet(int screen_status) {
    }
}
