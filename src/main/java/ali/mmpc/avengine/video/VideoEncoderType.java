/*
 * Encoder types with integer ids; lookups by name and by index both fall back to vpx, the default,
 * when nothing matches.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoEncoderType {
	vpx(0), h264(1);

	public static final VideoEncoderType defaultVideoEncoderType = VideoEncoderType.vpx;

	private int id;

	VideoEncoderType(int _id) {
		this.id = _id;
	}

	public int getValue() {
		return id;
	}

	public static List<String> toList() {
		List<String> list = new ArrayList<String>();

		for (VideoEncoderType mode : VideoEncoderType.values()) {
			list.add(mode.name());
		}

		return list;
	}

	public static String[] names() {
		String[] arrayNames = new String[VideoEncoderType.values().length];
		int idx = 0;
		for (VideoEncoderType mode : VideoEncoderType.values()) {
			arrayNames[idx++] = mode.name();
		}
		return arrayNames;
	}

	/**
	 * Lowercases the input first, so "H264" gives h264; a null string throws from toLowerCase.
	 */
	public static VideoEncoderType from(String typeStr) {
		for (VideoEncoderType type : VideoEncoderType.values()) {
			if (type.name().equals(typeStr.toLowerCase())) {
				return type;
			}
		}

		return VideoEncoderType.vpx;
	}

	/**
	 * Uses declaration order, which matches the ids: 1 gives h264, and 2 or a negative index gives
	 * vpx.
	 */
	public static VideoEncoderType from(int index) {
		int valueCount = VideoEncoderType.values().length;

		if (0 <= index && index < valueCount) {
			return VideoEncoderType.values()[index];
		}
		return VideoEncoderType.vpx;
	}
}
