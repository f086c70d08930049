package ali.mmpc.avengine.audio;

/**
 * codecType arrives as a plain int here, not as an AudioCodecType value.
 */
public interface AudioObserver {

	/**
	 * Audio statistical information
	 *
	 * @param quality
	 *            (0~1)
	 * @param loss
	 *            packet loss ratio in 255:n, n=0~255
	 * @param rtt
	 *            round trip time
	 * @param jitter
	 *            inter arrival jitter
	 * @param ssrc
	 * @param level
	 *            audio output level(0~9)
	 * @param channel
	 *            : 0 audio call
	 */
	void onAudioStats(int channel, int ssrc, float quality, int loss, int rtt,
			int jitter, int level, int codecType);
}
