/*
 * Callback a video capture source uses to hand over raw frames, negotiate frame rate and signal
 * that capture has stopped.
 */
package ali.mmpc.avengine.video;

public interface CapturedVideoFrame {

    void onCaptuedVideoFrame(byte[] frame, int len, int width, int height, int videoPixelFormat);

    int onLeakVideoFrameRate(float desiredFramerate, float actualFramerate);
    
    void onStopVideoCapture();
}
