/*
 * Gives one chip profile fixed settings over AbstractCpuChip: recording hint on, no
 * hardware-render support check, and NV21 both as the reported pixel format and as the requested
 * camera preview format.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import android.graphics.ImageFormat;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class RockchipRk3368 extends AbstractCpuChip implements CpuChip {

	@Override
	public boolean isSetRecordingHint() {
		return true;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	@Override
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV21;
	}

	@Override
	public int getPreviewFormat() {
		return ImageFormat.NV21;
	}
}
