/*
 * Immutable set of nine audio transport counters, such as loss, jitter, round-trip time and bytes
 * and packets sent and received, delivered through AudioEngineObserver.onAudioStats.
 */
package ali.mmpc.avengine;

/**
 * Class to pass on statistics for Audio.
 */
public class AudioStatistics {
	public final int fractionLost;
	public final int cumulativeLost;
	public final int extendedMax;
	public final int jitterSamples;
	public final int rttMs;
	public final int bytesSent;
	public final int packetsSent;
	public final int bytesReceived;
	public final int packetsReceived;
	
	/**
	 * Private constructor, so no other Java class can build one; values are stored without checks.
	 */
	private AudioStatistics(final int fractionLost, final int cumulativeLost,
			final int extendedMax, final int jitterSamples, final int rttMs,
			int bytesSent, final int packetsSent, int bytesReceived, final int packetsReceived){
		this.fractionLost = fractionLost;
		this.cumulativeLost = cumulativeLost;
		this.extendedMax = extendedMax;
		this.jitterSamples = jitterSamples;
		this.rttMs = rttMs;
		this.bytesSent = bytesSent;
		this.packetsSent = packetsSent;
		this.bytesReceived = bytesReceived;
		this.packetsReceived = packetsReceived;
	}

}
