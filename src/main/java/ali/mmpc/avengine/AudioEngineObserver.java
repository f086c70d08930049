package ali.mmpc.avengine;

import ali.mmpc.avengine.audio.AudioOutputLevelInfo;

import java.util.Vector;

/**
 * Callbacks registered through AudioEngine.setObserver. Energy is reported either as a single
 * level per channel or as a list of AudioOutputLevelInfo.
 */
public interface AudioEngineObserver{
	public void onUpdateAudioEnergy(final int channel, final int energyLevel);
	public void onUpdateAudioEnergy(final int channel, final Vector<AudioOutputLevelInfo> infoLevels);
	public void onAudioStats(final AudioStatistics stats);
	
	/**
	 * Callback function for encoded audio frame
	 * 
	 * @param buffer					encoded audio buffer
	 * @param frameSize					audio buffer size
	 * @param stamp						audio coded timestamp
	 */
	public void onEncodedAudioFrame(final byte[] buffer, final int frameSize, final long stamp);

}
