/*
 * Classifies frame sizes by aspect ratio and compares VideoFrameType values, testing ratios
 * exactly with integer cross-multiplication instead of division.
 */
package ali.mmpc.avengine.video.util;

import ali.mmpc.avengine.video.VideoFrameSize;
import ali.mmpc.avengine.video.VideoFrameType;

public class VideoScaleUtils {
	
	/**
	 * 获取跟帧缩放比例一致，且分辨率最小的的分辨率
	 */
	public static VideoFrameType getMinimalSameScaleFrameSize(int frameWidth, int frameHeight) {
        // Zero or negative sizes can't form a ratio, so they map to unKnownFrameType.
        if (frameWidth <= 0 || frameHeight <= 0) {
        	return VideoFrameType.unKnownFrameType;
        }
        // 16:9 test: 640x360 gives 640*9 = 5760 = 360*16, so it maps to w180p, and only exactly
        // 512x288 maps to w144p.
        if (frameWidth*9 == frameHeight*16) {
        	if (frameWidth == 512 && frameHeight == 288) {
                return VideoFrameType.w144p;
        	} else {
                return VideoFrameType.w180p;
        	}
        } else if (frameWidth*3 == frameHeight*4) {
            return VideoFrameType.h192p;
        } else if (frameWidth*9 == frameHeight*11) {
            return VideoFrameType.qcif;
        } else {
        	return VideoFrameType.unKnownFrameType;
        }
	}
	
	/**
	 * 判断两种分辨率缩放比例是否一致
	 */
	public static boolean isSameScale(VideoFrameType src, VideoFrameType dst) {
		if (src == VideoFrameType.unKnownFrameType || dst == VideoFrameType.unKnownFrameType) {
			return false;
		}
		VideoFrameSize srcSize = src.getFrameSize();
		VideoFrameSize dstSize = dst.getFrameSize();
		// Equal ratios have equal cross products, e.g. 16x9 against 32x18 gives 16*18 = 9*32 =
		// 288.
		if ((srcSize.getWidth()*dstSize.getHeight()) == (srcSize.getHeight()*dstSize.getWidth())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 比较分辨率的大小
	 * @return the pixel count of src minus that of dst; -1 if either is unknown
	 */
	public static int compareResolution(VideoFrameType src, VideoFrameType dst) {
		if (src == VideoFrameType.unKnownFrameType || dst == VideoFrameType.unKnownFrameType) {
			return -1;
		}
		VideoFrameSize srcSize = src.getFrameSize();
		VideoFrameSize dstSize = dst.getFrameSize();
		// Positive when src has more pixels, zero when equal, negative when fewer.
		return srcSize.getWidth()*srcSize.getHeight() - dstSize.getWidth()*dstSize.getHeight();
	}
	
}
