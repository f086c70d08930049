/*
 * Settings record that RaClientNative fills and passes to the native startConference. Fields it
 * does not assign keep their defaults, such as false for isLoopMode and isDisable2G3G4G.
 */
package ali.mmpc.ra;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class RaClientNativeSettings {
	public String callId;
	public String selfId;
	public String peerId;
	public String userData;
	public boolean isCaller;
	public int netEngineMode;
	public int initBitrate;
	public int callLifeTime;
	public int cameraStatus;	//CameraStatus
	public boolean isServerInTestEnv = false;
	public boolean isLoopMode = false;
	public boolean isDisable2G3G4G = false;
	public int netState;
	public Object renderView;
	public int videoCodecType;
	public int videoEncImplType;
    public int videoDecImplType;
	public int encWidth;
	public int encHeight;
	public int encFrameRate;
	public int minBitrate;
	public int maxBitrate;
	public int qpMax;
	public int keyFrameInterval;

    public boolean enableVideoEngine;
    public boolean enableAudioEngine;
    public boolean enableVideoSend;
    public boolean enableVideoReceive;
	
	@Override
	public String toString() {
		// Reflection lists every field on its own line; RaClientNative logs this at debug level
		// before each start.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
