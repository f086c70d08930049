/*
 * Receives encoded audio and video frames; video frames also report key-frame status.
 */
package ali.mmpc.avcapture;

public interface AvCaptureCallBack {
	public void onAudioFrameEncoded(final byte[] buffer, final int frameSize);

	public void onVideoFrameEncoded(final byte[] buffer, final int frameSize,
			final boolean isKeyFrame);

}
