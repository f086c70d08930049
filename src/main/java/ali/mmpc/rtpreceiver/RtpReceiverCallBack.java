/*
 * Receiver events for video size changes and view creation.
 */
package ali.mmpc.rtpreceiver;

public interface RtpReceiverCallBack {
	void onVideoSizeChange(int mPreViewWidth, int mPreViewHeight);

	void onCreateRtpReceiverView();
}
