/*
 * Overrides AbstractCpuChip with fixed answers for one chip profile: preview format code 1024,
 * NV12 pixel format, recording hint on and no hardware-render support check.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class SamsungExynos4412 extends AbstractCpuChip implements CpuChip {

	@Override
	public int getPreviewFormat() {
		return 1024;
	}

	@Override
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV12;
	}

	@Override
	public boolean isSetRecordingHint() {
		return true;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

}
