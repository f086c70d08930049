package ali.mmpc.avengine.video;

public abstract interface VieObserver
{
  public abstract void onEncodedVideoFrame(byte[] frame, int length, boolean keyFrame, long timestamp);
  
  public abstract void onVideoFirstDecodedFrameComing(int channelId, int elapsed);
  
  public abstract void onVideoSizeChange(int channelId, int width, int height);
  
  public abstract void onUpdateSenderVideoExperienceInfo(int info1, int info2, int info3, int info4, int info5, int info6);
  
  public abstract void onVideoStats(int stat1, int stat2, int stat3, float rate, int stat4, int stat5, int stat6, int stat7, int stat8, int stat9);
   
  public abstract void onPeriodicVidioDeadOrAlive(boolean alive);
  
  public abstract void onNetworkLinkDecline(int level, boolean declined);
  
  public abstract void onVideoDecodingRecover(int channelId);
  
  public abstract void onVideoDecodeingTimeout(int channelId, int timeout);
  
  public abstract void onVideoPacketTimeout(boolean timeout);
  
  public abstract void onVideoIncomingCodecChanged(int payloadType, String codecName);
}
