/*
 * Owns one lazily created VideoCapture and drives local camera preview through it, either into a
 * SurfaceView that the capture returns or into a caller's SurfaceTexture. Each start path sets
 * mPreviewStarted just before starting capture. The first preview frame clears the flag and
 * broadcasts a camera-preview-done intent, so one broadcast goes out per start. Capture size comes
 * from a frame type, by default 360p at 15 fps, and the camera side comes from
 * mUsingForwardCamera, which setFrontCamera must set before a start. Single-frame grabs from
 * startCaptureFrame return through onCurrentFrame to the registered CaptureFrameListener.
 */
package com.yunos.videochat.base.conference;

import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.avengine.camera.VideoCaptureError;
import ali.mmpc.avengine.camera.VideoCaptureException;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoSpec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.base.common.GlobalConstant;

public class CaptureClient implements VideoCapture.VideoCaptureCallBack {
    private static final String TAG = "CaptureClient";
    /**
     * preStartLocalPreview and the SurfaceTexture and Context start methods create it. The
     * PreviewView start method, both switchCamera methods and setCamearaOrientation expect it to
     * exist already.
     */
    private VideoCapture mCameraPreview = null;
    /**
     * Holds the last view returned by startCapture. While it is non-null, the Context overload
     * skips starting again, and stopLocalPreview sets it back to null.
     */
    private SurfaceView mLocalView;
    private boolean mUsingForwardCamera = false;
    /**
     * One-shot flag: it is set true right before each startCapture and cleared by the first
     * preview frame, which sends the done broadcast.
     */
    private boolean mPreviewStarted = false;
    /**
     * Default capture spec of 360p at 15 fps; only its frame type and frame rate are read here.
     */
    private VideoSpec mCapVideoSpec = new VideoSpec(VideoFrameType.w360p, VideoFrameRateType.fps15, null);
    private CaptureFrameListener mCaptureFrameListener;
    
    public VideoFrameType getCaptureFrameType() {
        // Prefers the frame type the live capture reports, and falls back to the 360p default when
        // no capture object exists yet.
        return mCameraPreview != null? mCameraPreview.getCaptureFrameType() : mCapVideoSpec.frameType;
    }
    
    public VideoCapture preStartLocalPreview(Context context) {
        // The capture is created only once; later calls return the same instance, so the callback
        // is registered only once.
        if (mCameraPreview == null) {
            mCameraPreview = new VideoCapture() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The base capture handles the frame first; the flag check then limits the
                    // broadcast to the first frame after a start.
                    super.onPreviewFrame(data, camera);
                    if(mPreviewStarted){
                        mPreviewStarted = false;
                        Log.i(TAG, "mPreviewStarted, onPreviewFrame :" + android.os.Process.myTid());
                        Intent intent = new Intent();
                        intent.setAction("com.yunos.tvvideo.intent.CAMERA");
                        intent.putExtra("camera", GlobalConstant.CAMERA_PREVIEW_DONE);
                        BaseEntity.getInstance().sendBroadcast(intent);
                    }
                }
            };
            // Registers this client so that current-frame grabs reach onCurrentFrame.
            mCameraPreview.setCallback(this);
        }
        return mCameraPreview;
    }
    
    public SurfaceView startLocalPreview(VideoCapture.PreviewView previewView, Context context, int iRotate, VideoFrameType type) 
            throws VideoCaptureException {
        Log.i(TAG, "startLocalPreview1, begin, mLocalView=" + mLocalView);
        Log.v(TAG, "mFrameType:" + mCapVideoSpec.frameType+";set type:"+type);
        boolean usingFrontCamera = mUsingForwardCamera;
        // A null type falls back to the default spec, so null yields the 360p width and height.
        if(type == null) {
            type = mCapVideoSpec.frameType;
        }
        int width = type.getFrameSize().getWidth();
        int height = type.getFrameSize().getHeight();
        try {
            // Stops any running capture and clears mLocalView first, so a second call restarts
            // capture instead of starting another one on top.
            stopLocalPreview();            
            
            // Set before startCapture so that the first frame it delivers triggers the done
            // broadcast.
            mPreviewStarted = true;
            mLocalView = mCameraPreview.startCapture(previewView, context, usingFrontCamera, mCapVideoSpec.frameRate, width, height, iRotate);
            Log.d(TAG, "startLocalPreview, after startCapture, mLocalView=" + mLocalView);
        } catch (VideoCaptureException e) {
            Log.w(TAG, "startCapture, VideoCaptureException", e);
            // Only the Unknown and NoCamera error codes reach the caller. Any other capture error
            // is logged, and the method returns mLocalView, which is still null from the stop
            // above.
            if(e.getErrorCode().equals(VideoCaptureError.Unknown) 
                    || e.getErrorCode().equals(VideoCaptureError.NoCamera)) {
                throw e;
            }
        } catch(Exception e) {
            Log.w(TAG, "startCapture, Exception", e);
            // Any other exception, including one raised because no capture object exists yet, is
            // logged and reported as a null view.
            return null;
        }    
        
        Log.i(TAG, "startLocalPreview, return mLocalView=" + mLocalView);
        return mLocalView;
    }
    
    /**
     * 开始本地摄像头预览
     * @param iRotate 显示旋转角度
     * @throws VideoCaptureException
     */
    public void startLocalPreview(final SurfaceTexture surfaceTexture, int iRotate) throws VideoCaptureException {
        Log.i(TAG, "startLocalPreview, begin, surfaceTexture=" + surfaceTexture);
        Log.v(TAG, "mFrameType:" + mCapVideoSpec.frameType);
        boolean usingFrontCamera = mUsingForwardCamera;
        // This overload takes no frame type, so the size always comes from the default spec.
        int width = mCapVideoSpec.frameType.getFrameSize().getWidth();
        int height = mCapVideoSpec.frameType.getFrameSize().getHeight();
        try {
            if (mCameraPreview == null) {
                mCameraPreview = new VideoCapture() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        super.onPreviewFrame(data, camera);
                        if(mPreviewStarted){
                            mPreviewStarted = false;
                            Log.i(TAG, "mPreviewStarted, onPreviewFrame");
                            Intent intent = new Intent();
                            intent.setAction("com.yunos.tvvideo.intent.CAMERA");
                            intent.putExtra("camera", GlobalConstant.CAMERA_PREVIEW_DONE);
                            BaseEntity.getInstance().sendBroadcast(intent);
                        }
                    }
                };
                mCameraPreview.setCallback(this);
            }

            mPreviewStarted = true;
            // A null texture becomes an Unknown capture error, which the catch below rethrows to
            // the caller.
            if (surfaceTexture != null) {
                mCameraPreview.setSurfaceTexture(surfaceTexture);
            } else {
                throw new VideoCaptureException(VideoCaptureError.Unknown);
            }

            // Frames go to the texture set above, so unlike the SurfaceView overloads this one
            // returns nothing.
            mCameraPreview.startCapture(usingFrontCamera, mCapVideoSpec.frameRate, width, height, iRotate);
            Log.d(TAG, "startLocalPreview, after startCapture, surfaceTexture=" + surfaceTexture);
        } catch (VideoCaptureException e) {
            Log.w(TAG, "startCapture, VideoCaptureException", e);
            if(e.getErrorCode().equals(VideoCaptureError.Unknown) 
                    || e.getErrorCode().equals(VideoCaptureError.NoCamera)) {
                throw e;
            }
        } catch(Exception e) {
            // Other exceptions are only logged, and the caller gets no sign of failure.
            Log.w(TAG, "startCapture, Exception", e);
        }    
        
        Log.i(TAG, "startLocalPreview, return surfaceTexture=" + surfaceTexture);
    }

    /**
     * Uses mCameraPreview without a null check, so a capture must exist already; capture errors
     * are logged, not thrown.
     */
    public void switchCamera(Context context, boolean usingForwardCamera) {
        try {
            mCameraPreview.switchCamera(context, usingForwardCamera);
        } catch (VideoCaptureException e) {
            Log.e(TAG, "switchCamera", e);
        }
    }

    public void setCamearaOrientation(int iRotate) {
        mCameraPreview.setCamearaOrientation(iRotate);
    }

    /**
     * Affects only the next start call; it does not switch a camera that is already running.
     */
    public void setFrontCamera(boolean usingForwardCamera) {
        this.mUsingForwardCamera = usingForwardCamera;
    }

    /**
     * Restarts capture on the chosen camera at the default size and rate. It does not update
     * mUsingForwardCamera or set mPreviewStarted again, so no new done broadcast is sent.
     */
    public void switchCamera(boolean usingFront, int iRotate) {
        int width = mCapVideoSpec.frameType.getFrameSize().getWidth();
        int height = mCapVideoSpec.frameType.getFrameSize().getHeight();
        mCameraPreview.stopCapture();
        try {
            mCameraPreview.startCapture(usingFront, mCapVideoSpec.frameRate, width, height, iRotate);
        } catch (VideoCaptureException e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始本地摄像头预览
     * @param context 上下文
     * @param iRotate 显示旋转角度
     * @return 预览的view
     * @throws VideoCaptureException
     */
    public SurfaceView startLocalPreview(Context context, int iRotate) 
            throws VideoCaptureException {
        Log.i(TAG, "startLocalPreview, begin, mLocalView=" + mLocalView);
        Log.v(TAG, "mFrameType:" + mCapVideoSpec.frameType);
        boolean usingFrontCamera = mUsingForwardCamera;
        int width = mCapVideoSpec.frameType.getFrameSize().getWidth();
        int height = mCapVideoSpec.frameType.getFrameSize().getHeight();
        try {
            // If a view already exists, the start is skipped and that view is returned, so
            // repeated calls reuse one preview until stopLocalPreview clears it.
            if(mLocalView == null) {
                if (mCameraPreview == null) {
                    mCameraPreview = new VideoCapture() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            super.onPreviewFrame(data, camera);
                            if(mPreviewStarted){
                                mPreviewStarted = false;
                                Log.i(TAG, "mPreviewStarted, onPreviewFrame");
                                Intent intent = new Intent();
                                intent.setAction("com.yunos.tvvideo.intent.CAMERA");
                                intent.putExtra("camera", GlobalConstant.CAMERA_PREVIEW_DONE);
                                BaseEntity.getInstance().sendBroadcast(intent);
                            }
                        }
                    };
                    mCameraPreview.setCallback(this);
                }

                mPreviewStarted = true;
                mLocalView = mCameraPreview.startCapture(context, usingFrontCamera, mCapVideoSpec.frameRate, width, height, iRotate);
            }
            Log.d(TAG, "startLocalPreview, after startCapture, mLocalView=" + mLocalView);
        } catch (VideoCaptureException e) {
            Log.w(TAG, "startCapture, VideoCaptureException", e);
            if(e.getErrorCode().equals(VideoCaptureError.Unknown) 
                    || e.getErrorCode().equals(VideoCaptureError.NoCamera)) {
                throw e;
            }
        } catch(Exception e) {
            Log.w(TAG, "startCapture, Exception", e);
            return null;
        }        
        
        Log.i(TAG, "startLocalPreview, return mLocalView=" + mLocalView);
        return mLocalView;
    }
    
    public void startPreview() {
        Log.d(TAG, "startPreview, mLocalView=" + mLocalView);
        // Needs both a capture and a view returned earlier, and restarts preview on that view's
        // SurfaceHolder instead of creating a new view.
        if(mCameraPreview != null && mLocalView != null) {
            mCameraPreview.startPreview(mLocalView.getHolder());
        }
    }
    
    public void stopLocalPreview() {
        Log.d(TAG, "stopLocalPreview, mLocalView=" + mLocalView);
        if(mCameraPreview != null) {
            mCameraPreview.stopCapture();
        }
        // Cleared even when no capture exists, so the next Context start builds a fresh view.
        mLocalView = null;
    }
    
    /**
     * Receives the bitmap from a single-frame grab together with its frame type.
     */
    public static interface CaptureFrameListener {
        void onCaptureFrame(VideoCapture.CurrentFrameType type, Bitmap bitmap);
    }
    
    public void setCaptureFrameListener(CaptureFrameListener listener) {
        this.mCaptureFrameListener = listener;
    }
    
    public void startCaptureFrame(Bitmap default_bitmap) {
        // With a capture, the grab runs asynchronously and answers through onCurrentFrame. Without
        // one, the listener is called at once with the Default type and the given fallback bitmap.
        if(mCameraPreview != null){
            Log.d(TAG, "startCaptureFrame");
            mCameraPreview.startGetCurFrame(default_bitmap);
        }else{
            if (mCaptureFrameListener != null) {
                mCaptureFrameListener.onCaptureFrame(VideoCapture.CurrentFrameType.Default, default_bitmap);
            }
        }
    }
    
    @Override
    public void onCurrentFrame(VideoCapture.CurrentFrameType type, Bitmap bitmap) {
        Log.v(TAG, "onCurrentFrame:" + mCaptureFrameListener);
        if(mCaptureFrameListener != null) {            
            mCaptureFrameListener.onCaptureFrame(type, bitmap);
        }
    }
}
