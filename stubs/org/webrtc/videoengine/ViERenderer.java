// Stand-in for the WebRTC video engine's renderer factory (org.webrtc.videoengine): plain SurfaceViews for
// the local preview and the remote video. A remote view is rendered by hardware when it is for h264 and
// software codecs are not forced; canSupportHwRender answers for the view created last.
package org.webrtc.videoengine;

import ali.mmpc.avengine.video.VideoEncoderType;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ViERenderer {
    private static volatile boolean hwRender = false;

    public static SurfaceView createLocalRenderer(Context context) {
        SurfaceView view = new SurfaceView(context);
        view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        return view;
    }

    public static SurfaceView createRenderer_i(Context context, boolean useOpenGLES2) {
        hwRender = false;
        SurfaceView view = new SurfaceView(context);
        view.getHolder().addCallback(new ViESurfaceRenderer());
        return view;
    }

    public static SurfaceView createRenderer(Context context, VideoEncoderType vcodecType,
            boolean forceSwCodecImplType) {
        SurfaceView view = createRenderer_i(context, false);
        hwRender = vcodecType == VideoEncoderType.h264 && !forceSwCodecImplType;
        return view;
    }

    public static boolean canSupportHwRender() {
        return hwRender;
    }
}
