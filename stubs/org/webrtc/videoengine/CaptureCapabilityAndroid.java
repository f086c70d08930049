// Stand-in for the WebRTC video engine's Android capture capability (org.webrtc.videoengine): the size and
// frame rate a camera capture is asked for.
package org.webrtc.videoengine;

public class CaptureCapabilityAndroid {
    public int width = 0;
    public int height = 0;
    public int maxFPS = 0;
}
