/*
 * Frame sizes as constants, each holding its width and height, with lookups by exact size or by
 * name and an aspect-ratio check; failed lookups return unKnownFrameType, whose size is 0x0.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoFrameType {
	w90p(160, 90), qcif(176, 144), w144p(256, 144), h192p(256, 192), w180p(320, 180), qvga(320, 240), w216p(384,
			216), cif(352, 288), w270p(480, 270), w288p(512, 288), hvga(480, 360), h384p(512, 384), w360p(
					640, 360), vga(640, 480), fcif(
							704, 576), qfhd(960, 540), hd(1280, 720), fhd(1920, 1080), unKnownFrameType(0, 0);

	/**
	 * qvga, 320x240, which is also the frame size a new VideoCapability starts with.
	 */
	public static final VideoFrameType defaultVideoFrameType = VideoFrameType.qvga;

	VideoFrameSize frameSize;

	VideoFrameType(int w, int h) {
		this.frameSize = new VideoFrameSize(w, h);
	}

	public VideoFrameSize getFrameSize() {
		return this.frameSize;
	}

	/**
	 * Cross-multiplies instead of dividing: hd (1280x720) against 1920x1080 gives 1280*1080 =
	 * 720*1920 = 1382400, so true; zero or negative sizes give false.
	 */
	public boolean isSameRatio(int w, int h) {
		return (w > 0 && h > 0 && frameSize.getWidth() * h == frameSize.getHeight() * w);
	}

	/**
	 * Returns the first constant in declaration order with equal width and height; a null argument
	 * throws inside VideoFrameSize.equals.
	 */
	public static VideoFrameType fromFrameSize(VideoFrameSize frameSize) {
		for (VideoFrameType t : VideoFrameType.values()) {
			if (t.frameSize.equals(frameSize)) {
				return t;
			}
		}

		return VideoFrameType.unKnownFrameType;
	}

	public static String[] names() {
		String[] arrayNames = new String[VideoFrameType.values().length];
		int idx = 0;
		for (VideoFrameType mode : VideoFrameType.values()) {
			arrayNames[idx++] = mode.name();
		}
		return arrayNames;
	}

	public static List<String> toList() {
		List<String> list = new ArrayList<String>();

		for (VideoFrameType mode : VideoFrameType.values()) {
			list.add(mode.name());
		}

		return list;
	}

	/**
	 * Lowercases the name first, so "HD" gives hd; the camel-case name "unKnownFrameType" never
	 * matches, but the lookup still falls back to that same constant.
	 */
	public static VideoFrameType from(String name) {
		if (name != null) {
			for (VideoFrameType type : VideoFrameType.values()) {
				if (type.name().equals(name.toLowerCase())) {
					return type;
				}
			}

			return VideoFrameType.unKnownFrameType;
		} else {
			return VideoFrameType.unKnownFrameType;
		}
	}

	public boolean isSupported() {
		return true;
	}

	/**
	 * Every constant reports itself supported, so this returns all of them, unKnownFrameType
	 * included.
	 */
	public static List<VideoFrameType> getSupported() {
		List<VideoFrameType> list = new ArrayList<VideoFrameType>();
		for (VideoFrameType t : VideoFrameType.values()) {
			if (t.isSupported()) {
				list.add(t);
			}
		}
		return list;
	}
}
