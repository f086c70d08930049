/*
 * Overrides AbstractCpuChip for one chip profile: captured bitmaps are not reversed, the pixel
 * format is NV21 and no hardware-render support check runs.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class SoftwinnerA20 extends AbstractCpuChip implements CpuChip {

	@Override
	public boolean isReverseCameraCaputuredBitmap() {
		return false;
	}

	@Override
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV21;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

}
