/*
 * Holds the caller's capture choices: app context, frame callback, video frame size and frame
 * rate, defaulting to qvga at defaultFps. AvCaputreClient.setAvCaptureSettings copies each value
 * into the shared P2PSettings instance, so later changes to this object have no effect until it is
 * passed in again.
 */
package ali.mmpc.avcapture;

import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;

import android.content.Context;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AvCaptureSettings {
	private AvCaptureCallBack avCaptureCallBack;
	// Application's context
	private Context appContext = null;
	// Video resolution and framerate
	private VideoFrameType videoFrameType = VideoFrameType.qvga;
	private VideoFrameRateType videoFrameRateType = VideoFrameRateType.defaultFps;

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

	public AvCaptureCallBack getAvCaptureCallBack() {
		return avCaptureCallBack;
	}

	public void setAvCaptureCallBack(AvCaptureCallBack avCaptureCallBack) {
		this.avCaptureCallBack = avCaptureCallBack;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	public String toString() {
		// Builds a multi-line dump of every field by reflection; setAvCaptureSettings logs it at
		// debug level.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}

}
