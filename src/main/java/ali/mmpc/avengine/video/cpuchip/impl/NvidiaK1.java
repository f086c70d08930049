/*
 * Reports YV12 for preview and pixel format, skips the hardware render check and turns off
 * mirroring of captured bitmaps; the recording hint override repeats the inherited false.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

import android.graphics.ImageFormat;

public class NvidiaK1 extends AbstractCpuChip implements CpuChip {

	public boolean isReverseCameraCaputuredBitmap() {
		return false;
	}

	public boolean isSetRecordingHint() {
		return false;
	}

	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoYV12;
	}

	public int getPreviewFormat() {
		return ImageFormat.YV12;
	}

}
