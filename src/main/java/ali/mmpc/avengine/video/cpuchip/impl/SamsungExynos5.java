/*
 * Overrides AbstractCpuChip for one chip profile: recording hint on, no hardware-render support
 * check, captured bitmaps not reversed and NV12 pixel format, while the preview format is left to
 * the inherited implementation.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;
import ali.mmpc.util.AnnotationUtils;

public class SamsungExynos5 extends AbstractCpuChip implements CpuChip {

	@Override
	public boolean isSetRecordingHint() {
		return true;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	@AnnotationUtils.PrintMethod
	@Override
	public boolean isReverseCameraCaputuredBitmap() {
		return false;
	}

	@Override
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV12;
	}
	
}
