/*
 * Declares callbacks through which the video engine reports events to a listener. The events are
 * encoded output frames, the first decoded frame and size changes per channel, sender quality and
 * periodic statistics, and link decline. Decoding and packet timeouts, decoding recovery and
 * incoming codec changes are reported too.
 */
package ali.mmpc.avengine.video;

public abstract interface VieObserver
{
  public abstract void onEncodedVideoFrame(byte[] frame, int length, boolean keyFrame, long timestamp);
  
  public abstract void onVideoFirstDecodedFrameComing(int channelId, int elapsed);
  
  public abstract void onVideoSizeChange(int channelId, int width, int height);
  
  public abstract void onUpdateSenderVideoExperienceInfo(int channel, int level, int targetBitrate, int width, int height, int frameRate);
  
  public abstract void onVideoStats(int videoChannel, int fpsIn, int bpsIn, float packetLossRate, int fpsOut, int bpsOut, int cumulativeLost, int jitter, int rttMs, int decFps);
   
  public abstract void onPeriodicVidioDeadOrAlive(boolean alive);
  
  public abstract void onNetworkLinkDecline(int level, boolean declined);
  
  public abstract void onVideoDecodingRecover(int channelId);
  
  public abstract void onVideoDecodeingTimeout(int channelId, int timeout);
  
  public abstract void onVideoPacketTimeout(boolean timeout);
  
  public abstract void onVideoIncomingCodecChanged(int payloadType, String codecName);
}
