package ali.mmpc.avengine.video;

public interface CapturedVideoFrame {

    void onCaptuedVideoFrame(byte[] frame, int len, int rotation, int width, int height);

    int onLeakVideoFrameRate(float originFps, float targetFps);
    
    void onStopVideoCapture();
}
