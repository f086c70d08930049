// Stand-in for the WebRTC video engine's camera device info (org.webrtc.videoengine), over
// android.hardware.Camera: the cameras, their names, and the highest preview frame rate of the camera
// opened for capture.
package org.webrtc.videoengine;

import ali.mmpc.avengine.AvEngineError;
import ali.mmpc.avengine.AvEngineException;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class VideoCaptureDeviceInfoAndroid {
    private static int maxFramerate = -1;

    public static VideoCaptureDeviceInfoAndroid CreateVideoCaptureDeviceInfoAndroid(int id, Context context) {
        return new VideoCaptureDeviceInfoAndroid();
    }

    public int NumberOfDevices() {
        return Camera.getNumberOfCameras();
    }

    public String GetDeviceUniqueName(int deviceNumber) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(deviceNumber, info);
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + deviceNumber + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /** Reads the preview frame rates of the camera just opened for capture. */
    public static void initCameraDeviceInfo(Camera camera) throws AvEngineException {
        if (camera == null) {
            throw new AvEngineException(AvEngineError.VieErr_NoCamera);
        }
        maxFramerate = maxOf(camera.getParameters());
    }

    /** The highest preview frame rate of the capture camera; a camera not opened yet is asked directly. */
    public static int getSupportedMaxFramerate(int width, int height, boolean frontCamera) {
        if (maxFramerate > 0) {
            return maxFramerate;
        }
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                Camera camera = Camera.open(i);
                try {
                    return maxOf(camera.getParameters());
                } finally {
                    camera.release();
                }
            }
        }
        return 0;
    }

    private static int maxOf(Camera.Parameters parameters) {
        int max = 0;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                max = Math.max(max, range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000);
            }
        }
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates != null) {
            for (Integer rate : rates) {
                max = Math.max(max, rate);
            }
        }
        return max;
    }
}
