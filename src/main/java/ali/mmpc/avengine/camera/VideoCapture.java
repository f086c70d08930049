/*
 * Wraps the legacy android.hardware.Camera API. It opens a camera, sets its preview format, size
 * and frame rate, and hands every preview frame to the registered CapturedVideoFrame receivers.
 * All startCapture overloads end in the seven-argument startCapture. That method opens the device,
 * applies the parameters and installs this object as the preview callback. It then either waits
 * for the PreviewView surface to be created or starts preview at once on the shared static
 * SurfaceTexture. onPreviewFrame drops the first frame, answers one-shot snapshot requests as
 * Bitmaps, feeds receivers and periodically compares the measured frame rate with the requested
 * one. stopCapture notifies receivers, releases the device and clears the GlobalAv registration,
 * so a new start must follow before pause, resume or switch do anything.
 */
package ali.mmpc.avengine.camera;

import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.video.CapturedVideoFrame;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameSize;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoPixelFormatType;
import ali.mmpc.avengine.video.cpuchip.CpuChipProxy;
import ali.mmpc.avengine.video.util.FrameCounter;
import ali.mmpc.avengine.video.util.VideoScaleUtils;
import ali.mmpc.avengine.video.util.YuvPreprocess;
import ali.mmpc.util.AdCameraUtils;
import ali.mmpc.util.AdImageUtils;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.webrtc.videoengine.CaptureCapabilityAndroid;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

/**
 * The instance itself is the camera's preview callback, so frame handling and lifecycle state live
 * in one object.
 */
public class VideoCapture implements Camera.PreviewCallback
{
	private static final Logger logger = LoggerUtil.getLogger("mmpj_camera");
	
	/**
	 * Null whenever no device is open. startCapture treats non-null as already running, and
	 * startGetCurFrame uses null to answer a snapshot request immediately.
	 */
	private Camera camera = null;
	private boolean running = false;
	private PreviewView surfaceView;
	/**
	 * Rotation given to setDisplayOrientation in startPreview, computed by getCameraOrientation
	 * from cameraId and the display rotation.
	 */
	private int degrees = 0;
	/**
	 * 1 selects the front camera and 0 the back one, as chosen in startCapture.
	 */
	private int cameraId = 1;
	/**
	 * Overwritten in startCapture, first by the requested preview size and then possibly by
	 * syncInitVideoCodingSize.
	 */
	private int initCodingWidth = VideoFrameType.qvga.getFrameSize().getWidth();	// default code video frame size is QVGA
	private int initCodingHeight = VideoFrameType.qvga.getFrameSize().getHeight();
	/**
	 * Size the camera really delivers after AdCameraUtils.resizeFrameType. It is reported to
	 * receivers and used to size callback buffers.
	 */
	private int actualCaptureWidth = initCodingWidth;			// default capture video 
	private int actualCaptureHeight = initCodingHeight;
	private VideoCaptureCallBack videoCaptureCallBack;
	/**
	 * Static, so every instance shares one preview target for headless capture; startPreview falls
	 * back to it when no SurfaceHolder is given.
	 */
	private static SurfaceTexture surfaceTexture;
	/**
	 * Synchronized so register and deregister calls from other threads are atomic per call.
	 */
	private final List<CapturedVideoFrame> cameraDataReceiverList = Collections.synchronizedList(new ArrayList<CapturedVideoFrame>());
	private boolean enableCameraDisplayOrientation = true;
	/**
	 * Last display rotation passed in, reused by switchCamera when reopening.
	 */
	private int displayOrientation = 0;
	public static final int CARMERA_DISPLAY_ORIENTATION_HORIZONTAL = 0;
	public static final int CARMERA_DISPLAY_ORIENTATION_VERTICAL = 1;
	/**
	 * Becomes true only once startPreview has run; onPreviewFrame hands the data buffer back to
	 * the camera only while it is true.
	 */
	private boolean ownsBuffers = false;
	/**
	 * One-shot snapshot request, set by startGetCurFrame and cleared by snapshotVideoFrame after a
	 * bitmap is delivered.
	 */
	private boolean isStartCaptureCurFrame = false;	
	/**
	 * On API 14 and above a SurfaceTexture is made so capture without a view still has a preview
	 * target. On older versions it stays null, and startPreview(null) then sets no target at all.
	 */
	static 
	{
		if (Build.VERSION.SDK_INT >= 14) 
		{
			logger.debug("android version=" + Build.VERSION.SDK_INT);
			surfaceTexture = new SurfaceTexture(0);
		}
	}
	
	public enum CurrentFrameType 
	{
		Default,	//当使用本地存储的默认图片时使用
		Captured, 	//当使用采集的图片当做默认图片时使用
		Unkonw;
		
		/**
		 * Linear scan by ordinal: 0 gives Default, 1 gives Captured, and 2 or any other value
		 * gives Unkonw.
		 */
		public static CurrentFrameType fromValue(int intType)
		{
			for (CurrentFrameType curFrameType : CurrentFrameType.values())
			{
				if (curFrameType.ordinal() == intType)
					return curFrameType;
			}
			return CurrentFrameType.Unkonw;
		}
	}
	
	public interface VideoCaptureCallBack 
	{
		void onCurrentFrame(CurrentFrameType frameType, Bitmap bitmap);
	}
	
	/**
	 * Chooses between buffered callbacks (preallocated arrays recycled with addCallbackBuffer) and
	 * plain setPreviewCallback. Every place that installs or removes the callback checks it.
	 */
	private boolean isAddCallbackBuffer = true;

	public boolean isEnableCameraDisplayOrientation() 
	{
		return enableCameraDisplayOrientation;
	}

	public void enableCameraDisplayOrientation(boolean enableCameraDisplayOrientation) 
	{
		this.enableCameraDisplayOrientation = enableCameraDisplayOrientation;
	}
	
	/**
	 * With no camera open and a callback set, the request is answered at once with a blank RGB_565
	 * bitmap of the given size. Otherwise the flag is armed, and the next non-dropped preview
	 * frame is converted instead.
	 */
	public void startGetCurFrame(int width, int height) 
	{
		if (camera == null && videoCaptureCallBack != null) 
		{
			videoCaptureCallBack.onCurrentFrame(CurrentFrameType.Captured,
					Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
		} 
		else 
		{
			isStartCaptureCurFrame = true;
		}

	}

	/**
	 * Same as the width/height variant, but the immediate answer is the caller's bitmap tagged
	 * Default.
	 */
	public void startGetCurFrame(Bitmap defaultBitmap) 
	{
		if (camera == null && videoCaptureCallBack != null) 
		{
			videoCaptureCallBack.onCurrentFrame(CurrentFrameType.Default, defaultBitmap);
		}
		else 
		{
			isStartCaptureCurFrame = true;
		}
	}
	
	/**
	 * Writes the static field, so it affects all instances and only takes effect at the next
	 * startPreview called without a holder.
	 */
	public void setSurfaceTexture(SurfaceTexture st) 
	{
		VideoCapture.surfaceTexture = st;
	}

	public static int getAvailableCameraNumber() 
	{
		logger.debug("camera getNumberOfCameras in getAvailableCameraNumber");
		return Camera.getNumberOfCameras();
	}

	public void setCallback(VideoCaptureCallBack videoCaptureCallBack) 
	{
		this.videoCaptureCallBack = videoCaptureCallBack;
	}
	
	private final int NUM_CAPTURE_CALLBACK_BUFFERS = 4;
	/**
	 * Set after setParameters; onPreviewFrame skips exactly one frame and then clears it.
	 */
	private boolean dropFirstVideoFrame = false;
	private boolean isCaptureFlipForceClose = false;
	/**
	 * Frame type of the actual capture size, exposed by getCaptureFrameType.
	 */
	private VideoFrameType mCaptureFrameType = VideoFrameType.w360p;	// default is w360p, also can be 720p
	/**
	 * frameRateType is the rate configured on the camera, capped at its maximum. requestFrameRate
	 * starts equal to it and may be lowered by the leak check.
	 */
	private VideoFrameRateType frameRateType = VideoFrameRateType.fps25;
	private VideoFrameRateType requestFrameRate = frameRateType;
	/**
	 * Preferred coding size. It stays unKnownFrameType until setInitVideoCodingSize or
	 * validateSettings fills it, and syncInitVideoCodingSize reconciles it with what the camera
	 * allows.
	 */
	private VideoFrameType initVideoCodingSize = VideoFrameType.unKnownFrameType;
	/**
	 * The frame-rate leak check runs at most once per 5000 ms, measured from
	 * timeToFramerateLeakCheck.
	 */
	private final long framerateLeakCheckDurationMs = 5000;	// ms
	private long timeToFramerateLeakCheck = 0;
	private boolean enableHdVideo = false;
	private final boolean supportCalculateFrameRate = true;
	/**
	 * Created in startCapture and updated on every preview callback, including null and dropped
	 * frames.
	 */
	private FrameCounter frameCounter = null;
	
	public void setInitVideoCodingSize(VideoFrameType initVideoCodingSize) 
	{
		this.initVideoCodingSize = initVideoCodingSize;
	}
	
	public VideoFrameType getInitVideoCodingSize() 
	{
		return initVideoCodingSize;
	}
	
	public Camera getCamera() 
	{
		return this.camera;
	}
	
	public int getInitCodingWidth() 
	{
		return initCodingWidth;
	}

	public int getInitCodingHeight()
	{
		return initCodingHeight;
	}

    public VideoFrameRateType getVideoFramerate()
    {
        return frameRateType;
    }
    
	/**
	 * Null and already-registered receivers are ignored, so each receiver gets each frame once.
	 */
	public void registerCameraDataReceiverList(CapturedVideoFrame output) 
	{
		if ((output != null) && (!cameraDataReceiverList.contains(output))) 
		{
			cameraDataReceiverList.add(output);
		}
	}

	public void deregisterCameraDataReceiver(CapturedVideoFrame output) 
	{
		if (output != null) 
		{
			cameraDataReceiverList.remove(output);
		}
	}
	
	/**
	 * In thread mode the view registers itself as holder callback at construction, but its
	 * surfaceCreated does not start preview.
	 */
	public PreviewView createPreviewView(Context context, boolean isThreadMode)
	{
		return new PreviewView(context, isThreadMode);
	}
	
	/**
	 * Stores the rotation for later reopening. It recomputes degrees only while a camera is open
	 * and does not call setDisplayOrientation, so the change shows at the next startPreview. On an
	 * exception degrees keeps its old value.
	 */
	public void setCamearaOrientation(int orientation)
	{
		logger.debug("to set camera orientation, display orientation:" + orientation);
		displayOrientation = orientation;
		
		try 
		{
			if (camera != null)
			{
				degrees = getCameraOrientation(cameraId, orientation);
				
				logger.warn("to set camera orientation, display orientation:" + degrees);
			}
		} 
		catch (Exception ex) 
		{
			LoggerUtil.printException(logger, ex);
			logger.warn("failed to set display orientation, degrees:" + degrees);
		}
	}

	/**
	 * Uses the caller's view, so its thread mode decides whether startCapture registers it as a
	 * holder callback.
	 */
	public SurfaceView startCapture(PreviewView surfaceView, Context context,
			boolean usingFront, VideoFrameRateType frameRate, int previewWidth,
			int previewHeight, int orientation)	throws VideoCaptureException 
	{
		this.surfaceView = surfaceView;
		startCapture(context, usingFront, frameRate, previewWidth, previewHeight, orientation, this.surfaceView);

		return this.surfaceView;
	}

	/**
	 * A new non-thread-mode PreviewView is registered by startCapture, so preview begins when its
	 * surface is created.
	 */
	public SurfaceView startCapture(Context context, boolean usingFront,
			VideoFrameRateType frameRate, int previewWidth, int previewHeight,
			int orientation) throws VideoCaptureException 
	{
		this.surfaceView = new PreviewView(context);
		startCapture(context, usingFront, frameRate, previewWidth, previewHeight, orientation, this.surfaceView);

		return this.surfaceView;
	}
	
	/**
	 * Headless start: a null view makes startCapture call startPreview(null), which targets the
	 * static SurfaceTexture.
	 */
	public void startCapture(boolean usingFront, VideoFrameRateType frameRate, int previewWidth, int previewHeight,
			int orientation) throws VideoCaptureException
	{
		logger.debug("startCapture without show");
		startCapture(null, usingFront, frameRate, previewWidth, previewHeight, orientation, null);
	}
	
	/**
	 * Unlike startCapture, an already open camera is not an error here: the new PreviewViewEx is
	 * attached and preview restarted on its holder. A failed start returns null instead of
	 * throwing.
	 */
	public SurfaceView startCaptureEx(Context context, boolean usingFront, VideoFrameRateType frameRate, int previewWidth, int previewHeight,
			int orientation) 
	{
		logger.debug("enter startCaptureEx");
		this.surfaceView = new PreviewViewEx(context);
		if (camera == null) 
		{
			try
			{
				startCapture(context, usingFront, frameRate, previewWidth, previewHeight, orientation, this.surfaceView);
			}
			catch (Exception e)
			{
				logger.debug("startCapture failed");
				return null;
			}
		} 
		else
		{
			this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.surfaceView.getHolder().addCallback(this.surfaceView);
			startPreview(this.surfaceView.getHolder());
		}
		logger.debug("leave startCaptureEx");
		
		return this.surfaceView;
	}

	public SurfaceView startCapture(Context context, boolean usingFront, VideoFrameRateType frameRate, int previewWidth, int previewHeight, int orientation, PreviewView surfaceView)
			throws VideoCaptureException
	{
		logger.info("enter startCapture,usingFront=" + usingFront + ", frame rate=" + frameRate + 
				", previewWidth=" + previewWidth + ", previewHeight=" + previewHeight + ", surfaceView=" + surfaceView);
		// Only one open device per instance; callers must stop first or use restartCapture.
		if (camera != null) 
		{
			logger.warn("camera is not null");
			throw new VideoCaptureException(VideoCaptureError.Camera_Is_Running);
		}
		
		// Fills initVideoCodingSize from the requested size before the device is opened.
		validateSettings(previewWidth, previewHeight);		
		
		try 
		{ 
			if (camera == null) 
			{
				logger.debug("camera getNumberOfCameras");
				// so far, don't consider about the concurrent camera
				int camera_num = Camera.getNumberOfCameras();
				// Zero cameras fail with NoCamera; with only one, the request is forced to the
				// back camera.
				if (camera_num < 1) 
				{
					logger.warn("startCapture, but no camera");
					throw new VideoCaptureException(VideoCaptureError.NoCamera);
				} 
				else if (camera_num < 2) 
				{	// make sure we fallback to back camera without incident
					usingFront = false;
				}
				
				cameraId = usingFront ? 1 : 0;
				// Computed before open because getCameraOrientation reads CameraInfo by id.
				degrees = getCameraOrientation(cameraId, orientation);
				
				logger.warn("camera open with degrees:" + degrees + " with cameraId:" + cameraId);
				camera = Camera.open(cameraId);
				// A failure here is only logged and does not stop the start.
				initCameraDeviceInfo();

				logger.debug("camera getParameters");
				Camera.Parameters params = camera.getParameters();
				// Preview format and the recording hint both come from CpuChipProxy for the
				// current chip.
				params.setPreviewFormat(CpuChipProxy.getCpuChip().getPreviewFormat());
				if( CpuChipProxy.getCpuChip().isSetRecordingHint() )
				{
					logger.debug("params.setRecordingHint(true)");
					params.setRecordingHint(true);
				}
				CaptureCapabilityAndroid currentCapability = new CaptureCapabilityAndroid();
				currentCapability.width = previewWidth;
				currentCapability.height = previewHeight;

				// After this call the capability's width and height are the size the camera will
				// deliver. The returned type is handed to syncInitVideoCodingSize as the largest
				// coding size.
				VideoFrameType codingFrameType = AdCameraUtils.resizeFrameType(currentCapability, params);
				mCaptureFrameType = VideoFrameType.fromFrameSize(new VideoFrameSize(currentCapability.width,currentCapability.height));
				
				// Coding size starts at the request and may then be replaced by
				// syncInitVideoCodingSize.
				initCodingWidth = previewWidth;
				initCodingHeight = previewHeight;
                syncInitVideoCodingSize(codingFrameType);
                              
				actualCaptureWidth = currentCapability.width;
				actualCaptureHeight = currentCapability.height;

				frameRateType = frameRate;
				
		        // The frame type is taken from the coding size after the sync, not from the raw
		        // request.
		        VideoFrameType frameType = VideoFrameType.fromFrameSize(new VideoFrameSize(initCodingWidth, initCodingHeight));
                currentCapability.maxFPS = AdCameraUtils.getMaxFrameRate(usingFront,frameType, frameRateType, actualCaptureWidth, actualCaptureHeight);
                
				// Cap the requested frame rate at the camera's maximum
				if (frameRateType.getFrameRate() > currentCapability.maxFPS)
				{
					// Example: fps25 requested with maxFPS 15 gives VideoFrameRateType.from(15),
					// and that rate is what adjustFrameRate applies.
					frameRateType = VideoFrameRateType.from(currentCapability.maxFPS);
				}
				
				logger.debug("target framerate= " + frameRateType + " fps: " + frameRateType.getFrameRate()
						+ " maxFPS "+currentCapability.maxFPS);
				
				AdCameraUtils.adjustFrameRate(currentCapability, params, frameRateType.getFrameRate());
				// Reset on every start, so a rate lowered by the leak check in an earlier session
				// does not carry over.
				requestFrameRate = frameRateType;
				
				AdCameraUtils.tuneContinuousVideoFocusMode(params);
				AdCameraUtils.tuneVideoStabilization(params);
				logger.debug("camera setParameters, params:" + params);
				camera.setParameters(params);
				dropFirstVideoFrame = true;				

				// Cleared here because preview has not started; startPreview sets it.
				ownsBuffers = false;
				if(isAddCallbackBuffer)
				{
					// Buffers are sized by the chip for the actual capture size, so each array can
					// hold one delivered frame.
					int bufSize = CpuChipProxy.getCpuChip().getCallbackBufferSize(actualCaptureWidth, actualCaptureHeight);
	
					for (int i = 0; i < NUM_CAPTURE_CALLBACK_BUFFERS; i++) 
					{
						byte[] buffer = new byte[bufSize];
						logger.debug("camera addCallbackBuffer, i:" + i);
						camera.addCallbackBuffer(buffer);
					}
					logger.debug("camera setPreviewCallbackWithBuffer, this:" + this);
					camera.setPreviewCallbackWithBuffer(this);
				}
				else
				{
					logger.debug("camera setPreviewCallback, this:" + this);
					camera.setPreviewCallback(this);
				}
				
				// A non-thread-mode view is registered as holder callback so its surfaceCreated
				// starts preview; thread-mode views registered themselves in their constructor.
				// Without a view, preview starts now.
				if (surfaceView != null) 
				{
					if(!surfaceView.mIsThreadMode)
					{
						surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
						surfaceView.getHolder().addCallback(surfaceView);
					}
				} 
				else
				{
					startPreview(null);
				}
			}
			
			// Reached when startPreview(null) failed, because startPreview releases the camera and
			// sets it to null on failure.
			if (camera == null)
			{
				logger.error("failed to open " + (usingFront ? "front" : "back") + " camera");
				throw new VideoCaptureException(VideoCaptureError.Unknown);
			}
			
			// introduce frame counter to count frames
			if( supportCalculateFrameRate )
			{
				frameCounter = new FrameCounter();
			}
			// The first leak check window starts at capture start.
			timeToFramerateLeakCheck = System.currentTimeMillis();
			running = true;
			
			GlobalAv.setVideoCapture(this);
			GlobalAv.setCameraStatus(CameraStatus.OK);
			
			if(GlobalAv.getP2pAveImpl() != null)
			{
				GlobalAv.getP2pAveImpl().initVideoCapture();
			}
		} 
		catch (VideoCaptureException e)
		{
			releaseCamera();
			if( e.getErrorCode() != VideoCaptureError.NoCamera )
			{
				GlobalAv.setCameraStatus(CameraStatus.OPEN_FAILED);
				LoggerUtil.printException(logger, e);
			}
			throw e;
		} 
		catch (Exception ex) 
		{
			releaseCamera();
			GlobalAv.setCameraStatus(CameraStatus.OPEN_FAILED);
			LoggerUtil.printException(logger, ex);
			throw new VideoCaptureException(VideoCaptureError.Unknown);
		}
		logger.info("leave startCapture");

		// On the success path running is true, so this returns the given view, which is null for
		// headless capture.
		return running ? surfaceView: null;
	}
	
	/**
	 * Stops any current capture and starts again with a fresh PreviewView when a context is given,
	 * or headless when it is null.
	 */
	public SurfaceView restartCapture(Context context, boolean usingFront, VideoFrameRateType frameRate, int w, int h, int orientation) throws VideoCaptureException {
		logger.debug("enter restartCapture width:" + w + " height:" + h + " context:" + context);
		stopCapture();
		if (context != null) {
			surfaceView = new PreviewView(context);
		} else {
			surfaceView = null;
		}
		startCapture(context, usingFront, frameRate, w, h, orientation, surfaceView);
		logger.debug("leave restartCapture");
		return surfaceView;
	}
	
	public void initCameraDeviceInfo() 
	{
		try 
		{		
			logger.debug("initCameraDeviceInfo");
			VideoCaptureDeviceInfoAndroid.initCameraDeviceInfo(camera);	
		}
		catch (AvEngineException e) 
		{
			LoggerUtil.printException(logger, e);
		}

	}
	
	/**
	 * Stops preview and unhooks the callback but keeps the device open, so resumeCapture can
	 * restart without reconfiguring.
	 */
	public void pauseCapture() 
	{
		logger.debug("enter pauseCapture");
		if (camera != null) {
			logger.debug("camera stopPreview");
			camera.stopPreview();
			
			if (isAddCallbackBuffer)
			{
				logger.debug("camera setPreviewCallbackWithBuffer, this:" + this);
				camera.setPreviewCallbackWithBuffer(null);
			}
			else
			{
				logger.debug("camera setPreviewCallback, this:" + this);
				camera.setPreviewCallback(null);
			}
		}
		logger.debug("leave pauseCapture");
	}

	public void resumeCapture() 
	{
		logger.debug("enter resumeCapture");
		if (camera != null) {
			logger.debug("camera startPreview");
			camera.startPreview();

			if (isAddCallbackBuffer) 
			{
				logger.debug("camera setPreviewCallbackWithBuffer, this:" + this);
				camera.setPreviewCallbackWithBuffer(this);
			} 
			else 
			{
				logger.debug("camera setPreviewCallback, this:" + this);
				camera.setPreviewCallback(this);
			}
		}
		logger.debug("leave resumeCapture");
	}
	
	/**
	 * Receivers are told before the device is released. The finally block always clears running
	 * and the global registration, even when no camera was open or stopping threw.
	 */
	public void stopCapture() 
	{
		logger.debug("enter stopCapture");
		try 
		{
			if (camera != null) 
			{
				// notify receivers before the camera is released
				for (CapturedVideoFrame output : cameraDataReceiverList) 
				{
					output.onStopVideoCapture();
				}
				logger.debug("camera stopPreview");
				camera.stopPreview();

				if (isAddCallbackBuffer) 
				{
					logger.debug("camera setPreviewCallbackWithBuffer:null");
					camera.setPreviewCallbackWithBuffer(null);
				}
				else 
				{
					logger.debug("camera setPreviewCallback:null");
					camera.setPreviewCallback(null);
				}

				// releaseCamera also empties the receiver list, so receivers must register again
				// after every stop.
				releaseCamera();
				
				if( frameCounter != null )
				{
					frameCounter.reset();
				}
			}
			else
			{
				logger.warn("camera is null, why try to stop?");
			}

		}
		catch (Exception ex) 
		{
			LoggerUtil.printException(logger, ex);
		}
		finally
		{
			running = false;
			GlobalAv.setVideoCapture(null);
			GlobalAv.setCameraStatus(CameraStatus.UNKNOW);
		}
		
		logger.debug("leave stopCapture");
	}
	
	/**
	 * Also called on failed starts and failed previews, so those drop all registered receivers
	 * too.
	 */
	private void releaseCamera()
	{
		logger.debug("releaseCamera enter");
		if (camera != null) 
		{
			cameraDataReceiverList.clear();
			logger.debug("camera release");
			camera.release();
			camera = null;
		}
		
		logger.debug("releaseCamera leave");
	}
	
	/**
	 * Turns a Surface rotation constant into degrees and offsets it by the sensor's mounting
	 * angle. Example: a back camera at 90 with ROTATION_0 gives (90-0+360)%360 = 90. A front
	 * camera at 270 with ROTATION_0 gives 270, then (360-270)%360 = 90.
	 */
	public static int getCameraOrientation(int id, int orientation) 
	{
		// map the display rotation to degrees, then compensate for the sensor orientation (and mirroring on front cameras)
		switch (orientation)
		{
		case Surface.ROTATION_0:
			orientation = 0;
			break;
		case Surface.ROTATION_90:
			orientation = 90;
			break;
		case Surface.ROTATION_180:
			orientation = 180;
			break;
		case Surface.ROTATION_270:
			orientation = 270;
			break;
		// Values that are not Surface rotation constants are treated as no rotation.
		default:
			orientation = 0;
			break;
		}
		
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		logger.debug("getCameraOrientation degrees " + orientation);
		logger.debug("info.orientation " + info.orientation);
		logger.debug("info.facing " + info.facing);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
		{
			result = (info.orientation + orientation) % 360;
			// Front cameras are mirrored, so the summed angle is inverted.
			result = (360 - result) % 360; 
		} 
		else 
		{
			result = (info.orientation - orientation + 360) % 360;
		}
		logger.debug("result degrees " + result);

		return result;
	}

	public boolean isPreviewing() 
	{
		return running;
	}
	
	/**
	 * Preview is stopped first so this can be called again with a new holder. A holder takes
	 * priority over the static SurfaceTexture. Any exception releases the camera and is swallowed,
	 * leaving camera null for callers to detect.
	 */
	public void startPreview(SurfaceHolder holder) 
	{
		logger.debug("camera startPreview, holder:" + holder);
		try {
			if (camera != null) {
				logger.debug("camera stopPreview");
				camera.stopPreview();

				if (holder != null) {
					logger.debug("camera setPreviewDisplay, holder:" + holder);
					camera.setPreviewDisplay(holder);
				} else if (surfaceTexture != null) {
					logger.debug("camera setPreviewTexture, surfaceTexture:" + surfaceTexture);
					camera.setPreviewTexture(surfaceTexture);
				}
				
				if (enableCameraDisplayOrientation) {
					logger.debug("camera setDisplayOrientation, degrees:" + degrees);
					camera.setDisplayOrientation(degrees);
				}

				if (isAddCallbackBuffer) {
					logger.debug("camera setPreviewCallbackWithBuffer, this:" + this);
					camera.setPreviewCallbackWithBuffer(this);
				} else {
					logger.debug("camera setPreviewCallback, this:" + this);
					camera.setPreviewCallback(this);
				}

				// Set before startPreview so the first delivered buffers are already handed back
				// to the camera.
				ownsBuffers = true;
				logger.debug("camera startPreview");
				camera.startPreview();
				logger.debug("camera startPreview finished");
			}
		} 
		catch (Exception ex) 
		{
			releaseCamera();

			logger.debug("camera startPreview failed");
			LoggerUtil.printException(logger, ex);
		}
	}

	/**
	 * Does nothing without a view. It reopens using the current, possibly capped frameRateType and
	 * the possibly synced coding size as the new request. It then starts preview on the existing
	 * holder directly rather than waiting for a surface callback.
	 */
	public void switchCamera(Context context, boolean usingFrontCamera) throws VideoCaptureException 
	{
		if (surfaceView != null) 
		{
			stopCapture();
			startCapture(context, usingFrontCamera, frameRateType, initCodingWidth, initCodingHeight, displayOrientation, surfaceView);
			startPreview(surfaceView.getHolder());
		}
	}
	
	/**
	 * Example: a request that maps to hd sets initVideoCodingSize to hd; any other request sets it
	 * to its own frame type. Either way this happens only when it was still unknown, so a value
	 * given through setInitVideoCodingSize is kept.
	 */
	private void validateSettings(int previewWidth, int previewHeight) 
	{
		VideoFrameType previewFrameType = VideoFrameType.fromFrameSize(new VideoFrameSize(previewWidth,previewHeight));
		enableHdVideo = (previewFrameType == VideoFrameType.hd ? true : false);
		
		if (enableHdVideo) 
		{
			if (initVideoCodingSize == VideoFrameType.unKnownFrameType) 
			{
				initVideoCodingSize = VideoFrameType.hd;
			}
		} 
		else 
		{
			if (initVideoCodingSize == VideoFrameType.unKnownFrameType) 
			{
				initVideoCodingSize = previewFrameType;
			}
		}
	}
		
//	may be hit the camera capability limitation, current camera's maximum coding capability may be different from the 
//	capability filtered at the first startup. So in this case, update the avengine codec's width and height parameter
//  accordingly.
	private void syncInitVideoCodingSize(VideoFrameType maxCodingFrameType) 
	{
		// A known maximum always replaces the coding size set from the request.
		if (maxCodingFrameType != VideoFrameType.unKnownFrameType) 
		{
			initCodingWidth = maxCodingFrameType.getFrameSize().getWidth();
			initCodingHeight = maxCodingFrameType.getFrameSize().getHeight();
		}
		
		// The preferred size wins only if VideoScaleUtils reports it as the same scale and the
		// maximum is at least as large. Otherwise the preference is lowered to the maximum.
		if (initVideoCodingSize != VideoFrameType.unKnownFrameType && 
				initVideoCodingSize != maxCodingFrameType) 
		{
			// the same scale type.
            if (VideoScaleUtils.isSameScale(maxCodingFrameType,initVideoCodingSize) 
            		&& VideoScaleUtils.compareResolution(maxCodingFrameType,initVideoCodingSize) >= 0) 
            {
            				
            	initCodingWidth = initVideoCodingSize.getFrameSize().getWidth();
				initCodingHeight = initVideoCodingSize.getFrameSize().getHeight();
            	
            } 
            else 
            {
            	
            	initVideoCodingSize = maxCodingFrameType;
            }
            
		}	
		
		// When no preference or maximum exists, the preference is derived from the final coding
		// size.
		if(initVideoCodingSize == VideoFrameType.unKnownFrameType)
		    initVideoCodingSize = VideoFrameType.fromFrameSize(new VideoFrameSize(initCodingWidth,initCodingHeight));
		
		logger.debug("initCodingWidth " + initCodingWidth + ", initCodingHeight "
						+ initCodingHeight + " maxCodingFrameType " + maxCodingFrameType
						+ " initVideoCodingSize " + initVideoCodingSize);
        
	}
	
	/**
	 * Uses the camera's current preview size, not actualCaptureWidth. The temporary buffer holds
	 * one 4:2:0 frame, e.g. 640x480 gives 640*480*3/2 = 460800 bytes. Every supported chip format
	 * is converted to NV21 before becoming a Bitmap.
	 */
	private void snapshotVideoFrame(byte[] data, Camera cam)
	{
		if (isStartCaptureCurFrame && videoCaptureCallBack != null)
		{// 请求当前帧数据
			Camera.Size size = cam.getParameters().getPreviewSize();
			
			logger.debug("Snapshot current frame , date len=" + data.length
					+ " ,size width = " + size.width + " ,size height = "
					+ size.height);
			
			Bitmap captureBmp = null;
			byte [] tmpData = null;
			
			int alignedWidth = CpuChipProxy.getCpuChip().getAlignedWidth();
			int alignedHeight = CpuChipProxy.getCpuChip().getAlignedHeight();
			
			int dataLength = (size.width * size.height * 3) >> 1;
			if(dataLength <= 0)
			{
				logger.debug("data len is 0");
				return;
			}
			
			tmpData = new byte [dataLength];

			logger.debug("VideoAnimination start " + System.currentTimeMillis());

			if (VideoPixelFormatType.kVideoNV21 == CpuChipProxy.getCpuChip().getVideoPixelFormatType()) 
			{
				// When the chip reports aligned dimensions, row and plane padding is removed
				// before building the image.
				if(alignedWidth > 0 || alignedHeight > 0) 
				{
					YuvPreprocess.dePaddingYUV420SemiPlanar(tmpData, data, size.width, size.height, alignedWidth, alignedHeight);
					captureBmp = AdImageUtils.yuvImage2Bitmap(new YuvImage(tmpData, ImageFormat.NV21, size.width, size.height, null));
				}
				else 
				{
					// Without alignment the raw buffer is used with the camera's own preview
					// format.
					captureBmp = AdImageUtils.yuvImage2Bitmap(new YuvImage(data, cam.getParameters().getPreviewFormat(), size.width, size.height, null));					
				}
			} 
			else if (VideoPixelFormatType.kVideoNV12 == CpuChipProxy.getCpuChip().getVideoPixelFormatType())
			{
				YuvPreprocess.nv12ToNv21(tmpData, data, size.width, size.height, alignedWidth, alignedHeight);
				
				captureBmp = AdImageUtils.yuvImage2Bitmap(new YuvImage(tmpData, ImageFormat.NV21, size.width, size.height, null));
			}
			else if(VideoPixelFormatType.kVideoYV12 == CpuChipProxy.getCpuChip().getVideoPixelFormatType())
			{
				YuvPreprocess.yv12ToNv21(tmpData, data, size.width, size.height, alignedWidth, alignedHeight);
				
				captureBmp = AdImageUtils.yuvImage2Bitmap(new YuvImage(tmpData, ImageFormat.NV21, size.width, size.height, null));
			}
			else if(VideoPixelFormatType.kVideoI420 == CpuChipProxy.getCpuChip().getVideoPixelFormatType())
			{
				YuvPreprocess.i420ToNv21(tmpData, data, size.width, size.height, alignedWidth, alignedHeight);
				
				captureBmp = AdImageUtils.yuvImage2Bitmap(new YuvImage(tmpData, ImageFormat.NV21, size.width, size.height, null));
			}
			else 
			{
				logger.error("So far could NOT support capture outgoing color format " + CpuChipProxy.getCpuChip().getVideoPixelFormatType());
				// Returns with the request flag still set, so each later frame retries and logs
				// again.
				return;
			}

			logger.debug("VideoAnimination end " + System.currentTimeMillis()
					+ ", camera captured color format: "
					+ CpuChipProxy.getCpuChip().getVideoPixelFormatType());

			// The chip may require a flip, unless setCaptureFlipForceClose disabled it.
			if (!isCaptureFlipForceClose) 
			{
				if (CpuChipProxy.getCpuChip().isReverseCameraCaputuredBitmap()) 
				{
					logger.debug("reverse camera caputured bitmap");
					captureBmp = AdImageUtils.reverseBitmap(captureBmp, 0);
				}
			}

			videoCaptureCallBack.onCurrentFrame(CurrentFrameType.Captured, captureBmp);

			// Cleared only after delivery, so each request yields exactly one callback.
			isStartCaptureCurFrame = false;
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		// Counted before the null check, so the measured rate includes null and dropped callbacks.
		if( frameCounter != null )
		{
			frameCounter.updateIncomingFrameSamples();
		}

		if (data == null) 
		{
			logger.warn( "onPreviewFrame data is null!" );
			return;
		}
		
		if (dropFirstVideoFrame) 
		{
			logger.debug( "onPreviewFrame drop first frame!" );
			dropFirstVideoFrame = false;
		} 
		else 
		{
			snapshotVideoFrame(data, camera);
			
            if (cameraDataReceiverList != null) 
            {
                for (CapturedVideoFrame output : cameraDataReceiverList)
                {   
                    // The pixel format is passed as the enum's ordinal.
                    output.onCaptuedVideoFrame(
                    		data, 
                    		data.length, 
                    		actualCaptureWidth, actualCaptureHeight, 
                    		CpuChipProxy.getCpuChip().getVideoPixelFormatType().ordinal());
                    long nowMs = System.currentTimeMillis();
                    // The check runs inside the receiver loop. The first receiver reached after
                    // the window expires gets it, and resetting the timestamp keeps the others
                    // from being asked for the same frame.
                    if( frameCounter != null && nowMs > timeToFramerateLeakCheck+framerateLeakCheckDurationMs)
                    {
                    	float actualFramerate = frameCounter.getActualFrameRate();
                    	// Readings of 0.5 fps or less are ignored. Example: requested 25 with 18
                    	// measured asks the receiver for a new rate, and only a positive answer
                    	// replaces requestFrameRate. Here that new value is only used for later
                    	// comparisons.
                    	if( actualFramerate > 0.5f && actualFramerate < requestFrameRate.getFrameRate() )
                    	{
                    		// the actual fps is below the requested one,
                    		// so lower the requested frame rate to what the receiver suggests
                    		int leakFR = output.onLeakVideoFrameRate(requestFrameRate.getFrameRate(), actualFramerate);
                    		if( leakFR > 0 )
                    		{
                    			requestFrameRate = VideoFrameRateType.from(leakFR);
                    		}
                    	}
                    	timeToFramerateLeakCheck = nowMs;
                    }
                }

                // The same array is handed back to the camera after all receivers return and will
                // be overwritten, so receivers must not keep data past their call.
                if (ownsBuffers && isAddCallbackBuffer) 
                {
                    camera.addCallbackBuffer(data);
                }
            }
		}
	}
	
	public VideoFrameType getCaptureFrameType() {
		return mCaptureFrameType;
	}
	
	public void setCaptureFlipForceClose(boolean isClose) {
		isCaptureFlipForceClose = isClose;
	}

	/**
	 * Starts preview on every surface creation regardless of thread mode. As an inner class it
	 * uses the outer capture's camera and state.
	 */
	class PreviewViewEx extends PreviewView implements SurfaceHolder.Callback
	{

		public PreviewViewEx(Context context) 
		{
			super(context);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
		{
			logger.debug("PreviewViewEx camera surface changed, holder:" + holder + "; format:" + format + "; w:" + w+ "; h:" + h);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			logger.debug("PreviewViewEx camera surfaceCreated");
			startPreview(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			logger.debug("PreviewViewEx camera surfaceDestroyed");
		}
		
	}
	
	/**
	 * Inner class tied to one VideoCapture, whose startPreview it calls from surfaceCreated.
	 */
	public class PreviewView extends SurfaceView implements SurfaceHolder.Callback 
	{
		
		/**
		 * When true, the view registers itself as holder callback at construction, and
		 * surfaceCreated leaves starting preview to other code.
		 */
		public boolean mIsThreadMode = false;

		public PreviewView(Context context) 
		{
			super(context);
		}
		
		public PreviewView(Context context, boolean isThreadMode) 
		{
			super(context);
			mIsThreadMode = isThreadMode;
			if(isThreadMode)
			{
				getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				getHolder().addCallback(this);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
		{
			logger.debug("local camera view changed, holder:" + holder + "; format:" + format + "; w:" + w+ "; h:" + h);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			logger.debug("local camera view surfaceCreated");
			// Thread-mode views do not start preview here.
			if(!mIsThreadMode)
				startPreview(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			logger.debug("local camera view destroyed");
		}
	}
}
