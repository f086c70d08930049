package ali.mmpc.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

public class AdImageUtils {

	public static Bitmap yuvImage2Bitmap(YuvImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Goes through a quality 100 JPEG of the whole frame, which is still lossy.
		image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, out);
		byte[] jpeg = out.toByteArray();
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/* flip == 0: mirror left-right, otherwise upside-down */
	public static Bitmap reverseBitmap(Bitmap bmp, int flip) {
		Matrix matrix = new Matrix();
		if (flip == 0) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		// The result has the same size as bmp; filtering is on.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
