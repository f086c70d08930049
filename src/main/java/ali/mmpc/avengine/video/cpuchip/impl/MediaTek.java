/*
 * Uses YV12 for preview and pixel format, sets the recording hint and skips the render check.
 * CpuChipFactory creates no instance of this class; MediaTek6592, 8127 and 8135 repeat these
 * settings.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

import android.graphics.ImageFormat;

public class MediaTek extends AbstractCpuChip implements CpuChip {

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
		return VideoPixelFormatType.kVideoYV12;
	}

	@Override
	public int getPreviewFormat() {
		return ImageFormat.YV12;
	}
}
