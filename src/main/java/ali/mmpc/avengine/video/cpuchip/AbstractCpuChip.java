/*
 * Supplies the answers every chip profile inherits: NV21 for preview and pixel format, no
 * alignment, a callback buffer sized from width, height and bits per pixel, mirrored captured
 * bitmaps, hardware decode and encode reported as supported, and a hardware render check
 * requested. It also leaves the recording hint and preview frame rate unset. Subclasses override
 * only the answers that differ for their chip.
 */
package ali.mmpc.avengine.video.cpuchip;

import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.util.AnnotationUtils;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

abstract public class AbstractCpuChip implements CpuChip {

	/**
	 * 默认为NV21
	 */
	private final int defaultImageFormat = ImageFormat.NV21;

	@AnnotationUtils.PrintMethod
	public boolean isReverseCameraCaputuredBitmap() {
		return true;
	}

	@AnnotationUtils.PrintMethod
	public VideoPixelFormatType getVideoPixelFormatType() {
		return VideoPixelFormatType.kVideoNV21;
	}

	@AnnotationUtils.PrintMethod
	public int getPreviewFormat() {
		return defaultImageFormat;
	}

	@AnnotationUtils.PrintMethod
	public int getBitsPerPixel() {
		PixelFormat pixFmt = new PixelFormat();
		// Queries NV21 directly rather than getPreviewFormat(), so a subclass that changes only
		// the preview format still gets NV21's 12 bits; YV12 is also 12 bits, so the YV12
		// subclasses get the same size.
		PixelFormat.getPixelFormatInfo(ImageFormat.NV21, pixFmt);
		return pixFmt.bitsPerPixel;
	}

	/**
	 * 返回0表示摄像头数据不需要对齐
	 */
	@AnnotationUtils.PrintMethod
	public int getAlignedWidth() {
		return 0;
	}

	@AnnotationUtils.PrintMethod
	public int getAlignedHeight() {
		return 0;
	}

	@AnnotationUtils.PrintMethod
	public int getCallbackBufferSize(int width, int height) {
		// Bits for the whole frame are computed in int and the shift divides by 8; e.g. 640x480 at
		// 12 bits is 3686400 >> 3 = 460800 bytes.
		return ((width * height) * getBitsPerPixel()) >> 3;
	}

	@AnnotationUtils.PrintMethod
	public boolean isSetRecordingHint() {
		return false;
	}

	@AnnotationUtils.PrintMethod
	public boolean doNeedCheckSupportHwRender() {
		return true;
	}

	@AnnotationUtils.PrintMethod
	public boolean doSupportHwDecoder() {
		return true;
	}

	@AnnotationUtils.PrintMethod
	public boolean doSupportHwEncoder() {
		return true;
	}

	@AnnotationUtils.PrintMethod
	public boolean isSetPreviewFrameRate() {
		return false;
	}

	public String toString() {
		return AnnotationUtils.getPrintMethodValue(getClass());
	}

}
