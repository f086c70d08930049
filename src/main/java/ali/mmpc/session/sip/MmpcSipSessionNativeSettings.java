/*
 * Plain holder of call parameters that MmpcSipSessionNative fills and passes to the native
 * setupCall and acceptCall; toString prints every field by reflection in multi-line style for
 * debug logging.
 */
package ali.mmpc.session.sip;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MmpcSipSessionNativeSettings {

	public String peerId;
	public boolean isCaller;
	public int netEngineMode;
	public int cameraStatus;
	public int netState;
	public ArrayList<AudioDecodeCapabilityNative> audioDecodeCapacityList;
	public String peerIp;
	public int audioSendRtpPort;
	public int videoSendRtpPort;


	public MmpcSipSessionNativeSettings(){
		
	}
	
	/**
	 * Sets all nine fields; the no-argument constructor leaves the strings and list null and the
	 * numbers 0 or false.
	 */
	public MmpcSipSessionNativeSettings(String peerId,
										boolean isCaller,
										int netEngineMode,
										int cameraStatus,
										int netState,
										ArrayList<AudioDecodeCapabilityNative> audioDecodeCapacityList,
										String peerIp,
										int audioSendRtpPort,
										int videoSendRtpPort) {
		this.peerId = peerId;
		this.isCaller = isCaller;
		this.netEngineMode = netEngineMode;
		this.cameraStatus = cameraStatus;
		this.netState = netState;
		this.audioDecodeCapacityList = audioDecodeCapacityList;
		this.peerIp = peerIp;
		this.audioSendRtpPort = audioSendRtpPort;
		this.videoSendRtpPort = videoSendRtpPort;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
