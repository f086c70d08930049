/*
 * Names the capture sources: internal camera, external camera, or box screen capture.
 */
package ali.mmpc.avengine;

public enum VideoCaptureType {
	internalCamera, externalCamera, boxScreenCapture

}
