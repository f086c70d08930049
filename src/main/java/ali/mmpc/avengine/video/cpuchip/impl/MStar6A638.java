/*
 * Uses YV12 for preview and pixel format, sets the recording hint and preview frame rate, and
 * skips the hardware render check; alignment and buffer sizing restate the base rules.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

import android.graphics.ImageFormat;

public class MStar6A638 extends AbstractCpuChip implements CpuChip {

	@Override
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoYV12;
	}

	@Override
	public int getPreviewFormat() {
		return ImageFormat.YV12;
	}

	@Override
	public int getBitsPerPixel() {
		// Takes the depth from the preview format, 12 bits for YV12, so a 640x480 callback buffer
		// is 640*480*12/8 = 460800 bytes.
		return ImageFormat.getBitsPerPixel(getPreviewFormat());
	}

	@Override
	public int getAlignedWidth() {
		return 0;
	}

	@Override
	public int getAlignedHeight() {
		return 0;
	}

	@Override
	public int getCallbackBufferSize(int width, int height) {
		return ((width * height) * getBitsPerPixel()) >> 3;
	}

	@Override
	public boolean isSetRecordingHint() {
		return true;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	
	@Override
	public boolean isSetPreviewFrameRate() {
		return true;
	}
}
