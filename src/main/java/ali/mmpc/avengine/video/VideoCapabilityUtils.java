/*
 * Builds the video encoder and decoder capabilities this client offers, picking codec, frame size
 * and frame rate from the client type, the detected CPU chip and the CPU core count. The list
 * methods add a hardware H.264 entry first only for TV clients whose hardware supports it, then
 * add software entries scaled by core count. Hardware support comes from the per-chip object when
 * the chip is known, otherwise from a MediaCodec probe. The core count is stored in a static field
 * by whichever method runs first and reused after that.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.avengine.video.cpuchip.CpuChipProxy;
import ali.mmpc.avengine.video.cpuchip.CpuChipType;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.util.MmpcUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCapabilityUtils {
	/**
	 * Zero means the count has not been read yet, so every method that needs it fetches it lazily;
	 * if the lookup itself returns 0, it is queried again on the next call.
	 */
	private static int numberCpuCores = 0;
	/**
	 * Entries are added in a fixed order: optional hardware H.264, then VPX, then software H.264
	 * only when hardware H.264 encoding is unsupported. For example, a non-TV client with 4 cores
	 * and no hardware encoder gets VPX 360p at 15 fps, then H.264 360p at 15 fps.
	 */
	public static List<VideoCapability> getEncoderCapablity() {
		List<VideoCapability> listVideoCap = new ArrayList<VideoCapability>();
		boolean supportHw264 = isSupportedHwH264Encoder();

		ConferenceClientType userType = P2PSettings.getInstance().getSelfConferenceClientType();
		CpuChipType chipType = MmpcUtils.getCpuChipType();

		// The hardware entry is only for TV clients, and the chip sets its size; chips not listed
		// fall through to QVGA at 15 fps.
		if (userType == ConferenceClientType.TV && supportHw264) {
			VideoCapability cap = new VideoCapability();
			cap.setEncoderType(VideoEncoderType.h264);
			switch (chipType) {
			case allwinner_a31:
			case samsung_exynos4412:
			case samsung_exynos5:
			case mstar_napoli:
			case mediatek8127:
			case mediatek8135:
			case mediatek8685a:
			case mediatek6592:
			case rockchip_rk3188:
			case rockchip_rk3288:
			case hisi3798c:
			case nvidia_K1:
				cap.setFrameType(VideoFrameType.hd);
				cap.setFramerateType(VideoFrameRateType.fps25);
				break;
			case allwinner_a20: // not support hd encoding
			case allwinner_a31s:
			case amlogic_m8:
			case realtek1195:
			case realtek298x:
				cap.setFrameType(VideoFrameType.w360p);
				cap.setFramerateType(VideoFrameRateType.fps15);
				break;
			case unknown:
			default:
				cap.setFrameType(VideoFrameType.qvga);
				cap.setFramerateType(VideoFrameRateType.fps15);
				break;
			}

			listVideoCap.add(cap);
		}

		if (numberCpuCores == 0) {
			numberCpuCores = MmpcUtils.getNumberCpuCores();
		}
		VideoCapability cap = new VideoCapability();
		cap.setEncoderType(VideoEncoderType.vpx);
		// More than two cores gives 360p, exactly two gives 270p, and anything lower, including a
		// count of 0, gives 180p, all at 15 fps.
		if (numberCpuCores > 2) {
			cap.setFrameType(VideoFrameType.w360p);
			cap.setFramerateType(VideoFrameRateType.fps15);
		} else if (numberCpuCores == 2) {
			cap.setFrameType(VideoFrameType.w270p);
			cap.setFramerateType(VideoFrameRateType.fps15);
		} else {
			cap.setFrameType(VideoFrameType.w180p);
			cap.setFramerateType(VideoFrameRateType.fps15);
		}
		listVideoCap.add(cap);

		// Software H.264 is offered only when hardware H.264 encoding is not supported, and it
		// uses the same core-based sizes as VPX.
		if (!supportHw264) {
			cap = new VideoCapability();
			cap.setEncoderType(VideoEncoderType.h264);
			if (numberCpuCores > 2) {
				cap.setFrameType(VideoFrameType.w360p);
				cap.setFramerateType(VideoFrameRateType.fps15);
			} else if (numberCpuCores == 2) {
				cap.setFrameType(VideoFrameType.w270p);
				cap.setFramerateType(VideoFrameRateType.fps15);
			} else {
				cap.setFrameType(VideoFrameType.w180p);
				cap.setFramerateType(VideoFrameRateType.fps15);
			}
			listVideoCap.add(cap);
		}
		return listVideoCap;
	}

	/**
	 * The hardware H.264 entry is optional and for TV clients only, while the VPX and software
	 * H.264 entries are always added. For example, 2 cores gives VPX VGA at 30 fps and software
	 * H.264 VGA at 30 fps.
	 */
	public static List<VideoCapability> getDecoderCapablity() {
		List<VideoCapability> listVideoCap = new ArrayList<VideoCapability>();
		boolean supportHw264 = isSupportedHwH264Decoder();

		ConferenceClientType userType = P2PSettings.getInstance().getSelfConferenceClientType();
		CpuChipType chipType = MmpcUtils.getCpuChipType();

		if (userType == ConferenceClientType.TV && supportHw264) {
			VideoCapability cap = new VideoCapability();
			cap.setDecoderType(VideoDecoderType.hwh264);
			// Only allwinner_a20 is limited to HD; every other chip, unknown included, gets full
			// HD at 30 fps.
			switch (chipType) {
			case allwinner_a20:
				cap.setFrameType(VideoFrameType.hd);
				cap.setFramerateType(VideoFrameRateType.fps30);
				break;
			default:
				cap.setFrameType(VideoFrameType.fhd);
				cap.setFramerateType(VideoFrameRateType.fps30);
				break;
			}
			listVideoCap.add(cap);
		}

		if (numberCpuCores == 0) {
			numberCpuCores = MmpcUtils.getNumberCpuCores();
		}

		VideoCapability cap = new VideoCapability();
		cap.setDecoderType(VideoDecoderType.vpx);
		if (numberCpuCores > 2) {
			cap.setFrameType(VideoFrameType.hd);
			cap.setFramerateType(VideoFrameRateType.fps30);
		} else {
			cap.setFrameType(VideoFrameType.vga);
			cap.setFramerateType(VideoFrameRateType.fps30);
		}
		listVideoCap.add(cap);

		cap = new VideoCapability();
		cap.setDecoderType(VideoDecoderType.swh264);
		if (numberCpuCores > 2) {
			cap.setFrameType(VideoFrameType.hd);
			cap.setFramerateType(VideoFrameRateType.fps30);
		} else if (numberCpuCores == 2) {
			cap.setFrameType(VideoFrameType.vga);
			cap.setFramerateType(VideoFrameRateType.fps30);
		} else {
			cap.setFrameType(VideoFrameType.qvga);
			cap.setFramerateType(VideoFrameRateType.fps30);
		}
		listVideoCap.add(cap);

		return listVideoCap;
	}

	/**
	 * Returns true only for these three chips; every other chip, unknown included, returns false.
	 */
	public static boolean blackListNotSupportHDVideoEncoding() {
		CpuChipType chipType = MmpcUtils.getCpuChipType();
		if (chipType == CpuChipType.allwinner_a20 || chipType == CpuChipType.amlogic_m8
				|| chipType == CpuChipType.allwinner_a31s) {
			return true;
		}

		return false;
	}

	public static boolean isSupportedHwH264Decoder() {
		CpuChipType chipType = MmpcUtils.getCpuChipType();
		// A known chip answers through its proxy object; an unknown chip falls back to the
		// MediaCodec decode query.
		boolean supportHwDecoder = (chipType != CpuChipType.unknown) ? CpuChipProxy.getCpuChip().doSupportHwDecoder()
				: MediaCodecAvcCapability.supportHwDecode();
		return supportHwDecoder;
	}

	public static boolean isSupportedHwH264Encoder() {
		CpuChipType chipType = MmpcUtils.getCpuChipType();
		boolean supportHwEncoder = false;
		if (chipType != CpuChipType.unknown) {
			supportHwEncoder = CpuChipProxy.getCpuChip().doSupportHwEncoder();
		} else {
			// The probe returns a color format array, and support is assumed whenever it is
			// non-null, even if the array is empty.
			int[] colorFmtList = MediaCodecAvcCapability.supportHwEncode();
			supportHwEncoder = (colorFmtList != null);
		}
		return supportHwEncoder;
	}

	/**
	 * Returns a single VPX entry sized the same way as the VPX entry in getDecoderCapablity.
	 */
	public static VideoCapability getDefaultDecoderCapablity() {
		if (numberCpuCores == 0) {
			numberCpuCores = MmpcUtils.getNumberCpuCores();
		}

		VideoCapability cap = new VideoCapability();
		cap.setDecoderType(VideoDecoderType.vpx);
		if (numberCpuCores > 2) {
			cap.setFrameType(VideoFrameType.hd);
			cap.setFramerateType(VideoFrameRateType.fps30);
		} else {
			cap.setFrameType(VideoFrameType.vga);
			cap.setFramerateType(VideoFrameRateType.fps30);
		}

		return cap;
	}

	/**
	 * Unlike the VPX entry in getEncoderCapablity, more than two cores gives 360p at 20 fps and
	 * anything else gives QVGA at 15 fps, so a two-core device gets QVGA here instead of 270p.
	 */
	public static VideoCapability getDefaultEncoderCapablity() {
		if (numberCpuCores == 0) {
			numberCpuCores = MmpcUtils.getNumberCpuCores();
		}
		VideoCapability cap = new VideoCapability();
		cap.setEncoderType(VideoEncoderType.vpx);
		if (numberCpuCores > 2) {
			cap.setFrameType(VideoFrameType.w360p);
			cap.setFramerateType(VideoFrameRateType.fps20);
		} else {
			cap.setFrameType(VideoFrameType.qvga);
			cap.setFramerateType(VideoFrameRateType.fps15);
		}

		return cap;
	}
}
