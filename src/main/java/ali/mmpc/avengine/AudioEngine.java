package ali.mmpc.avengine;

import ali.mmpc.avcapture.AvCaptureCallBack;
import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Wrapper around one native voice engine. Every instance method passes nativeVoeAddress to a
 * static native call, unchecked. Before create succeeds, and after destroy, that address is 0.
 */
public final class AudioEngine {

    /**
     * Native engine handle; 0 means no engine.
     */
    private long nativeVoeAddress = 0;
    public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");

    /**
     * layer is the int passed to globalInitialize.
     */
    public static enum AudioLayer{
        AndroidPhone(0),//Phone audio system layer
        AndroidTV(1),//TV audio system layer
        AndroidHaierTV(2);//Haier TV audio system layer

        private AudioLayer(final int layer){
            this.layer = layer;
        }

        public final int layer;
    }

    /**
     * codecType is the int handed to native code. For example, Codec_AAC gives 2, the value
     * AvCaputreClient stores in P2PSettings.
     */
    public static enum AudioCodec{
        Codec_iLBC(0),//iLBC
        Codec_OPus(1),//OPus
        Codec_AAC(2),//AAC
        Codec_PCMU(3);//PCMU

        private AudioCodec(final int codecType){
            this.codecType = codecType;
        }

        public final int codecType;
    }

    /**
     * quality is the int form used by setAudioQuality.
     */
    public static enum Quality{
        UNINITIALIZED(0),
        LOW_QUALITY(1),
        MEDIUM_QUALITY(2),
        HIGH_QUALITY(3),
        AAC_QUALITY(4);

        private Quality(final int quality){
            this.quality = quality;
        }

        public final int quality;
    }

    /**
     * Initialize voice engine.
     *
     * @param context
     * @param layer   audio system layer
     *
     * @return true if successful.
     */
    public static native boolean globalInitialize(Context context, final int layer);

    /**
     * Release voiceEngine
     */
    public static native void globalTerminate();

    public long getnativeVoeAddress(){
        return nativeVoeAddress;
    }

    /**
     * Constructor of VoiceEngine.
     *
     */
    public AudioEngine(){
        // The result is ignored. A handle of 0 from getnativeVoeAddress shows that creation
        // failed.
        create();
    }

    private static native long createImpl();
    /**
     * With no engine, it creates one. With an existing engine, it destroys that first and creates
     * a new one only if destroy returns true. If destroy returns false, the handle is already 0
     * and no engine is created. Returns true only for a non-zero handle.
     */
    public boolean create(){
        if(0 == nativeVoeAddress || destroy() == true){
            nativeVoeAddress = createImpl();
            return 0 == nativeVoeAddress ? false : true;
        }
        return false;
    }


    private static native boolean destroy(long controlAddress);
    /**
     * The field is cleared before the native call, so this object never keeps a released handle. A
     * second destroy passes 0.
     */
    public boolean destroy(){
        final long nativeVoeAddressTemp = nativeVoeAddress;
        nativeVoeAddress = 0;
        return destroy(nativeVoeAddressTemp);
    }

    /**
     * Initialize the voice engine.
     *
     * @return true if successful.
     */
    private static native boolean initialize(long controlAddress, long nativeTransportAddress);
    /**
     * nativeTransportAddress is a handle to a transport created elsewhere. It is passed as is.
     */
    public boolean initialize(long nativeTransportAddress){
        return initialize(nativeVoeAddress, nativeTransportAddress);
    }

    /**
     * Initialize the voice engine for mmpc meeting
     *
     * @return true if successful.
     */
    private static native boolean initializeForMeeting(long controlAddress, long nativeTransportAddress);
    /**
     * Same as initialize, but calls the meeting variant of native setup.
     */
    public boolean initializeForMeeting(long nativeTransportAddress){
        return initializeForMeeting(nativeVoeAddress, nativeTransportAddress);
    }

    /**
     * Release the voice engine.
     *
     * @return true if successful.
     */
    private static native boolean terminate(long controlAddress);
    public boolean terminate(){
        return terminate(nativeVoeAddress);
    }

    /**
     * remove a special recieve channel.
     *
     * @param channel
     *
     * @return true if successful.
     */
    private static native boolean removeRecieveChannel(long controlAddress, final int channel);
    /**
     * Takes a channel number, like setPlay. setReceive and getOutputLevel take an SSRC instead.
     */
    public boolean removeRecieveChannel(final int channel) {
    	return removeRecieveChannel(nativeVoeAddress, channel);
    }

    /**
     * Activate or deactivate sending channel.
     *
     * @param send
     *
     * @return true if successful.
     */
    private static native boolean setSend(long controlAddress, final boolean send);
    public boolean setSend(final boolean send){
        return setSend(nativeVoeAddress, send);
    }

    /**
     * Activate or deactivate playing of the corresponding channel.
     *
     * @param channel
     *
     * @return true if successful.
     */
    private static native boolean setPlay(long controlAddress, final int channel, final boolean play);
    public boolean setPlay(final int channel, final boolean play) {
    	return setPlay(nativeVoeAddress,channel, play);
    }

    /**
     * Activate or deactivate receiving to the corresponding local receiving channel of the given SSRC.
     *
     * @return true if successful.
     */
    private static native boolean setReceive(long controlAddress, final int ssrc, final boolean receive);
    /**
     * Selects the receiving channel by SSRC, not by channel number.
     */
    public boolean setReceive(final int ssrc, final boolean receive){
        return setReceive(nativeVoeAddress, ssrc, receive);
    }

    /**
     * Sets the audioQuality of main channel.
     *
     * @param audioQuality
     *
     * @return return true if successful.
     */
    private static native boolean setAudioQuality(long controlAddres, final int audioQuality);
    /**
     * Expects one of the Quality.quality values, for example 4 for AAC_QUALITY.
     */
    public boolean setAudioQuality(final int audioQuality){
        return setAudioQuality(nativeVoeAddress, audioQuality);
    }

    /**
     * Sets the send codec of main channel.
     *
     * @param codecType, samplesPerSecond, channels
     *
     * @return return true if successful.
     */
     private static native boolean setAudioSendCodec(long controlAddres,  final int codecType, final int samplesPerSecond, final int channels);
    /**
     * codecType is an AudioCodec.codecType value. The sample rate and channel count are passed
     * through unchanged.
     */
    public boolean setAudioSendCodec(final int codecType, final int samplesPerSecond, final int channels){
        return setAudioSendCodec(nativeVoeAddress, codecType, samplesPerSecond, channels);
    }

    /**
     * Sets the send bandwidth limits
     *
     * @param autobw true to allow automatic bandwidth detection
     * @param bps
     *
     * @return return true if successful.
     */
    private static native boolean setSendBandWidth(long controlAddress, final boolean autobw, final int bps);
    /**
     * bps is passed through together with the autobw flag.
     */
    public boolean setSendBandWidth(final boolean autobw, final int bps) {
    	return setSendBandWidth(nativeVoeAddress, autobw, bps);
    }

    /**
     * Implement the observer class
     *
     * @param obj  observer object that implements AudioEngineObserver
     * @param dataType
     */
    private static native boolean setObserver(long controlAddress, final AudioEngineObserver obj, final long dataType);
    /**
     * The observer receives the AudioEngineObserver callbacks. dataType is passed through as a
     * long.
     */
    public boolean setObserver(final AudioEngineObserver obj, long dataType) {
    	return setObserver(nativeVoeAddress, obj,dataType);
    }

    /**
     * Gets number of available audio recording devices.
     *
     * @return The number of available audio recording devices.
     */
    private static native int getNumOfRecordingDevices(long controlAddress);
    public int getNumOfRecordingDevices() {
    	return getNumOfRecordingDevices(nativeVoeAddress);
    }

    /**
     * Gets the recording device name specified by the given index.
     *
     * @param The index of device.
     *
     * @return The device name.
     */
    private static native String getRecordingDeviceName(long controlAddress, final int index);
    public String getRecordingDeviceName(final int index) {
    	return getRecordingDeviceName(nativeVoeAddress, index);
    }

    /**
     * Gets number of available audio playing devices.
     *
     * @return The number of available audio playing devices.
     */
    private static native int getNumOfPlayoutDevices(long controlAddress);
    public int getNumOfPlayoutDevices() {
    	return getNumOfPlayoutDevices(nativeVoeAddress);
    }

    /**
     * Gets the playing device name specified by the given index.
     *
     * @param The index of device.
     *
     * @return The device name.
     */
    private static native String getPlayoutDeviceName(long controlAddress, final int index);
    public String getPlayoutDeviceName(final int index) {
    	return getPlayoutDeviceName(nativeVoeAddress, index);
    }

    /**
     * Gets the recording volume.
     */
    private static native int getInputVolume(long controlAddress);
    public int getInputVolume() {
    	return getInputVolume(nativeVoeAddress);
    }

    /**
     * Sets the recording volume.
     *
     * @return true if successful.
     */
    private static native boolean setInputVolume(long controlAddress, final int index);
    public boolean setInputVolume(final int index) {
    	return setInputVolume(nativeVoeAddress, index);
    }

    /**
     * Gets the playing volume.
     */
    private static native int getOutputVolume(long controlAddress);
    public int getOutputVolume() {
    	return getOutputVolume(nativeVoeAddress);
    }

    /**
     * Sets the playing volume.
     *
     * @return true if successful.
     */
    private static native boolean setOutputVolume(long controlAddress, final int index);
    public boolean setOutputVolume(final int index) {
    	return setOutputVolume(nativeVoeAddress, index);
    }

    /**
     * Gets the input level, larger means larger volume.
     */
    private static native int getInputLevel(long controlAddress);
    public int getInputLevel() {
    	return getInputLevel(nativeVoeAddress);
    }

    /**
     * Gets the output level, larger means larger volume
     */
    private static native int getOutputLevel(long controlAddress, final int ssrc);
    public int getOutputLevel(final int ssrc) {
    	return getOutputLevel(nativeVoeAddress, ssrc);
    }

    /**
     * Gets the playing buffer size.
     */
    private static native int getPlayoutBufferSize(long controlAddress);
    public int getPlayoutBufferSize() {
    	return getPlayoutBufferSize(nativeVoeAddress);
    }

    /**
     * Enables or disables the built-in MIC mute functionality.
     *
     * @param isMute
     *
     * @return true if successful.
     */
    private static native boolean setMicMute(long controlAddress, final boolean isMute);
    public boolean setMicMute(final boolean isMute) {
    	return setMicMute(nativeVoeAddress, isMute);
    }

    // ---------- 语音前处理

    /**
     * Enable the input AGC
     *
     * @param IsEnable enable / disable
     *
     * @return true if successful.
     */
    private static native boolean setAgc(long controlAddress, final boolean enabled);
    public boolean setAgc(final boolean enabled) {
    	return setAgc(nativeVoeAddress, enabled);
    }

    /**
     * Enable the receive-side AGC
     *
     * @param IsEnable enable / disable
     *
     * @return true if successful.
     */
    private static native boolean setRxAgc(long controlAddress, final boolean enabled);
    public boolean setRxAgc(final boolean enabled) {
    	return setRxAgc(nativeVoeAddress, enabled);
    }

    /**
     * Enable the noise reduction.
     *
     * @param IsEnable enable / disable
     *
     * @return true if successful.
     */
    private static native boolean setNs(long controlAddress, final boolean enabled);
    public boolean setNs(final boolean enabled) {
    	return setNs(nativeVoeAddress, enabled);
    }
    
    private static native boolean setRxNs(long controlAddress, final boolean enabled);
    public boolean setRxNs(final boolean enabled) {
    	return setRxNs(nativeVoeAddress, enabled);
    }

    private static native boolean setEc(long controlAddress, final boolean enabled);
    public boolean setEc(final boolean enabled) {
    	return setEc(nativeVoeAddress, enabled);
    }

    private static native boolean setHighPassFilter(long controlAddress, final boolean enabled);
    public boolean setHighPassFilter(final boolean enabled) {
    	return setHighPassFilter(nativeVoeAddress,enabled);
    }

    /**
     * Adjust the AGC gain
     *
     * @param gain gain of AGC
     *
     * @return true if successful.
     */
    private static native boolean adjustAgcLevel(long controlAddress, final int gain);
    public boolean adjustAgcLevel(final int gain) {
    	return adjustAgcLevel(nativeVoeAddress, gain);
    }

    /**
     * Enable or disable the fec
     *
     * @param IsEnable
     *
     * @return true if successful.
     */
    private static native boolean setFEC(long controlAddress, final boolean enabled);
    public boolean setFEC(final boolean enabled) {
    	return setFEC(nativeVoeAddress, enabled);
    }

    /**
     * Enable or disable the nack
     *
     * @param IsEnable
     *
     * @return true if successful.
     */
    private static native boolean setNACK(long controlAddress, final boolean enabled, final int maxNoPackets);
    /**
     * maxNoPackets goes to native code only with this call. The flag and the limit are set
     * together.
     */
    public boolean setNACK(final boolean enabled, final int maxNoPackets) {
    	return setNACK(nativeVoeAddress, enabled, maxNoPackets);
    }

    /**
     * Enable or disable the VAD
     *
     * @param IsEnable
     *
     * @return true if successful.
     */
    private static native boolean setVAD(long controlAddress, final boolean enabled);
    public boolean setVAD(final boolean enabled) {
    	return setVAD(nativeVoeAddress, enabled);
    }

    /**
     * Play a DTMF tone; the single-argument form uses 200 ms and 10 dB attenuation.
     *
     * @return true if successful.
     */
    private static native boolean playDtmfTone(long controlAddress, final int eventCode, final int lengthMs, final int attenuationDb);
    /**
     * Defaults to a 200 ms tone at 10 dB attenuation.
     */
    public boolean playDtmfTone(final int eventCode)
    {
    	return playDtmfTone(nativeVoeAddress, eventCode, 200, 10);
    }
    public boolean playDtmfTone(final int eventCode, final int lengthMs, final int attenuationDb)
    {
    	return playDtmfTone(nativeVoeAddress, eventCode, lengthMs, attenuationDb);
    }

    /**
     * set the audio loop mode
     *
     * @return true if successful.
     */
    private static native boolean setLoopbackMode(long controlAddress);
    public boolean setLoopbackMode()
    {
    	return setLoopbackMode(nativeVoeAddress);
    }

    /**
     * Set the remote ip of transport module
     *
     * @return true if successful.
     */
    private static native boolean setUdpTransportMode(long controlAddress, final String localAndRemoteRtpPort);
    /**
     * The whole string goes to native code. Its format is parsed there.
     */
    public boolean setUdpTransportMode(final String localAndRemoteRtpPort) {
    	return setUdpTransportMode(nativeVoeAddress, localAndRemoteRtpPort);
    }

    private static native boolean setUdpTransportModeWithPort(long controlAddress, final String remoteIp, final int recvRtpPort, final int sendRtpPort);
    /**
     * Receive and send RTP ports are given separately, along with the remote IP.
     */
    public boolean setUdpTransportModeWithPort(final String remoteIp, final int recvRtpPort, final int sendRtpPort)
    {
        return setUdpTransportModeWithPort(nativeVoeAddress,remoteIp, recvRtpPort, sendRtpPort);
    }

    /**
     * Select the recording device: 9 when enabled, 10 otherwise.
     *
     * @return true if successful.
     */
    private static native boolean setRecordingDevice(long controlAddress, final int recordingDevice);
    /**
     * useDefault true sends device id 9; false sends 10.
     */
    public boolean enableRecordingDevice(final boolean useDefault) {
    	if(useDefault)
    	{
    		return setRecordingDevice(nativeVoeAddress,9);
    	}
    	else
    	{
    		return setRecordingDevice(nativeVoeAddress,10);
    	}
    }

    /**
     * Update the volume from sys to audio engine
     *
     * @return true if successful.
     */
    private static native boolean updateMasterVolume(long controlAddress);
    public boolean updateMasterVolume() {
        return updateMasterVolume(nativeVoeAddress);
    }
    
    /**
     * get local audio decode capability list
     *
     * @return List<AudioDecodeCapabilityNative>.
     */
    private static native ArrayList<AudioDecodeCapabilityNative>  getLocalAudioDecodeCapability(final long controlAddress);
    /**
     * The list is built by native code for this engine's handle.
     */
    public ArrayList<AudioDecodeCapabilityNative> getLocalAudioDecodeCapability()
    {
    	return getLocalAudioDecodeCapability(nativeVoeAddress);
    }
    
    /**
     * set peer audio decode capability list
     */
    private static native void setPeerAudioDecodeCapability(final long controlAddress, ArrayList<AudioDecodeCapabilityNative> value);
    /**
     * The list is handed to native code for this engine's handle.
     */
    public void setPeerAudioDecodeCapabilityNativeList(ArrayList<AudioDecodeCapabilityNative> value) {
    	setPeerAudioDecodeCapability(nativeVoeAddress, value);
	}
    
    /**
     * reset the transport
     *
     * @return new transportnative address
     */

	private static native long resetTransport(long controlAddress, long value);
    /**
     * Returns the new transport handle. nativeVoeAddress itself is not changed.
     */
    public long resetTransport(final long value) {
    	return resetTransport(nativeVoeAddress, value);
    }

    /**
    * 把录制的文件当做麦克风输入。
    */
	private static native boolean startPlayingFileAsMicrophone(long controlAddress, final String fileName, final boolean loop, final boolean mixWithMicrophone);
    /**
     * loop and mixWithMicrophone are passed through to native code.
     */
    public boolean startPlayingFileAsMicrophone(final String fileName, final boolean loop, final boolean mixWithMicrophone) {
    	return startPlayingFileAsMicrophone(nativeVoeAddress, fileName, loop, mixWithMicrophone);
    }

    /**
    * 启动录制麦克风数据。
    */

	private static native boolean startRecordingMicrophone(long controlAddress, final String fileName);
    public boolean startRecordingMicrophone(final String fileName) {
    	return startRecordingMicrophone(nativeVoeAddress, fileName);
    }


    /**
    * 停止录制麦克风数据。
    */

	private static native boolean stopRecordingMicrophone(long controlAddress);
    public boolean stopRecordingMicrophone() {
    	return stopRecordingMicrophone(nativeVoeAddress);
    }

    /**
     * 启动录制本地混音数据。
     */

	private static native boolean startRecordingPlayout(long controlAddress, final String fileName);
    public boolean startRecordingPlayout(final String fileName) {
    	return startRecordingPlayout(nativeVoeAddress, fileName);
    }


    /**
     * 停止录制本地混音数据。
     */

	private static native boolean stopRecordingPlayout(long controlAddress);
    public boolean stopRecordingPlayout() {
    	return stopRecordingPlayout(nativeVoeAddress);
    }

    /**
     * 停止把录制的文件当做麦克风输入
     */
	private static native boolean stopPlayingFileAsMicrophone(long controlAddress);
    public boolean stopPlayingFileAsMicrophone() {
    	return stopPlayingFileAsMicrophone(nativeVoeAddress);
    }
    
    private static native boolean getLoudspeaker(long controlAddress);
    public boolean getLoudspeaker() {
    	return getLoudspeaker(nativeVoeAddress);
    }
    private static native boolean setLoudspeaker(long controlAddress, final boolean isOn);
    public boolean setLoudspeaker(final boolean isOn) {
    	return setLoudspeaker(nativeVoeAddress, isOn);
    }
    
    private static native boolean setMute(long controlAddress, final boolean isMute);
    /**
     * Registers the capture callback with this engine's native handle.
     */
    public boolean setAvCaptureCallBack(final AvCaptureCallBack avCaptureCallBack) {
    	return setAvCaptureCallBack(nativeVoeAddress, avCaptureCallBack);
    }
    
    
    private static native boolean setAvCaptureCallBack(long controlAddress, final AvCaptureCallBack avCaptureCallBack);
    /**
     * All parameters travel as one JSON string. Parsing happens in native code.
     */
    public boolean setParam(final String jsonParam) {
    	return setParam(nativeVoeAddress, jsonParam);
    }
    
    private static native boolean setParam(long controlAddress, final String jsonParam);

}
