/*
 * Frame rates as constants that carry frames per second, looked up by exact rate or exact name,
 * with fps15 as the fallback. Every constant reports itself supported, so getSupported returns all
 * six in declaration order.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoFrameRateType {
	fpsMin(5), fps10(10), fps15(15), fps20(20), fps25(25), fps30(30) {
		@Override
		public boolean isSupported() {
			return true;
		}
	};
	public static final VideoFrameRateType defaultFps = VideoFrameRateType.fps15;
	/**
	 * Must stay after defaultFps: static fields initialize in textual order, so declaring this one
	 * first would copy a null.
	 */
	public static final VideoFrameRateType defaultVideoFrameRateType = VideoFrameRateType.defaultFps;
	/**
	 * Each constructor call overwrites this initializer, so every constant holds the rate passed
	 * to it.
	 */
	int frameRate = 15;

	VideoFrameRateType(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public static String[] names() {
		String[] arrayNames = new String[VideoFrameRateType.values().length];
		int idx = 0;
		for (VideoFrameRateType mode : VideoFrameRateType.values()) {
			arrayNames[idx++] = mode.name();
		}
		return arrayNames;
	}

	/**
	 * Needs an exact match: 30 gives fps30, while 24 gives fps15.
	 */
	public static VideoFrameRateType from(int fps) {
		for (VideoFrameRateType type : VideoFrameRateType.values()) {
			if (type.getFrameRate() == fps) {
				return type;
			}
		}

		return VideoFrameRateType.defaultFps;
	}

	/**
	 * Matching is case-sensitive, unlike the other enums here, so "FPS30" gives fps15.
	 */
	public static VideoFrameRateType from(String typeStr) {
		if (typeStr != null) {
			for (VideoFrameRateType type : VideoFrameRateType.values()) {
				if (type.name().equals(typeStr)) {
					return type;
				}
			}

			return VideoFrameRateType.defaultFps;
		} else {
			return VideoFrameRateType.defaultFps;
		}
	}

	public boolean isSupported() {
		return true;
	}

	public static List<VideoFrameRateType> getSupported() {
		List<VideoFrameRateType> list = new ArrayList<VideoFrameRateType>();
		for (VideoFrameRateType t : VideoFrameRateType.values()) {
			if (t.isSupported()) {
				list.add(t);
			}
		}
		return list;
	}
}
