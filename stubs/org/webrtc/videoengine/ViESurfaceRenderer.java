// Stand-in for the WebRTC video engine's software surface renderer (org.webrtc.videoengine): draws the text
// set with SetTextString on the surface it is attached to.
package org.webrtc.videoengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public class ViESurfaceRenderer implements SurfaceHolder.Callback {
    private static String textString = null;

    public static void SetTextString(String text) {
        textString = text;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String text = textString;
        if (text == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 12f);
        canvas.drawColor(Color.BLACK);
        canvas.drawText(text, width / 20f, height / 2f, paint);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
