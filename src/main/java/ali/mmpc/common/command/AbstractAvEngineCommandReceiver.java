/*
 * Default no-op base for AvEngineCommandReceiver. Each void command it covers does nothing, and
 * each boolean start/stop command returns false. A concrete receiver overrides only the commands
 * it supports. Being abstract, it leaves nine interface methods for subclasses to supply, such as
 * updateMasterVolume, setMicMute and the projection and file-as-microphone commands.
 */
package ali.mmpc.common.command;

public abstract class AbstractAvEngineCommandReceiver implements AvEngineCommandReceiver {

    /**
     * The name comes from the runtime class, so a subclass gets its own simple class name without
     * overriding. AvEngineCommandReceiverRegister logs this name on register and deregister.
     */
    @Override
    public String getCommandReceiverName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void enableNr(boolean enable) {

    }

    @Override
    public void enableAgc(boolean enable) {

    }

    @Override
    public void enableEc(boolean enable) {
    }

    @Override
    public void enablePhoneLoudSpeaker(boolean state) {
    }

    @Override
    public void enableVideoSend(boolean state) {
    }

    @Override
    public void enableVideoReceive(boolean state) {
    }

    @Override
    public void enableVideoPSNRCalc(boolean state) {
    }

    /**
     * Returning false reports that the dump did not start. This holds for every unoverridden
     * boolean command here.
     */
    @Override
    public boolean startDumpYUV(String filename) {
        return false;
    }

    @Override
    public boolean stopDumpYUV() {

        return false;
    }

    @Override
    public boolean startDumpVideoBitstream(String filename) {
        return false;
    }

    @Override
    public boolean stopDumpVideoBitstream() {
        return false;
    }

    @Override
    public void enableAudioSend(boolean state) {

    }

    @Override
    public void enableAudioReceive(boolean state) {

    }

    @Override
    public void enableAudioRecording(boolean state) {

    }

    @Override
    public void enableAudioRtpDump(boolean state) {

    }

    @Override
    public void enableVideoRtpDump(boolean state) {

    }

    @Override
    public void enableRoutingMode(boolean state) {

    }

    @Override
    public void setCameraRotation(int para) {

    }

    /**
     * Two switchCamera overloads exist, one taking an int and one a boolean (below). Each is a
     * separate no-op and must be overridden on its own.
     */
    @Override
    public void switchCamera(int para) {

    }

    @Override
    public void enableAvEngineLog(boolean state, int logLevel) {

    }

    @Override
    public boolean startRecordingMicrophone(String filename) {

        return false;
    }

    @Override
    public boolean stopRecordingMicrophone() {
        return false;
    }

    @Override
    public boolean startRecordingPlayout(String filename) {
        return false;
    }

    @Override
    public boolean stopRecordingPlayout() {
        return false;
    }

    /**
     * A subclass that ignores drop-pack mode needs no override, since the default accepts and
     * discards both arguments.
     */
    @Override
    public void setVideoRecvDropPackMode(boolean dropPack, int frameDropLevel) {

    }

    @Override
    public void switchCamera(boolean state) {

    }

    @Override
    public void enableCamera(boolean state) {

    }

    @Override
    public void printCameraInfo() {

    }

    @Override
    public void startRemoteRender() {

    }

    @Override
    public void stopRemoteRender() {

    }
}
