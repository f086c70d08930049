/*
 * Error codes carried by VideoCaptureException to tell why video capture could not proceed.
 */
package ali.mmpc.avengine.camera;

public enum VideoCaptureError {
    Unknown,
    NoCamera,
    Openg_Camera_Error,
    Camera_Is_Running
}
