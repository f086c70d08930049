/*
 * Static helpers that tune Android Camera.Parameters for video capture. They take the frame rate
 * from the codec property table, choose a preview fps range or a fixed preview rate, and match the
 * preview size to the requested frame type. They also enable continuous-video focus and
 * stabilization when the camera reports support. Each writes only into the passed Parameters and,
 * where given, the capture capability.
 */
package ali.mmpc.util;

import ali.mmpc.avengine.video.VideoCodecParameter;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameSize;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoProperty;
import ali.mmpc.avengine.video.cpuchip.CpuChipProxy;

import android.hardware.Camera;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.webrtc.videoengine.CaptureCapabilityAndroid;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

public class AdCameraUtils {
	
	private static final Logger logger = LoggerUtil.getLogger("mmpj_camera");

	/*
	 * Returns the codec frame rate for the target frame type; the device's
	 * supported maximum is only logged.
	 */
	public static int getMaxFrameRate(boolean frontCamera, VideoFrameType targetFrameType, 
			VideoFrameRateType frType, int captureWidth, int captureHeight) {
		int maxFramerate = VideoCaptureDeviceInfoAndroid.getSupportedMaxFramerate(captureWidth, captureHeight, frontCamera);
		logger.debug("device supporting maxFramerate " + maxFramerate + " fps");
		if (maxFramerate < frType.getFrameRate()) {
			logger.debug((frontCamera ? "Front" : "Back") + " camera can not support high frame rate " + frType.getFrameRate());
		}
		VideoCodecParameter codecParameter = VideoProperty.query(targetFrameType,  frType);
		return codecParameter.getFps();
	}
	
	/*
	 * Picks the first supported preview fps range containing the target rate
	 * (falling back to the first range), or uses setPreviewFrameRate when the
	 * chip requires it or no ranges are reported.
	 */
	public static void adjustFrameRate(CaptureCapabilityAndroid currentCapability, Camera.Parameters parameters, int targetFrameRate) {
		logger.debug("target fps " + targetFrameRate);
		
		List<int[]> listFpsRange = parameters.getSupportedPreviewFpsRange();
		
		// True when the camera reports no fps ranges, as a null or empty list.
		boolean isPreviewFpsRangeEmpty = listFpsRange == null || (listFpsRange.size() == 0) ? true : false;
		
		if (!CpuChipProxy.getCpuChip().isSetPreviewFrameRate() && !isPreviewFpsRangeEmpty) {
			// fps ranges are expressed in frames per 1000 seconds
			int frameRateInMs = targetFrameRate * 1000;
			
			int fpsMin;
			int fpsMax;
			int maxFPS;
			
			Iterator<int[]> itFpsRange = listFpsRange.iterator();
			// The first range is the initial choice; next() cannot fail because the list was
			// checked non-empty.
			int[] fpsRange = itFpsRange.next();
						
			fpsMin = fpsRange[0];
			fpsMax = fpsRange[1];
			// If the first range contains the target, maxFPS keeps the capability's current value;
			// otherwise it is fpsMin rounded up to whole fps, e.g. fpsMin 7500 gives
			// (7500+999)/1000 = 8.
			if (frameRateInMs >= fpsMin && frameRateInMs <= fpsMax) {
				maxFPS = currentCapability.maxFPS;
			}else {
				// TODO: not take care for fpsMax
				maxFPS = (fpsMin + 999) / 1000; 
			}
			logger.debug("fpsRange[0] fpsMin " + fpsMin + " fpsMax " + fpsMax);
			// Switches to the first later range containing the target and sets maxFPS to the
			// target. For target 15 with ranges [7000,30000] and [15000,15000], [15000,15000] is
			// chosen although the first range already contains 15000.
			while (itFpsRange.hasNext()) {
				fpsRange = itFpsRange.next();
				int curFpsMin = fpsRange[0];
				int curFpsMax = fpsRange[1];
				logger.debug("fpsRange[] fpsMin " + curFpsMin + " fpsMax " + curFpsMax);
				if (curFpsMin <= frameRateInMs && frameRateInMs <= curFpsMax) {
					fpsMin = fpsRange[0];
					fpsMax = fpsRange[1];
					maxFPS = targetFrameRate;
					break;
				}
			}
			
			currentCapability.maxFPS = maxFPS;
			parameters.setPreviewFpsRange(fpsMin, fpsMax);
			
			logger.debug("parameters  setPreviewFpsRange: " + fpsMin + "," + fpsMax);			
			logger.debug("adjust video frame rate, desired fps: " + maxFPS);

		}else {
			// Used when the chip needs the fixed-rate call or no ranges are known; the target is
			// applied unchanged.
			logger.warn("setPreviewFrameRate" + targetFrameRate + " fps");
			currentCapability.maxFPS = targetFrameRate;
			parameters.setPreviewFrameRate(targetFrameRate);
		}		
	}
	
	/**
	 * Returns the frame type to encode with and writes the chosen preview size into cap and
	 * parameters. It first seeks a supported size whose frame type equals the target. Failing
	 * that, the size with the smallest |dw|+|dh| is taken if that sum is below 880; otherwise the
	 * try size is halved, rounding up, and both searches repeat. Example with only 640x480
	 * supported and no type match: 1280x720 gives 880, not below it, so the try becomes 640x360,
	 * sum 120, selecting 640x480.
	 */
	public static VideoFrameType resizeFrameType(CaptureCapabilityAndroid cap, Camera.Parameters parameters) {
		int requestWidth = cap.width;
		int requestHeight = cap.height;
		
		VideoFrameType targetFrameType =  VideoFrameType.fromFrameSize(new VideoFrameSize(requestWidth, requestHeight));
		VideoFrameType codingFrameType = targetFrameType;
		logger.debug("target camera preview size: "  + targetFrameType);
		
		int tryWidth = requestWidth;
		int tryHeight = requestHeight;
		
		boolean foundMatch = false;
		
		List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
		
		while (true) {
			for (Camera.Size size : sizeList) {
				VideoFrameType type = VideoFrameType.fromFrameSize(
						new VideoFrameSize(size.width, size.height));
				
				logger.debug(type + ", " + "width :" + size.width + " , height: " + size.height);
				
				if (type == targetFrameType) {
		
					cap.width = size.width;
					cap.height = size.height;
					
					
					codingFrameType = VideoFrameType.fromFrameSize(
							new VideoFrameSize(size.width, size.height));
					
					foundMatch = true;
					logger.debug("camera supporting " + type);
					break;
				}
			}
			
			if (foundMatch) {
				break;
			}
			
			// closest supported size by sum of absolute differences
			double sad_min = Double.MAX_VALUE;
			double sad_threshold = 880; // ugly magic number
			
			int sad_width = 0;
			int sad_height = 0;
					
			for (Camera.Size size : sizeList) {
				double sad = Math.abs(size.width - tryWidth)
						   + Math.abs(size.height - tryHeight);
				if (sad < sad_min) {
					sad_min = sad;
					sad_width = size.width;
					sad_height = size.height;
				}
			}
			if (sad_min < sad_threshold) {				
				cap.width = sad_width;
				cap.height = sad_height;
				// The coding type follows the try size, not the chosen camera size, so encoder and
				// preview dimensions can differ.
				codingFrameType = VideoFrameType.fromFrameSize(
						new VideoFrameSize(tryWidth, tryHeight));
				logger.debug("resize camera preview size, width:" +  cap.width +  " height " + cap.height);
				break;
			}else {		
				// halve the requested size (rounding up) and retry
				tryWidth = (tryWidth+1) >> 1;
				tryHeight = (tryHeight+1) >> 1;
				
				targetFrameType = VideoFrameType.fromFrameSize(
						new VideoFrameSize(tryWidth, tryHeight));
				continue;
			}
		}
		
		parameters.setPreviewSize(cap.width, cap.height);
		logger.debug("set camera preview size: "  + cap.width + "," + cap.height);
		
		return codingFrameType;
	}
	
	public static void  tuneContinuousVideoFocusMode(Camera.Parameters parameters) {
		List<String> focusModes = parameters.getSupportedFocusModes();
		// A null list or one lacking continuous-video leaves the focus mode unchanged.
		if ((focusModes != null) && (focusModes.indexOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) >= 0)) {
			logger.debug("Camera is supporting FOCUS_MODE_CONTINUOUS_VIDEO");
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
	}
	
	public static void tuneVideoStabilization(Camera.Parameters parameters) {
		// Any value other than exactly "true", including null, leaves stabilization unchanged.
		String vstab = parameters.get("video-stabilization-supported");
	    if ("true".equals(vstab)) {
	  	  logger.debug("Camera is supporting video-stabilization");
	  	  parameters.set("video-stabilization", "true");
	    }
	}

}
