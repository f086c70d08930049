/*
 * Uses a YV12 preview but reports I420 as the pixel format, turns off bitmap mirroring, sets the
 * recording hint and skips the render check; alignment and buffer size follow the base rules.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

import android.graphics.ImageFormat;

public class RealTek298X extends AbstractCpuChip implements CpuChip {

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
		return VideoPixelFormatType.kVideoI420;
	}

	public int getPreviewFormat() {
		return ImageFormat.YV12;
	}

}
