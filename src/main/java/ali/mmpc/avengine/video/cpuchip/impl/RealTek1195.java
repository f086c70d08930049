/*
 * Carries the same settings as RealTek: NV12 pixel format over the inherited NV21 preview, 16 for
 * both alignments, no bitmap mirroring, the recording hint on and the render check off.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;
import ali.mmpc.util.MmpcUtils;

public class RealTek1195 extends AbstractCpuChip implements CpuChip {

	private static final int DEVICE_ALGINED_BUFFER_DEFAULT = 16;

	public boolean isReverseCameraCaputuredBitmap() {
		return false;
	}

	public boolean isSetRecordingHint() {
		return true;
	}

	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV12;
	}

	/**
	 * Realtek的采集数据必须16byte对齐
	 */
	public int getAlignedWidth() {
		return DEVICE_ALGINED_BUFFER_DEFAULT;
	}

	public int getAlignedHeight() {
		return DEVICE_ALGINED_BUFFER_DEFAULT;
	}

	/**
	 * 按对齐后的宽、高计算回调缓存大小
	 */
	@Override
	public int getCallbackBufferSize(int width, int height) {
		// The size comes from the dimensions after MmpcUtils.alignPixelBoundary with 16, not from
		// the requested ones, passed through the base width*height*bits/8 formula.
		int aligned_width = MmpcUtils.alignPixelBoundary(width, getAlignedWidth());
		int aligned_height = MmpcUtils.alignPixelBoundary(height, getAlignedHeight());

		return super.getCallbackBufferSize(aligned_width, aligned_height);
	}

}
