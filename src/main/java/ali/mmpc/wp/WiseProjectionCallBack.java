/*
 * Callbacks to the app; WiseProjectionClient forwards its start, no-stream, stop and peer-lost
 * conference events to the matching methods.
 */
package ali.mmpc.wp;

public interface WiseProjectionCallBack {
	public void onCreateProjectionView();
	public void onVideoFirstDecodedFrameComing();
	public void onNoStreamProjectionCommand(ProjectionCommand command);
	public void onStartProjectionInNoStreamMode(String fileUrl, String fileSuffix);
	public void onStartProjection();
	public void onStopProjection();
	public void onPeerLost();
	public void onNetWorkBad();
	public void onNetWorkGood();
}
