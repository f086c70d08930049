package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.avengine.video.VideoFrameRateType;

import android.app.Application;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** Camera capture as the SDK runs it, on Robolectric's cameras (0 back, 1 front). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCaptureTest {
    /**
     * The shadow camera service starts with no cameras. The ids matter below: 0 faces back and 1
     * faces front.
     */
    @Before
    public void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test(timeout = 30000)
    public void captureStartsSwitchesCameraAndStops() throws Exception {
        VideoCapture capture = new VideoCapture();
        // true picks the front camera, which is why id 1 is opened.
        SurfaceView preview = capture.startCapture(RuntimeEnvironment.getApplication(), true,
                VideoFrameRateType.fps15, 320, 240, Surface.ROTATION_0);
        assertNotNull(preview);
        assertTrue(capture.isPreviewing());
        assertEquals(CameraStatus.OK, GlobalAv.getCameraStatus());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // false switches to the back camera and reopens id 0 while previewing carries on.
        capture.switchCamera(RuntimeEnvironment.getApplication(), false);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(capture.isPreviewing());

        capture.stopCapture();
        assertFalse(capture.isPreviewing());
        // Camera status is global rather than per capture, and stopping returns it to UNKNOW.
        assertEquals(CameraStatus.UNKNOW, GlobalAv.getCameraStatus());
    }
}
