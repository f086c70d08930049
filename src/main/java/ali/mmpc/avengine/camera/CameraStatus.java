/*
 * Camera states, plus a probe that reports the local camera state as an int ordinal for callers
 * that want a number rather than the enum.
 */
package ali.mmpc.avengine.camera;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public enum CameraStatus {
    OK,
    NO_CAMERA,
    OPEN_FAILED,
    UNKNOW;

    private static final Logger logger = LoggerUtil
            .getLogger("mmpj_camera");

    /**
     * The checks run in order: no cameras gives NO_CAMERA even if an open has failed, then a
     * failed open gives OPEN_FAILED, else OK. UNKNOW is never returned here.
     */
    public static int getLocalStatus() {
        if (VideoCapture.getAvailableCameraNumber() == 0) {
            logger.debug("CameraStatus is NO_CAMERA");
            return NO_CAMERA.ordinal();
        } else if (GlobalAv.getCameraStatus() == OPEN_FAILED) {
            logger.debug("CameraStatus is OPEN_FAILED");
            return OPEN_FAILED.ordinal();
        } else {
            return OK.ordinal();
        }
    }
}
