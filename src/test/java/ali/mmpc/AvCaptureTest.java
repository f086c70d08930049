package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ali.mmpc.avcapture.AvCaptureCallBack;
import ali.mmpc.avcapture.AvCaptureSettings;
import ali.mmpc.avcapture.AvCaputreClient;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.interfaces.P2PSettings;

import android.app.Application;
import android.hardware.Camera;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** Capture and push: the SDK starts the engines in loopback and hands the engine's encoded frames to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvCaptureTest {
    @After
    public void resetSettings() {
        // P2PSettings is a shared instance, so settings would otherwise carry into the next test.
        P2PSettings.destory();
    }

    @Test(timeout = 30000)
    public void encodedFramesReachTheCallbackUntilStop() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front facing, so startCameraCapture finds a camera under
        // Robolectric.
        ShadowCamera.addCameraInfo(0, front);
        // Callbacks may arrive on another thread. take() waits for them, bounded by the test
        // timeout.
        final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
        AvCaptureSettings settings = new AvCaptureSettings();
        settings.setAppContext(RuntimeEnvironment.getApplication());
        settings.setVideoFrameType(VideoFrameType.w360p);
        settings.setAvCaptureCallBack(new AvCaptureCallBack() {
            public void onAudioFrameEncoded(byte[] buffer, int frameSize) {
                frames.add("audio " + frameSize);
            }

            public void onVideoFrameEncoded(byte[] buffer, int frameSize, boolean isKeyFrame) {
                frames.add("video " + frameSize + (isKeyFrame ? " key" : ""));
            }
        });

        AvCaputreClient client = AvCaputreClient.createAvCaputreClient();
        client.setAvCaptureSettings(settings);
        client.startAvCapture();
        assertNotNull(GlobalAv.getAudioEngine());
        assertNotNull(client.startCameraCapture(RuntimeEnvironment.getApplication()));
        assertNotNull(client.getCaptureCamera());
        assertEquals(VideoFrameType.w360p, P2PSettings.getInstance().getVideoFrameType());

        // Plays the engine by calling the encoded-frame entry points directly. The callback must
        // see them in this order.
        GlobalAv.getP2pAveImpl().onEncodedVideoFrame(new byte[1200], 1200, true, 0);
        GlobalAv.getP2pAveImpl().onEncodedAudioFrame(new byte[160], 160, 0);
        assertEquals("video 1200 key", frames.take());
        assertEquals("audio 160", frames.take());

        client.stopCameraCapture();
        client.stopAvCapture();
        // Thread.interrupted also clears the flag, so a set flag cannot reach later tests.
        assertFalse("stopAvCapture interrupted the thread that started the capture", Thread.interrupted());
        // Stopping clears the global engine objects.
        assertNull(GlobalAv.getP2pAveImpl());
        assertNull(GlobalAv.getAudioEngine());
    }
}
