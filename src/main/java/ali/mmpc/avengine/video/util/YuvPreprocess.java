package ali.mmpc.avengine.video.util;

import ali.mmpc.util.MmpcUtils;

/**
 * Converts camera frames to packed NV21 or strips row and plane padding. Every method returns
 * false before writing anything when a check fails.
 */
public class YuvPreprocess {

	/**
	 * Copies rows of width bytes that lie srcStride apart in src, packed one after another into dst.
	 */
	private static void copyRows(byte[] dst, int dstOffset, byte[] src, int srcOffset, int srcStride, int width, int rows) {
		// Drops row padding: source rows lie srcStride apart, while destination rows are packed
		// width apart.
		for (int r = 0; r < rows; ++r) {
			System.arraycopy(src, srcOffset + r * srcStride, dst, dstOffset + r * width, width);
		}
	}

	/**
	 * @ Form: 		NV12
	 * @ Goal:	Transform NV12 to NV21
	 * @ copy Y data
	 * 	U12 to V21
	 * 	V12 to U21
	 * @see android.graphics.ImageFormat NV21
	 * @see ali.mmpc.avengine.video.VideoPixelFormatType.kVideoNV12
	 * @param width  original y width
	 * @param height original y height
	 * @param alignedWidth y aligned width if needed. -1 is no
	 * @param alignedHeight y aligned height if needed. -1 is no
	 */
	public static boolean nv12ToNv21(byte[] dst, byte[] src, 
	        int width, int height, int alignedWidth, int alignedHeight) {
		// Odd sizes are rejected because chroma is subsampled 2x2 and every pair must be complete.
		if (dst == null || src == null || 
		        width <= 0 || height <= 0 || 
		        ((width & 1) == 1) || ((height & 1) == 1)) {
			return false;
		}
		
		final int sizey = width * height;
		final int sizeuv = sizey >> 1;
		final int len = sizey + sizeuv;
		// Lengths are checked against the packed size, width*height*3/2; e.g. 640x480 needs 460800
		// bytes.
		if (dst.length < len || src.length < len) {
			return false;
		}
		
		int wy = width;
        int hy = height;
        // wy is the source row stride and hy the padded Y height. Both stay at width and height
        // when the alignment is not positive.
        if (alignedWidth > 0) {
            wy = MmpcUtils.alignPixelBoundary(wy, alignedWidth);
        }
        if (alignedHeight > 0) {
            hy = MmpcUtils.alignPixelBoundary(hy, alignedHeight);
        }
        copyRows(dst, 0, src, 0, wy, width, height);
		
		// Source chroma begins after the whole padded Y plane, not at sizey.
		final int src_offset = wy*hy;
		final int dst_offset = sizey;
		// Swaps each interleaved pair. s maps the packed index i to the strided source; e.g. width
		// 640, wy 768 and i 642 give s 770.
		for (int i=0;i<sizeuv;i+=2) {
			final int s = (i / width) * wy + (i % width);
			dst[dst_offset+i] = src[src_offset+s+1];
			dst[dst_offset+i+1] = src[src_offset+s];
		}
		
		return true;
	}
	
	/**
	 * @ Form:		YV12	
	 * @ Goal: 	Transform YV12 to NV21
	 * @ copy Y data
	 * 	V plane to U12(NV12 Cb/Cr) or V21 (NV21 Y/Cr)
	 * 	U plane to V12(NV12 Cb/Cr) or U21 (NV21 Y/Cr)
	 * @see 	android.graphics.ImageFormat NV21
	 * @see 	ali.mmpc.avengine.video.VideoPixelFormatType.kVideoNV12
	 */
	public static boolean yv12ToNv21(byte[] dst, byte[] src,
            int width, int height, int alignedWidth, int alignedHeight) {
		if (dst == null || src == null || 
                width <= 0 || height <= 0 || 
                ((width & 1) == 1) || ((height & 1) == 1)) {
			return false;
		}
		
		final int sizey = width * height;
		final int sizeuv = sizey >> 1;
		final int len = sizey + sizeuv;
		if (dst.length < len || src.length < len) {
			return false;
		}
		
		int wy = width;
        int hy = height;
        if (alignedWidth > 0) {
            wy = MmpcUtils.alignPixelBoundary(wy, alignedWidth);
        }
        if (alignedHeight > 0) {
            hy = MmpcUtils.alignPixelBoundary(hy, alignedHeight);
        }
        copyRows(dst, 0, src, 0, wy, width, height);
        
        // Each chroma plane is half the width and height of Y and is aligned the same way.
        int wv = (width+1)>>1;
        int hv = (height+1)>>1;
        if (alignedWidth > 0) {
            wv = MmpcUtils.alignPixelBoundary(wv, alignedWidth);
        }
        if (alignedHeight > 0) {
            hv = MmpcUtils.alignPixelBoundary(hv, alignedHeight);
        }
        
        // YV12 stores the V plane first, then U.
        final int src_v_offset = wy*hy;
        final int src_u_offset = src_v_offset + wv*hv;

        int dst_offset = sizey;
        // i steps through interleaved output pairs and j through plane samples. NV21 takes V, then
        // U.
        for (int i=0,j=0;i<sizeuv;i+=2,++j) {
			final int s = (j / (width >> 1)) * wv + (j % (width >> 1));
			dst[dst_offset+i] = src[src_v_offset+s];
			dst[dst_offset+i+1] = src[src_u_offset+s];
		}
        
        return true;
	}
	
	/**
	 * @ Form:		I420 (YUV420Planar)	
	 * @ Goal: 	Transform I420 to NV21
	 * @ copy Y data
	 * 	U plane to U12(NV12 Cb/Cr) or V21 (NV21 Y/Cr)
	 * 	V plane to V12(NV12 Cb/Cr) or U21 (NV21 Y/Cr)
	 * @see 	android.graphics.ImageFormat NV21
	 * @see 	ali.mmpc.avengine.video.VideoPixelFormatType.kVideoNV12
	 */
	public static boolean i420ToNv21(byte[] dst, byte[] src,
            int width, int height, int alignedWidth, int alignedHeight) {
		if (dst == null || src == null || 
                width <= 0 || height <= 0 || 
                ((width & 1) == 1) || ((height & 1) == 1)) {
			return false;
		}
		
		final int sizey = width * height;
		final int sizeuv = sizey >> 1;
		final int len = sizey + sizeuv;
		if (dst.length < len || src.length < len) {
			return false;
		}
		int wy = width;
        int hy = height;
        if (alignedWidth > 0) {
            wy = MmpcUtils.alignPixelBoundary(wy, alignedWidth);
        }
        if (alignedHeight > 0) {
            hy = MmpcUtils.alignPixelBoundary(hy, alignedHeight);
        }
        copyRows(dst, 0, src, 0, wy, width, height);
        
        int wu = (width+1)>>1;
        int hu = (height+1)>>1;
        if (alignedWidth > 0) {
            wu = MmpcUtils.alignPixelBoundary(wu, alignedWidth);
        }
        if (alignedHeight > 0) {
            hu = MmpcUtils.alignPixelBoundary(hu, alignedHeight);
        }
        
        // I420 stores U before V, the reverse of YV12. The output order is still V, then U.
        final int src_u_offset = wy*hy;
        final int src_v_offset = src_u_offset + wu*hu;
        
        int dst_offset = sizey;
        for (int i=0,j=0;i<sizeuv;i+=2,++j) {
        	final int s = (j / (width >> 1)) * wu + (j % (width >> 1));
        	dst[dst_offset+i] = src[src_v_offset+s];
        	dst[dst_offset+i+1] = src[src_u_offset+s];
        }
        return true;
	}
	
	/**
	 * @ Form:		NV12/NV21 with padding data
	 * @param width  original y width
	 * @param height original y height
	 * @param alignedWidth y aligned width if needed. -1 is no
	 * @param alignedHeight y aligned height if needed. -1 is no
	 */
	public static boolean dePaddingYUV420SemiPlanar(byte[] dst, byte[] src,
            int width, int height, int alignedWidth, int alignedHeight) {
		if (dst == null || src == null || 
                width <= 0 || height <= 0 || 
                ((width & 1) == 1) || ((height & 1) == 1)) {
			return false;
		}
		final int sizey = width * height;
		final int sizeuv = sizey >> 1;
		final int len	 = sizey + sizeuv;
		if (dst.length < len || src.length < len) {
			return false;
		}
		
        int wpix = width;
        int hpix = height;
        if (alignedWidth > 0) {
            wpix =MmpcUtils.alignPixelBoundary(width, alignedWidth);
        }
        if (alignedHeight > 0) {
            hpix = MmpcUtils.alignPixelBoundary(height, alignedHeight);
        }
        
        // Chroma starts after the padded Y plane. Its height/2 rows are copied in their existing
        // order, so NV12 stays NV12 and NV21 stays NV21.
        final int src_offset = wpix * hpix;
        final int dst_offset = sizey;
        copyRows(dst, 0, src, 0, wpix, width, height);
        copyRows(dst, dst_offset, src, src_offset, wpix, width, height >> 1);
		
		return true;
	}
	
}
