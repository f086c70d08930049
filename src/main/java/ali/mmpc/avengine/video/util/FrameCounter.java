/*
 * Measures how fast frames arrive: each updateIncomingFrameSamples call counts one frame, and
 * after at least five seconds the period's average rate is stored for getActualFrameRate, logged,
 * and a new period begins. The first call or reset opens a period.
 */
package ali.mmpc.avengine.video.util;

import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class FrameCounter {
	
	public final static Logger logger = LoggerUtil.getLogger("mmpj_ave");

	final long stat_period_in_ms = 5 * 1000;
	long startTime = 0;

	long countFrames = 0;
	float actualFrameRate = 0;
	boolean needInit = true;

	public FrameCounter() {
		needInit = true;
	}

	public long updateIncomingFrameSamples() {
		long currentTime = System.currentTimeMillis();
		if (needInit) {
			init(currentTime);

			needInit = false;
		}

		long elapsedTime = currentTime - startTime;
		countFrames++;
		// count including this frame, returned even when the period resets below
		long frameCount = countFrames;
		if (elapsedTime >= stat_period_in_ms) {
			// E.g. 150 frames in 5000 ms gives 1000*150/5000 = 30.0 fps, with the product done in
			// long before the float division.
			actualFrameRate = 1000 * countFrames / (float) (elapsedTime);
			
			logger.debug("camera outgoing framerate " + actualFrameRate + " fps");

			startTime = currentTime;
			countFrames = 0;
		}

		return frameCount;
	}


	public float getActualFrameRate() {
		return actualFrameRate;
	}

	public void reset() {
		long nowMs = System.currentTimeMillis();
		init(nowMs);
	}

	private void init(long _now) {
		countFrames = 0;
		actualFrameRate = 0;
		startTime = _now;
	}
}
