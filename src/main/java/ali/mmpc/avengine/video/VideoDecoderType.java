/*
 * Lists the decoder types; only hwh264 checks the device, and it probes the hardware H.264 decoder
 * each time its isSupported runs.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoDecoderType {
	vpx, hwh264 {
		@Override
		public boolean isSupported() {
			return VideoCapabilityUtils.isSupportedHwH264Decoder();
		}
	},
	swh264;

	public static final VideoDecoderType defaultVideoDecoderType = VideoDecoderType.vpx;

	public boolean isSupported() {
		return true;
	}

	/**
	 * Returns the supported types in declaration order, for example [vpx, swh264] on a device
	 * without hardware decoding.
	 */
	public static List<VideoDecoderType> getSupported() {
		List<VideoDecoderType> list = new ArrayList<VideoDecoderType>();
		for (VideoDecoderType t : VideoDecoderType.values()) {
			if (t.isSupported()) {
				list.add(t);
			}
		}
		return list;
	}
}
