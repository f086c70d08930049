/*
 * Sets the recording hint, skips the render check, and reports NV12 as the pixel format while the
 * preview stays NV21.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

import android.graphics.ImageFormat;

public class RockchipRk3188 extends AbstractCpuChip implements CpuChip {

	public boolean isSetRecordingHint() {
		return true;
	}

	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV12;
	}

	public int getPreviewFormat() {
		return ImageFormat.NV21;
	}

}
