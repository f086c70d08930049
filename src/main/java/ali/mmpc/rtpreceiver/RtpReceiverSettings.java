/*
 * Mutable settings that RtpReceiverClient.init reads and copies into P2PSettings or its own
 * fields. Defaults are qvga frames, the default frame rate, port 0, an empty peer IP, and no
 * callback. init rejects a receiver port of 0 and a null callback, so both must be set. toString
 * produces the multi-line dump that init logs.
 */
package ali.mmpc.rtpreceiver;

import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;

import android.content.Context;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class RtpReceiverSettings {

	/**
	 * Passed unchanged to P2PSettings; it defaults to 0 when never set.
	 */
	private long frameForDecodingCallback;
	/**
	 * init takes its context as a separate argument and does not read this field.
	 */
	private Context appContext = null;
	private VideoFrameType videoFrameType = VideoFrameType.qvga;
	private VideoFrameRateType videoFrameRateType = VideoFrameRateType.defaultFps;
	/**
	 * Required; init throws when it is null.
	 */
	private RtpReceiverCallBack rtpReceiverCallBack = null; 
	/**
	 * Zero means unset; init refuses it.
	 */
	private int recevierPort = 0;
	private String peerIp = "";
	/**
	 * Used as the send port in startReceiver; init accepts 0.
	 */
	private int sendPort = 0;
	

	public RtpReceiverCallBack getRtpReceiverCallBack() {
		return rtpReceiverCallBack;
	}

	public void setRtpReceiverCallBack(RtpReceiverCallBack rtpReceiverCallBack) {
		this.rtpReceiverCallBack = rtpReceiverCallBack;
	}
 
	public String getPeerIp() {
		return peerIp;
	}

	public void setPeerIp(String peerIp) {
		this.peerIp = peerIp;
	}

	public int getRecevierPort() {
		return recevierPort;
	}

	public void setRecevierPort(int recevierPort) {
		this.recevierPort = recevierPort;
	}

	public int getSendPort() {
		return sendPort;
	}

	public void setSendPort(int sendPort) {
		this.sendPort = sendPort;
	}

	public VideoFrameType getVideoFrameType() {
		return videoFrameType;
	}

	public void setVideoFrameType(VideoFrameType videoFrameType) {
		this.videoFrameType = videoFrameType;
	}

	public VideoFrameRateType getVideoFrameRateType() {
		return videoFrameRateType;
	}

	public void setVideoFrameRateType(VideoFrameRateType videoFrameRateType) {
		this.videoFrameRateType = videoFrameRateType;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	public String toString() {
		// Uses reflection, so every field appears, including the context and the callback objects.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}

    public long getFrameForDecodingCallback() {
        return frameForDecodingCallback;
    }

    public void setFrameForDecodingCallback(long frameForDecodingCallback) {
        this.frameForDecodingCallback = frameForDecodingCallback;
    }
}
