/*
 * Deprecated listener contract for a video call, with one method per call, network, engine and
 * render event: peer busy, accept, cancel and hang-up, PS connection changes, network quality,
 * first decoded frame, projection stop and others. Its method names follow the SessionEvent and
 * AvEngineEvent codes that ChatBaseEntity posts. Most methods carry no data; failure, abnormal
 * network and render init get an Android Message, peer info and P2P type an int, and render
 * updates a channel and an int type.
 */
package com.yunos.videochat.base.conference;

import android.os.Message;

@Deprecated
public interface ConferenceCallback {
    public void notifyInitVideoRender(Message msg);

    public void notifyPeerBusy();

  /**
   * 通话正常结束的回调
   */
  public void notifyHungUp();

  public void notifyPeerCancelCall();

  public void notifyPeerAcceptCall();

  public void notifyPeerReceiveCall();

  public void notifyOtherDeviceAccept();

  public void notifyPeerHungUp();

  public void notifyIncomingCall();

  public void notifyAppPeerInfo(int nPeerInfo);

  public void notifyConferenceFailed(Message msg);

  public void notifyNetworkAbnormal(Message msg);

  public void notifyAppMmpServerUnavailable();

  public void notifyAppNetworkLinkDecline();

  public void notifyAppNetworkLinkRecover();
  
  public void notifyAppNetEngineReconnect();
  
  public void notifyAppNetEngineDisconnect();
  
  public void notifyAppPsConnected();
  
  public void notifyAppPsDisConnect();
  
  public void notifyAppToP2PType(int type);

  public void notifyAppToUpdateRemoteVideoRender(int nChannel, int nFrameType);

  public void notifyAppToVideoFirstDecodedFrameComing();

  public void notifyAppRemoteNetworkBad();

  public void notifyAppRemoteNetworkUnAvalilable();

  public void notifyAppRemoteNetworkGood();

  public void notifyAppLocalPcRender(int nChannel, int nFrameType);

  public void notifyAppRemotePcRender(int nChannel, int nFrameType);

  public void notifyAppStartConfFailed();

  public void notifyAppNoMic();

  public void notifyAppToPeerHasNoCamera();

  public void notifyAppToPeerCameraOpenFailed();

  public void notifyAppVideoEngineStarted();

  public void notifyAppStopProjection();

}
