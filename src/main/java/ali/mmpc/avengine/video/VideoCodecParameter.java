/*
 * Holds the bitrate bounds, frame rate and qp for a codec; accessor names differ from field names,
 * so getFps reads maxFR and getBpsInit reads initBR.
 */
package ali.mmpc.avengine.video;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class VideoCodecParameter {
	/**
	 * Argument order is min, init and max bitrate, then fps, then qp: 128, 256, 360, 15 and 38;
	 * setters on this shared instance change it for every user.
	 */
	public final static VideoCodecParameter defaultPara = new VideoCodecParameter(128, 256, 360, 15, 38);
	int maxFR;
	int initBR;
	int minBR;
	int maxBR;
	int qp;

	public int getFps() {
		return maxFR;
	}

	public void setFps(int fps) {
		this.maxFR = fps;
	}

	public int getBpsMin() {
		return minBR;
	}

	public void setBpsMin(int bpsMin) {
		this.minBR = bpsMin;
	}

	public int getBpsInit() {
		return initBR;
	}

	public void setBpsInit(int bpsInit) {
		this.initBR = bpsInit;
	}

	public int getBpsMax() {
		return maxBR;
	}

	public void setBpsMax(int bpsMax) {
		this.maxBR = bpsMax;
	}

	public int getQp() {
		return qp;
	}

	public void setQp(int qp) {
		this.qp = qp;
	}

	public VideoCodecParameter(int bpsMin, int bpsInit, int bpsMax, int fps, int qp) {
		maxFR = fps;
		initBR = bpsInit;
		minBR = bpsMin;
		maxBR = bpsMax;
		this.qp = qp;
	}

	@Override
	public String toString() {
		// Prints the fields under their own names (maxFR, initBR and so on), not under the
		// accessor names.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
