/*
 * Hooks to start a conference from account, camera and conference details, and to stop it.
 */
package ali.mmpc.wp;

public interface IVideoConferenceControl {
    public void onStartConference(String localVmhpAccount, String cameraMacAddr, String conferenceIdMsg);
    public void onStopConference();
}
