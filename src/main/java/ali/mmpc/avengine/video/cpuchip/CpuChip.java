/*
 * Defines the per-chip answers the video engine reads about preview and pixel format, buffer
 * sizing and alignment, which camera parameters to set, hardware codec and render support, and
 * bitmap mirroring.
 */
package ali.mmpc.avengine.video.cpuchip;

import ali.mmpc.avengine.video.VideoPixelFormatType;

/* CPU芯片与摄像头参数、属性配置相关 */
public interface CpuChip {

	/* 获取视频像素格式 */
	VideoPixelFormatType getVideoPixelFormatType();

	/* 获取摄像头预览图像的输出格式 */
	int getPreviewFormat();

	/* 获取摄像头图像每像素的位数 */
	int getBitsPerPixel();

	/* 获取摄像头图像的对齐参数 */
	int getAlignedWidth();

	/**
	 * Height counterpart of getAlignedWidth; the base class returns 0, meaning no alignment.
	 */
	int getAlignedHeight();

	/* 在回调前，计算的预设的输出缓存大小 */
	int getCallbackBufferSize(int width, int height);

	/* 是否设置Recording Hint */
	boolean isSetRecordingHint();

	/* 是否设置预览帧率 */
	boolean isSetPreviewFrameRate();

	/* 是否需要检测硬件渲染支持 */
	boolean doNeedCheckSupportHwRender();

	/* 是否支持硬解 */
	boolean doSupportHwDecoder();
	
	/* 是否支持硬编 */
	boolean doSupportHwEncoder();

	/* 摄像头拍摄并保存后的图像做个镜像翻转 */
	boolean isReverseCameraCaputuredBitmap();
}
