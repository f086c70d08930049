/*
 * Drives a hardware H.264 encoder through Android MediaCodec on a dedicated looper thread. The
 * constructor picks the first non-software encoder component listing video/avc, records its color
 * formats and profile/level pairs, and starts the thread; with no such component nothing is set
 * up. configureEncoder, encodeFrame and dispose set shared fields or post a message under
 * mTaskLock, then wait on mTaskCond with a timeout while the handler does the codec work and
 * signals. Once configured, an encode task reruns every 10 ms, feeding the latest raw frame and
 * draining one output buffer into frameBuffer or csdBitsBuffer. Configure before encoding; dispose
 * last.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.avengine.video.cpuchip.CpuChipType;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcUtils;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class HwAvcEncoderCompatible
{
    private static final Logger logger = LoggerUtil.getLogger("mmpj_venc");

    /**
     * Length of the four-byte Annex B start code 00 00 00 01; getNALUPayloadType only parses
     * buffers longer than this.
     */
    private final int AVC_NALU_START_CODE_PREFIX_LENGTH = 4;
    private final byte NALU_TYPE_IDR = 0x05; // IDR picture slice type, the stream can seek from here
    /**
     * When the codec sets no buffer flags, drainEncodedBits counts SEI, SPS and PPS headers as
     * key-frame starts along with IDR.
     */
    private final byte NALU_TYPE_SEI = 0x6;
    private final byte NALU_TYPE_SPS = 0x7;
    private final byte NALU_TYPE_PPS = 0x8;
    /**
     * getNALUPayloadType skips NAL units of this type to reach the first unit that carries picture
     * or parameter data.
     */
    private final byte NALU_TYPE_AUD = 0x9;
    
    /*
     * The AVC mime-type.
     */
    private static String mimeType = "video/avc";
    
    /*
     * Delay between two runs of the encoder looper tasks.
     */
    private static final long DELAY_MS = 10;
    
    /*
     * BitRate mode key.
     */
    private final String KEY_BITRATE_CONTROL_MODE = "bitrate-mode";
    
    /*
     * STRIDE and SLICE HEIGHT keys.
     */
    private final String KEY_VIDEO_STRIDE = "stride"; 
    private final String KEY_VIDEO_SLICE_HEIGHT = "slice-height"; 
    
    /*
     * The negotiated OMX color format type.
     */
    private final int defaultOmxColorFormat = CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * Marker for a color format that is not known yet; isUnknownRawColorFormat also treats the
     * kVideoUnknown value as unknown.
     */
    private final int unknownRawColorType = -1;
    
    /*
     * The event type of each thread.
     */
    private static final int MSG_CONFIGURE = 0;
    /**
     * Posted once after the first successful configure; the handler reposts it every DELAY_MS, so
     * the encode loop runs until the looper quits.
     */
    private static final int MSG_ENCODING = 1;
    private static final int MSG_DISPOSE = 2;

    /*
     * The times to block waiting each thread, us unit.
     */
    private static final long INPUT_TIMEOUT_US = 10000;
    /**
     * Together with the 10 ms input wait, one encode pass can block for up to 15 ms before its
     * copy work.
     */
    private static final long OUTPUT_TIMEOUT_US = 5000;

    /*
     * Prepared to received a encoded frame coming with larger size, 1024*1024*2.
     */
    private final int MAX_FRAME_LENGHT_BYTE = 2097152;

    /*
     * The event handler of AVC-encoder.
     */
    class EncodeHandler extends Handler
    {
        /**
         * Runs on the looper thread for each message. Every branch takes mTaskLock, and a signal
         * on mTaskCond wakes whichever public call is waiting in await, which released the lock
         * while waiting. An exception releases the lock if still held and, for MSG_ENCODING,
         * reposts the task so one failing pass does not end the loop.
         */
        public void handleMessage( Message msg ) 
        {
            try {
                switch (msg.what) {
                case MSG_CONFIGURE:
                    mTaskLock.lock();
                    // A second configure request tears down the running codec first;
                    // releaseCodec_i clears gotConfigured, so the check below configures again
                    // with the newest param.
                    if (gotConfigured && codec != null) {
                        releaseCodec_i();
                    }
                    boolean configured = gotConfigured;
                    // param is set by configureEncoder before it posts this message, so a null
                    // param means no request has been made yet.
                    if (param != null && !configured) {
                        configured = configure_i(param.width, param.height,
                                param.bitrate, param.framerate, param.idr_interval, param.raw_format);
                        if (configured) {
                            // Wakes configureEncoder, which then reads gotConfigured as true.
                            mTaskCond.signal();
                        } 
                    }
                    mTaskLock.unlock();
                    // configure_i returns false only for a null or software component name, so
                    // that case retries every 10 ms; an exception instead lands in the catch below
                    // and is not retried.
                    if (!configured) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CONFIGURE), DELAY_MS);
                    } else if (!encodingLoopStarted) {
                        encodingLoopStarted = true;
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_ENCODING), DELAY_MS);
                    }
                    break;
                case MSG_ENCODING:
                    mTaskLock.lock();
                    // Encodes only when a frame was handed in whose timestamp pair differs from
                    // the last queued one; otherwise nothing signals, and a waiting encodeFrame
                    // returns after its 500 ms timeout.
                    if (beingNewFrames()) {
                        // The result reflects the drained output buffer, which can belong to an
                        // earlier frame than processingFrame, because outputs are matched to
                        // inputs only through frameTimestampQueue order.
                        currentFrameSuccessEncoded = encodePendingBuffers();
                        mTaskCond.signal();
                    }
                    mTaskLock.unlock();
                    // Reposted whether or not work was done, so the loop polls every DELAY_MS.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_ENCODING), DELAY_MS);
                    break;
                case MSG_DISPOSE:
                    mTaskLock.lock();
                    // Signals only when a codec exists; with none, dispose waits out its full 1200
                    // ms.
                    if (codec != null) {
                        codec.stop();
                        codec.release();
                        codec = null;
                        mTaskCond.signal();
                    }
                    mTaskLock.unlock();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception may come between lock() and unlock(), so the lock is released
                // here; otherwise the public calls would block on it.
                if (mTaskLock.isHeldByCurrentThread()) {
                    mTaskLock.unlock();
                }
                if (msg.what == MSG_ENCODING) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_ENCODING), DELAY_MS);
                }
            }
            super.handleMessage(msg);
        }
    }
    
    /**
     * All video/x-raw color-format type.
     */
    private int[] profileList = null;
    private int[] levelList = null;
    private int[] colorFormatsList = null;
    /**
     * Raw VideoPixelFormatType value used to size and lay out input frames; set by
     * enumColorFormats, negotiateColorFormat or getPreferColorFormat.
     */
    private int preferRawColorFormat = unknownRawColorType;
    /**
     * When true, listComponentsName logs only AVC components and enumColorFormats logs each
     * reported format; it is not assigned anywhere else in this class.
     */
    private boolean listAvcComponentNameOnly = false;
    private boolean supportHWAvcEncoding = false;
    /**
     * True from a successful configure_i until releaseCodec_i or dispose; read by the public calls
     * after they wake and by the encode loop.
     */
    private boolean gotConfigured = false;
    private boolean encodingLoopStarted = false;
    /**
     * Last result of encodePendingBuffers, handed back by encodeFrame; it is written and read only
     * while mTaskLock is held.
     */
    private boolean currentFrameSuccessEncoded = false;
    /**
     * Name of the chosen encoder component; configure_i, feedVideoFrame and both color-format maps
     * branch on its prefix.
     */
    private String omxComponentName = null;
    private MediaCodecInfo.CodecProfileLevel[] profileLevels = null;
    private MediaCodec codec;
    private MediaFormat format;
    /**
     * Buffer arrays from the codec, refetched on INFO_OUTPUT_BUFFERS_CHANGED; the indices returned
     * by the dequeue calls point into them.
     */
    private ByteBuffer[] codecOutputBuffers;
    private ByteBuffer[] codecInputBuffers;
    /**
     * Bytes in one packed frame of preferRawColorFormat at the configured size; also the minimum
     * size queued for each input buffer.
     */
    private int videoFrameSize = 0;
    /**
     * Frame size the raw data is laid out with; an output format change can overwrite it with the
     * size the codec reports.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    
    /*
     * The videoframe-stride and videoframe-slice-height parameter for each platfrom
     */
    private int videoStride = 0;
    private int videoSliceHeight = 0;

    /**
     * FIFO Queue of input-buffer-id and output-buffer-id and output-buffer.
     */
    private LinkedList<Integer> availableInputBufferIndices;
    /**
     * Kept in step: each dequeued output index is added together with its BufferInfo, and both
     * heads are removed together after draining.
     */
    private LinkedList<Integer> availableOutputBufferIndices;
    private LinkedList<BufferInfo> availableOutputBufferInfos;
    /**
     * Timestamp pairs of queued input frames in queue order; each non-config output buffer takes
     * the head, which pairs outputs with inputs by order alone.
     */
    private LinkedList<FrameTimestamp> frameTimestampQueue;

    /*
     * The result after encode a full video frame successfully.
     */
    private boolean isKeyFrame;
    /**
     * Results of the last drained frame: frameBuffer holds the CSD (for key frames only) followed
     * by the payload, and frameSize counts both.
     */
    private long captureTs;
    private long renderTs;
    private int frameSize;
    private ByteBuffer frameBuffer;
    
    /*
     * CSD bits buffer;
     */
    private byte[] csdBitsBuffer = null;

    /**
     * Looper of the encoder thread, published under the instance monitor in startLooperThread and
     * quit by dispose.
     */
    private Looper mLooper = null;
    /**
     * Guards the handoff fields param, processingFrame, gotConfigured and
     * currentFrameSuccessEncoded; each public call awaits mTaskCond, and the handler signals it
     * when its work is done.
     */
    private final ReentrantLock mTaskLock = new ReentrantLock();
    private Condition mTaskCond = mTaskLock.newCondition();

    /*
     * The pending frame to encode.
     */
    class RawFrame
    {
        /**
         * The array is stored by reference and read later on the looper thread, so its contents at
         * feed time are what get encoded.
         */
        public byte[] mFrameData;
        public long mCaptureTS;
        public long mRenderTS;

        RawFrame(byte[] frameData, long capture_ts, long render_ts) {
            mFrameData = frameData;
            mCaptureTS = capture_ts;
            mRenderTS = render_ts;
        }
    };
    /**
     * Most recent frame from encodeFrame. It stays set after encoding, and beingNewFrames compares
     * its timestamps with lastQueuedTimestamp so the frame is not queued twice.
     */
    private RawFrame processingFrame = null;
    /*
     * The previous capture-ts, so as to filter the already encoded frame
     * to skip the same frame again and again.
     */
    class FrameTimestamp 
    {
        public long captureTS;
        public long renderTS;

        FrameTimestamp(long capture_ts, long render_ts) {
            captureTS = capture_ts;
            renderTS = render_ts;
        }
    };
    /**
     * Timestamps of the last frame handed to the codec, set just before queueInputBuffer.
     */
    private FrameTimestamp lastQueuedTimestamp = null;

    

    /**
     * Created on the looper thread, so it is null until that thread runs; the public calls post
     * their messages to it.
     */
    private EncodeHandler handler;
    private Thread looperThread;

    /**
     * Snapshot of one configureEncoder call, read by the handler when it handles MSG_CONFIGURE.
     */
    class EncoderParameter
    {
        public int width;
        public int height;
        public int bitrate;
        public int framerate;
        public int idr_interval;
        public int raw_format;

        EncoderParameter(int w, int h, int br, int fr, int idr, int fmt) {
            this.width = w;
            this.height = h;
            this.bitrate = br;
            this.framerate = fr;
            this.idr_interval = idr;
            this.raw_format = fmt;
        }
    };
    private EncoderParameter param = null;

    /**
     * Allocates frameBuffer and the queues and starts the thread only when a usable component was
     * found; otherwise handler stays null.
     */
    public HwAvcEncoderCompatible()
    {
        /*
         * Check Android device capability.
         */
        supportHWAvcEncoding = checkCapability();
        logger.debug("Support HW " + mimeType + " encoding " + supportHWAvcEncoding);
        if (supportHWAvcEncoding) {
            frameBuffer = ByteBuffer.allocateDirect(MAX_FRAME_LENGHT_BYTE);
            alloc_i();
            /*
             * Do codec create/configure/start work in end lopper thread.
             */
            startLooperThread();
        }
    }

    /**
     * The queues are created once and reused across codec instances; releaseCodec_i only clears
     * them.
     */
    private void alloc_i() {
        frameTimestampQueue = new LinkedList<FrameTimestamp>();
        availableInputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferInfos = new LinkedList<BufferInfo>();
    }

    /**
     * Called on the looper thread with the lock held and codec non-null. Stops and releases the
     * codec and empties all queues, so no stale index or timestamp carries over to the next codec
     * instance.
     */
    private void releaseCodec_i() {
        codec.stop();
        codec.release();
        codec = null;
        gotConfigured = false;
        availableInputBufferIndices.clear();
        availableOutputBufferIndices.clear();
        availableOutputBufferInfos.clear();
        synchronized(frameTimestampQueue) {
            frameTimestampQueue.clear();
        }
    }

    /*
     * Dispose the HWencoder.
     */
    public void dispose()
    {
        // Posts MSG_DISPOSE, waits up to 1200 ms for the codec to be released, then quits the
        // looper; when no hardware component exists, handler is null and the inner catch prints
        // the NullPointerException.
        try {
            
            try {
                mTaskLock.lock();
                // The message is posted while the lock is held, so the handler cannot signal
                // before await below releases the lock.
                handler.sendMessage(handler.obtainMessage(MSG_DISPOSE));
                try {
                    mTaskCond.await(1200, TimeUnit.MILLISECONDS);
                } catch(InterruptedException ie) {
                    ie.printStackTrace();
                }
                mTaskLock.unlock();
            } catch(Exception e){
                e.printStackTrace();
            }
        
            // Quitting after the codec is gone stops the self-reposting encode task; Looper.quit
            // also drops any pending messages.
            if (mLooper != null) {
                mLooper.quit();
            }

            gotConfigured = false;
        } catch (IllegalStateException e) {
            logger.warn("dispose occur exception: " + e);
        }
    }

    /**
     * Check if the specific video/x-raw color-format is valid to negotiate.
     */
    public boolean negotiateColorFormat(int raw_colorfmt)
    {
        // Accepts raw_colorfmt only if some supported OMX format maps to it, and on a match adopts
        // it as preferRawColorFormat. Returns false when colorFormatsList is null or raw_colorfmt
        // is unknown. Example: with the list [YUV420SemiPlanar, YUV420Planar], kVideoI420 matches
        // the second entry and is adopted.
        boolean neg = false;
        logger.debug("negotiateColorFormat() raw_format " + raw_colorfmt);

        if (colorFormatsList != null) {
            for (int i=0; i<colorFormatsList.length; i++) {
                int supportRawType = mapOmxColorformatTypeToRaw(colorFormatsList[i]);
                logger.debug("matching supportRawType " + supportRawType);
                if (raw_colorfmt == supportRawType 
                        && !isUnknownRawColorFormat(raw_colorfmt)) 
                {
                    preferRawColorFormat = raw_colorfmt;
                    neg = true;
                    break;
                }
            }
            logger.debug("negotiateColorFormat() neg " + neg + " raw " + raw_colorfmt + " prefer " + preferRawColorFormat);
        }   
        return neg;
    }

    /*
     * Get the prefer video/x-raw color-format type.
     */
    public int getPreferColorFormat()
    {
        // Falls back to the raw mapping of the first list entry, which enumColorFormats' ordering
        // makes the preferred one, and caches it; stays unknown when the list is null or empty.
        int prefer = preferRawColorFormat;
        if (isUnknownRawColorFormat(prefer) && colorFormatsList != null) {
            if (colorFormatsList.length > 0) {
                prefer = mapOmxColorformatTypeToRaw(colorFormatsList[0]);
                preferRawColorFormat = prefer;
            }
        }
        return prefer;
    }

    /*
     * Return Profile list when codec configuring.
     */
    public int[] getProfile() {
        // The same index in getProfile and getLevel gives one profile/level pair reported by the
        // component.
        return this.profileList;
    }

    /*
     * Return omx-level list when codec configuring.
     */
    public int[] getLevel() {
        return this.levelList;
    }

    /*
     * Return all supported OMX color-format list supported by given codec.
     */
    public int[] getSupportColorFormats() {
        return this.colorFormatsList;
    }

    /*
     * Return CodecSpecificData after codec stared.
     */
    public byte[] getCsd() {
        // Null until the codec emits its config buffer; replaced or overwritten on each later one.
        return csdBitsBuffer;
    }
    
    /*
     * Unknown means either invalid value or an internal VideoPixelFormatType.
     */
    private boolean isUnknownRawColorFormat(int type) {
        return (type == unknownRawColorType || type == VideoPixelFormatType.kVideoUnknown.getValue());
    }
    
    /**
     * Hands the parameters to the looper thread and waits up to 1200 ms for MSG_CONFIGURE. Returns
     * gotConfigured as it stands when the wait ends, so a configure that takes longer reports
     * false even though it may finish later. bitrate is in kbps, and idr_interval goes to
     * KEY_I_FRAME_INTERVAL.
     */
    public boolean configureEncoder(int width, int height, int bitrate, int framerate, int idr_interval, int raw_format) {
        try {
            mTaskLock.lock();
            param = new EncoderParameter(width, height, bitrate, framerate, idr_interval, raw_format);
            handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE));
            try {
                mTaskCond.await(1200, TimeUnit.MILLISECONDS);
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
            boolean configured = gotConfigured;
            mTaskLock.unlock();
            return configured;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Configurte the hardware codec.
     */
    private boolean configure_i(int width, int height, int bitrate, 
            int framerate, int idr_interval, int raw_format) throws IOException
    {
        // Runs on the looper thread. Computes stride and slice height for the component, picks the
        // OMX color format, then creates, configures and starts the codec; returns false without
        // touching the codec for a null or software component name. Codec exceptions propagate to
        // the handler and leave gotConfigured false.
        boolean result = true;
        logger.debug("configure_i() " + width + "x" + height + " br " + bitrate + "@" + framerate 
                + " raw " + raw_format + " prefer " + preferRawColorFormat);
        if (omxComponentName != null && !omxComponentName.startsWith("OMX.google.")) {
            /*
             * Platform specific adjustment.
             */
            if (omxComponentName.compareTo("OMX.TI.DUCATI1.VIDEO.H264E") == 0) {
                /*
                 * Align the width down to 16 for this component.
                 */
                width &= (~0xf);
            }
            
            /*
             * The STRIDE and SLICE-HEIGHT parameters for the encoder.
             */
            int stride = width;
            int sliceHeight = height;

            /*
             * Platform specific configurting parameters calculation.
             */
            videoStride = stride;
            // videoStride and videoSliceHeight describe the input buffer layout. On the first
            // prefixed branch below only the values sent to the codec are aligned, while the
            // second branch applies the alignment to both.
            videoSliceHeight = sliceHeight;
            if (omxComponentName.startsWith("OMX.Nvidia.")) {
                // Rounds up to a multiple of 16, e.g. 360 becomes (375 >> 4) << 4 = 368.
                stride = (stride + 15) >> 4 << 4;
                sliceHeight = (sliceHeight + 15) >> 4 << 4;
            } 
            else if (omxComponentName.startsWith("OMX.MTK.")) 
            {
                stride = (stride + 15) >> 4 << 4;
                // Slice height is rounded to a multiple of 32, e.g. 360 becomes (391 >> 5) << 5 =
                // 384, so a 640x360 frame gets 24 rows of luma padding before its chroma.
                sliceHeight = (sliceHeight + 31) >> 5 << 5;
                videoStride = stride;
                videoSliceHeight = sliceHeight;
            }

            // Fills preferRawColorFormat from the first supported format when no negotiation
            // happened, so the frame size below has a known type.
            if (isUnknownRawColorFormat(preferRawColorFormat)) {
                getPreferColorFormat();
            }
            // For NV12 or NV21 at 640x480 this is 307200 + 2 * 320 * 240 = 460800 bytes.
            videoFrameSize = getVideoFrameSize(width, height, preferRawColorFormat);
            videoWidth = width;
            videoHeight = height;
                
            // Order of choice: the negotiated or preferred raw format, then the caller's
            // raw_format, then the component's first format, then the semi-planar default.
            int omxColorFormat = defaultOmxColorFormat;
            if (!isUnknownRawColorFormat(preferRawColorFormat)) {
                omxColorFormat = mapRawColorFormatToOmx(preferRawColorFormat);
            } else if (!isUnknownRawColorFormat(raw_format)) {
                omxColorFormat = mapRawColorFormatToOmx(raw_format);
            } else {
                int fmt = getPreferColorFormat();
                if (isUnknownRawColorFormat(fmt)) {
                    omxColorFormat = defaultOmxColorFormat;
                } else {
                    omxColorFormat = mapRawColorFormatToOmx(fmt);
                }
            }
            // mapRawColorFormatToOmx gives -1 for unmapped types and for NV21 or YV12 on the
            // component prefixes listed there, so the semi-planar default is used instead.
            if (omxColorFormat == -1) {
                logger.warn("something wrong here with unknown omxColorFormat!");
                omxColorFormat = defaultOmxColorFormat;
            }
            
            codec = MediaCodec.createByCodecName(omxComponentName);
            format = MediaFormat.createVideoFormat(mimeType, width, height);
            // bitrate arrives in kbps, e.g. 800 becomes 800000 bps.
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRateBps(bitrate));
            format.setInteger(KEY_BITRATE_CONTROL_MODE, 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, omxColorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, idr_interval);

            /*
             * Pass the stride and slice-height parameters to the encoder.
             */
            format.setInteger(KEY_VIDEO_STRIDE, stride); 
            format.setInteger(KEY_VIDEO_SLICE_HEIGHT, sliceHeight); 

            logger.debug("Encoder configuring the format: " + format);
            // No output surface and no crypto object; the encode flag opens the codec as an
            // encoder.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            // Buffer arrays are fetched after start and refetched later on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            codecInputBuffers = codec.getInputBuffers();
            codecOutputBuffers = codec.getOutputBuffers();
            logger.debug("Get init encoder input-buffers " + codecInputBuffers.length 
                    + " output-buffers " + codecOutputBuffers.length);

            gotConfigured = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * IO thread.
     */
    private void startLooperThread()
    {
        // The handler must be built on the new thread after Looper.prepare, so that its
        // no-argument constructor binds it to that thread's looper.
        looperThread = new Thread() {
            public void run() {
                Looper.prepare();
                handler = new EncodeHandler();
                // Publishes the looper and wakes the constructor under the instance monitor.
                synchronized (HwAvcEncoderCompatible.this) {
                    mLooper = Looper.myLooper();
                    HwAvcEncoderCompatible.this.notify();
                }
                Looper.loop();
            }
        };
        looperThread.start();
        logger.debug("Encoder looperThread started..");
        synchronized(this){
            try {
                // Ends on the thread's notify or after 500 ms; handler is assigned before the
                // notify, so a wait that was woken means handler is ready.
                this.wait(500);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }
    
    /**
     * Copy rows of rowWidth bytes from the packed frame into the buffer,
     * starting at dstPos and one stride apart.
     */
    private static void putRows(ByteBuffer dst, int dstPos, int stride, byte[] videoframe, int offset, int rowWidth, int rows)
    {
        // Each row lands at dstPos plus a whole number of strides, so the bytes between rowWidth
        // and stride keep whatever the buffer held. Example: with rowWidth 640 and stride 656, row
        // 2 is written at dstPos + 1312 from videoframe offset + 1280.
        for (int row = 0; row < rows; row++) {
            dst.position(dstPos + row * stride);
            dst.put(videoframe, offset + row * rowWidth, rowWidth);
        }
    }

    /**
     * Copy the raw frame into the input buffer, padding the planes
     * up to stride and slice-height when they differ from the frame size.
     */
    private boolean feedVideoFrame(ByteBuffer dst, byte[] videoframe)
    {
        // Returns true when the frame was copied. The padded path handles only NV21, NV12, I420
        // and YV12 and returns false for other formats, which makes feedInputBuffer give the index
        // back. The position of dst after the call marks the end of the written data.
        boolean result = false;
        if (dst == null || videoframe == null) {
            logger.warn("feedVideoFrame() dst == null || videoframe == null");
            result = false;
        }
        else if (videoWidth != videoStride || videoHeight != videoSliceHeight)
        {
            // The layout follows the raw format, not the OMX format the codec was given.
            VideoPixelFormatType type = VideoPixelFormatType.fromInteger(preferRawColorFormat);
            switch(type) 
            {
                case kVideoNV21:
                case kVideoNV12:
                {
                    int offset = 0;
                    int sizey = videoWidth * videoHeight;
                    // Interleaved chroma is half the luma size, that is height/2 rows of width
                    // bytes.
                    int sizeuv = sizey >> 1;
                    
                    int stridey = videoStride;
                    int sliceHeighty = videoSliceHeight;
                    int pos = 0;
                    putRows(dst, 0, stridey, videoframe, offset, videoWidth, videoHeight);
                    offset += sizey;
                    pos += sizey;
                    
                    int padding = 0;
                    // Chroma starts at stride * sliceHeight; e.g. 640x360 with slice height 384
                    // puts it at 245760 instead of 230400.
                    if (stridey*sliceHeighty > sizey) {
                        padding = stridey*sliceHeighty - sizey;
                        pos += padding;
                        dst.position(pos);
                    }
                    
                    // For an even height, sizeuv / videoWidth equals height / 2 rows, each copied
                    // one luma stride apart.
                    putRows(dst, pos, stridey, videoframe, offset, videoWidth, sizeuv / videoWidth);
                    result = true;
                } break;
                    
                case kVideoI420:
                case kVideoYV12:
                {
                    int offset = 0;
                    int sizey = videoWidth * videoHeight;
                    int sizeu = sizey >> 2; 
                    int sizev = sizeu;
                    
                    int stridey = videoStride;
                    int sliceHeighty = videoSliceHeight;
                    // Chroma planes use half the luma stride and slice height, rounded up, e.g.
                    // 656 and 368 give 328 and 184.
                    int strideuv = (stridey + 1) >> 1;
                    int sliceHeightuv = (sliceHeighty + 1) >> 1;
    
                    /*
                     * Platform depended UV stride parameter.
                     */
                    if (omxComponentName.startsWith("OMX.MTK.")) {
                        // On this prefix the chroma stride is rounded to 16 and the chroma slice
                        // height to 32, e.g. 184 becomes 192.
                        strideuv = ((strideuv+15)>>4)<<4;
                        sliceHeightuv = ((sliceHeightuv+31)>>5)<<5;
                    }
                    int pos = 0;
                    putRows(dst, 0, stridey, videoframe, offset, videoWidth, videoHeight);
                    offset += sizey;
                    pos += sizey;
                    
                    int padding = 0;
                    if (stridey*sliceHeighty > sizey) {
                        padding = stridey*sliceHeighty - sizey;
                        pos += padding;
                        dst.position(pos);
                    }
    
                    // Both chroma planes are copied in source order, so the first one after luma
                    // is U for I420 and V for YV12.
                    putRows(dst, pos, strideuv, videoframe, offset, videoWidth >> 1, videoHeight >> 1);
                    // The next plane starts after the packed plane size plus padding up to
                    // strideuv * sliceHeightuv; e.g. 640x360 with strideuv 320 and sliceHeightuv
                    // 192 moves from 245760 to 307200.
                    pos += sizeu;
    
                    padding = 0;
                    if (strideuv*sliceHeightuv > sizeu) {
                        padding = strideuv*sliceHeightuv - sizeu;
                        pos += padding;
                        dst.position(pos);
                    }
                    
                    offset += sizeu;
                    putRows(dst, pos, strideuv, videoframe, offset, videoWidth >> 1, videoHeight >> 1);
                    result = true;
                } break;
                    
                default:
                    break;
            };
        } else {
            /*
             * Copy at most one frame of the configured size.
             */
            dst.put(videoframe, 0, Math.min(videoFrameSize, videoframe.length));
            result = true;
        }
        return result;
    }

    /**
     * Check if the given the video frame is expected.
     */
    private boolean beingNewFrames()
    {
        // True only while configured with a pending frame whose capture or render timestamp
        // differs from the last queued pair. A frame left in processingFrame is thus queued at
        // most once although the loop polls every 10 ms, and a frame reusing both timestamps of
        // the previous one is skipped.
        return gotConfigured 
                && processingFrame != null
                && (lastQueuedTimestamp == null 
                         || processingFrame.mCaptureTS != lastQueuedTimestamp.captureTS
                         || processingFrame.mRenderTS != lastQueuedTimestamp.renderTS);
    }

    /*
     * After queue input buffer, store the frame and timestamp.
     */
    private void addFrameTimestampQueue(long capture_ts, long render_ts) {
        // Synchronized on the queue itself; releaseCodec_i clears it under the same monitor.
        synchronized(frameTimestampQueue) {
            frameTimestampQueue.add(new FrameTimestamp(capture_ts, render_ts));
        }
    }

    /*
     * Check if there was frame fed.
     */
    private boolean haveFeedFrames() {
        synchronized(frameTimestampQueue) {
            return !frameTimestampQueue.isEmpty();
        }
    }

    /*
     * Get current currently encoding frame capture_ts and render_ts.
     */
    private FrameTimestamp getCurrentFrameTimestamp() {
        synchronized(frameTimestampQueue) {
            // Throws NoSuchElementException on an empty queue; the handler's catch then reposts
            // the encode task.
            return frameTimestampQueue.removeFirst();
        }
    }

    /*
     * Client call this function to make the codec start to encode frame.
     */
    public boolean encodeFrame(byte[] videoframe, long capture_ts, long render_ts)
    {
        // Stores the frame for the looper thread and waits up to 500 ms for one encode pass.
        // Returns that pass's drain result, which is true when some encoded output was drained,
        // not necessarily output of this frame. On a timeout it returns the value left by the
        // previous pass.
        boolean frameEncoded = false;
        try {
            mTaskLock.lock();
            // If the loop has not queued the previous frame yet, replacing processingFrame drops
            // that earlier frame.
            processingFrame = new RawFrame(videoframe, capture_ts, render_ts);
            try {
                mTaskCond.await(500, TimeUnit.MILLISECONDS);
                frameEncoded = currentFrameSuccessEncoded;
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
            mTaskLock.unlock();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return frameEncoded;
    }

    /*
     * The core proess of encode the frame, run on encoder-looper-thread.
     */
    private boolean encodePendingBuffers() 
    {
        // One pass: take at most one free input buffer, feed the pending frame, handle at most one
        // output event, then drain the oldest ready output buffer. The return value is
        // drainOutputBuffer's.
        boolean result = false;
        if (!gotConfigured) {
            result = false;
        } else {
            // Waits up to 10 ms; a negative index means no buffer was free, and nothing is added.
            int iIndex = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (iIndex >= 0) {
                availableInputBufferIndices.add(iIndex);
            }

            /*
             * Feed handling first.
             */
            feedInputBuffer();

            /*
             * Draining handling second.
             */
            BufferInfo info = new BufferInfo();
            int oIndex = codec.dequeueOutputBuffer(info, OUTPUT_TIMEOUT_US);
            if (oIndex >= 0) {
                availableOutputBufferIndices.add(oIndex);
                availableOutputBufferInfos.add(info);
            } else if (oIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                codecInputBuffers = codec.getInputBuffers();
                codecOutputBuffers = codec.getOutputBuffers();
                logger.debug("get codec outputbuffer: " + codecOutputBuffers.length
                        + ", inputbuffers: " + codecInputBuffers.length);
            } else if (oIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A format change can report a different width or height, which then decides
                // between the padded and the flat copy in feedVideoFrame.
                format = codec.getOutputFormat();
                logger.debug("codec.getOutputFormat() media format= " + format);
                if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                    videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                }
                if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                    videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                }
            }
            
            result = drainOutputBuffer();
        }
        return result;
    }

    /*
     * Process with video frame feeding.
     */
    private boolean feedInputBuffer() 
    {
        // Queues processingFrame into the oldest free input buffer. When capacity is too small or
        // the copy fails, the index goes back to the front and lastQueuedTimestamp is left
        // unchanged, so the same frame is tried again on the next pass.
        if (availableInputBufferIndices.isEmpty()) {
            return false;
        } else {
            byte[] buffer = processingFrame.mFrameData;
            // Presentation time comes from the monotonic nanosecond clock in microseconds, not
            // from the frame's own timestamps, which travel through frameTimestampQueue instead.
            long presentTimeUs = System.nanoTime() / 1000;
            int index = availableInputBufferIndices.pollFirst();
            ByteBuffer inputBuf = codecInputBuffers[index];
            // Compares with the raw frame length, not with the padded size that feedVideoFrame
            // writes.
            if (inputBuf.capacity() < buffer.length) {
                logger.warn("Buffer out of capacity!");
                availableInputBufferIndices.addFirst(index);
                return false;
            } 
            inputBuf.clear();
            if (!feedVideoFrame(inputBuf, buffer)) {
                availableInputBufferIndices.addFirst(index);
                return false;
            }

            // Set before queueing, so a frame is not tried again even if queueInputBuffer throws.
            lastQueuedTimestamp = new FrameTimestamp(processingFrame.mCaptureTS, processingFrame.mRenderTS);
            
            // Queues at least one packed frame size. In the padded path the position can run past
            // it: 640x360 NV12 with slice height 384 ends at 245760 + 179 * 640 + 640 = 360960,
            // against 345600.
            int queuedSize = Math.max(videoFrameSize, inputBuf.position());
            inputBuf.rewind();

            try {
                // Flags 0 marks an ordinary frame; the codec then owns the buffer until it is
                // dequeued again.
                codec.queueInputBuffer(index, 0, queuedSize, presentTimeUs, 0);
            } catch (MediaCodec.CryptoException e) {
                logger.warn("CryptoException w/ errorCode " + e.getErrorCode() +", " + e.getMessage());
            }

            /*
             * To build queue of capture-ts and render-ts of each frame.
             */
            addFrameTimestampQueue(processingFrame.mCaptureTS, processingFrame.mRenderTS);

            return true;
        }
    }

    /**
     * Drain the output buffer and release it when finished.
     */
    private boolean drainOutputBuffer() 
    {
        // Handles only the head of the output queue on each call. An end-of-stream entry returns
        // false without release or removal, so it stays at the head. Codec-config buffers carry no
        // frame and get a 0/0 timestamp instead of consuming a queued pair.
        if (availableOutputBufferIndices.isEmpty()) {
            return false;
        } else {
            int index = availableOutputBufferIndices.peekFirst();
            BufferInfo info = availableOutputBufferInfos.peekFirst();
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                logger.warn("drainOutputBuffer() END OF STREAM");
                return false;
            }
            
            FrameTimestamp curFrameTS = ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    ? new FrameTimestamp(0, 0) : getCurrentFrameTimestamp();
            // The data is copied out before release, since the codec reuses the buffer once it is
            // returned.
            boolean result = drainEncodedBits(info, index, curFrameTS.captureTS, curFrameTS.renderTS);
            /*
             * Release the buffer back to codec.
             */
            codec.releaseOutputBuffer(index, false);

            // The heads are removed only after release, keeping the index queue and the info queue
            // aligned.
            availableOutputBufferIndices.removeFirst();
            availableOutputBufferInfos.removeFirst();
            return result;
        }
    }

    /*
     * Always reports success; no request is sent to the codec.
     */
    public boolean requestIdrFrame()
    {
        boolean result = false;
        try {
            result = true;
        } catch(IllegalStateException e) {
            logger.error("requestIdrFrame occur exception: " + e);
            result = false;
        }
        return result;
    }
    
    /*
     * Always reports success; the codec rates are left unchanged.
     */
    public boolean setRates(int bitRatesKbps, int frameRate)
    {
        boolean result = false;
        try {
            result = true;
        } catch(IllegalStateException e) {
            logger.error("setRates occur exception: " + e);
            result = false;
        }
        return result;
    }

    /*
     * Convert kbps to bps.
     */
    private int bitRateBps(int rateKbps) {
        // Plain int multiply, so rates above 2147483 kbps overflow.
        return rateKbps * 1000;
    }

    /**
     * Drain encoded bits of a full video frame.
     */
    private boolean drainEncodedBits(BufferInfo info, int out,
            long capture_ts, long render_ts) 
    {
        // Copies one output buffer: codec config goes to csdBitsBuffer, anything else to
        // frameBuffer, with its type taken from the codec flags or, when no flags are set, from
        // the first NAL header. Returns false only when that header cannot be found.
        ByteBuffer buffer = codecOutputBuffers[out];

        final int flags = info.flags;
        final int offset = info.offset;
        final int size = info.size;

        // Position and limit frame the valid bytes, so the bulk put below copies exactly size
        // bytes.
        buffer.position(offset);
        buffer.limit(offset + size);
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            // The array is reallocated only when a larger config arrives.
            if (csdBitsBuffer == null || size > csdBitsBuffer.length)
                csdBitsBuffer = new byte[size];
            buffer.get(csdBitsBuffer);
            buffer.rewind();
        } else {
            FrameType frameType = FrameType.UndefFrame;
            // Any flag set means the codec reports the frame type itself, with
            // BUFFER_FLAG_SYNC_FRAME marking key frames.
            if (flags > 0) { 
                // Android API FrameType guarantee.
                frameType = (flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) == MediaCodec.BUFFER_FLAG_SYNC_FRAME ? FrameType.KeyFrame : FrameType.DeltaFrame;
            } else { // Check NALU specification.
                byte naluNType = getNALUPayloadType(buffer, size);
                if (naluNType == 0) {
                    logger.debug("invalid nal type!!");
                    return false;
                }
                // The low five bits are nal_unit_type and bits 5-6 are nal_ref_idc; e.g. header
                // 0x65 gives type 5 and idc 3, a key frame, while 0x41 gives type 1, a delta
                // frame.
                byte naltype = (byte)(naluNType & 0x1F);
                byte nalIdc = (byte)((naluNType & 0x60) >> 5);
                frameType = ((naltype == NALU_TYPE_IDR && nalIdc > 0) ||
                             (naltype == NALU_TYPE_SEI ||
                              naltype == NALU_TYPE_SPS ||
                              naltype == NALU_TYPE_PPS)) ? FrameType.KeyFrame : FrameType.DeltaFrame;
            }

            /*
             * Success set all parameters of the encoded frame.
             */
            captureTs = capture_ts;
            renderTs = render_ts;
            isKeyFrame = (frameType == FrameType.KeyFrame);

            // rewind resets the position to 0 but keeps the limit, so each frame overwrites the
            // previous one from the start; more than 2 MiB in total throws
            // BufferOverflowException.
            frameBuffer.rewind();
            frameSize = size;
            if (FrameType.KeyFrame == frameType){
                // Key frames are stored as the CSD followed by the payload, e.g. a 30-byte CSD and
                // a 12000-byte IDR give frameSize 12030.
                frameSize += csdBitsBuffer.length;
                frameBuffer.put(csdBitsBuffer);
            }
             
            frameBuffer.put(buffer);
        }
        return true;
    }

    /*
     * Check NALU start-code 0x00 00 01 and return the NALU header byte,
     * skipping access unit delimiters.
     */
    private byte getNALUPayloadType(ByteBuffer nalu, int len) {
        // Returns the header byte after the first start code, skipping AUD units, or 0 when len is
        // 4 or less or no header byte lies within len. Reads use absolute indices from 0, bounded
        // by len. Example: 00 00 00 01 09 F0 00 00 00 01 65 finds 00 00 01 at index 1, sees AUD
        // 0x09 at index 4, searches on from index 2, finds 00 00 01 at 7 and returns 0x65 from
        // index 10.
        byte payload = 0;       
        if (len > AVC_NALU_START_CODE_PREFIX_LENGTH) {
            int idx = 0;
            /*
             * Search NALU first start-code.
             */
            while ((idx+2) < len) {
                // Matching the three-byte form also finds four-byte start codes, one byte in.
                if (nalu.get(idx) == 0x00 && nalu.get(idx+1) == 0x00 && nalu.get(idx+2) == 0x01) {
                    break;
                }
                idx++;
            }

            if ((idx+3) < len) {
                payload = nalu.get(idx+3);
                byte naltype = (byte) (payload & 0x1F);
                if (naltype == NALU_TYPE_AUD) {
                    /*
                     * Search NALU second start-code.
                     */
                    payload = 0;
                    while (naltype == NALU_TYPE_AUD) {
                        // Steps past the current start code before searching again.
                        idx++;
                        while ((idx+2) < len) {
                            if (nalu.get(idx) == 0x00 && nalu.get(idx+1) == 0x00 && nalu.get(idx+2) == 0x01) {
                                break;
                            }
                            idx++;
                        }
                        if ((idx+3)<len) {
                            payload = nalu.get(idx+3);
                            naltype = (byte) (payload & 0x1F);
                        } else {
                            // When no further start code fits within len, returns what was read so
                            // far, which is 0 after a single AUD.
                            return payload;
                        }
                    }
                }
            }
        }
        return payload;
    }

    /*
     * Enum and have the hardware capabilities on the device. 
     */
    private boolean checkCapability() {
        // True when a hardware AVC encoder component was found; as a side effect it records that
        // component's name, color formats and profile/level lists.
        boolean result = false;
        int numCodecs = MediaCodecList.getCodecCount();
        logger.debug("numCodecs " + numCodecs);
        if (numCodecs >= 1) {
            /*
             * Enum each component name.
             */
            listComponentsName(numCodecs);

            /*
             * Search which is the target OMX component().
             */
            MediaCodecInfo encoderInfo = searchComponent(numCodecs);
            if (encoderInfo == null) {
                logger.warn("NULL OMX " + mimeType + " component!!");
            } else {
                omxComponentName = encoderInfo.getName();
                logger.debug("Applying encoder OMX " + omxComponentName + " supporting " + mimeType);
                /*
                 * Enum all supported color-format architecture
                 */
                enumColorFormats(encoderInfo);

                /*
                 * Enum all supported Profile & Level.
                 */
                enumerateProfileLevel(encoderInfo);
            }
            result = (encoderInfo == null) ? false : true;
        }
        return result;
    }

    /**
     * Enum components name and codec capabilities.
     */
    private void listComponentsName(int numCodecs) {
        // Logging only; it changes no state.
        for (int i=0; i<numCodecs; i++) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);
            if (codecinfo == null) { continue; }
            
            if (listAvcComponentNameOnly == false) {   
                logger.debug("OMX component name: "+codecinfo.getName());
            } else {
                String[] types = codecinfo.getSupportedTypes();
                boolean showAvcOnly = false;
                for (int j=0; j<types.length && showAvcOnly==false; j++) {
                    if (types[j].equals(mimeType)) {
                        showAvcOnly = true;
                    }
                }
                if (showAvcOnly && showAvcOnly) {
                    logger.debug("OMX component name: "+codecinfo.getName() + " role: " + mimeType);
                }
            }
        }
    }

    /*
     * Search which is the target encoder component which supports H.264 video-codec.
     */
    private MediaCodecInfo searchComponent(int numCodecs) 
    {
        // Returns the first encoder, in MediaCodecList order, that lists video/avc and whose name
        // starts with OMX. but not with the excluded software prefix; null when none matches.
        MediaCodecInfo encoderInfo = null;
        for (int i=0; i<numCodecs; i++) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);
            if (codecinfo.isEncoder()) {
                String[] types = codecinfo.getSupportedTypes();
                
                /*
                 * Only the vendor AVC component and excludes the google-implemented AVC component.
                 */
                boolean showAvcOnly = false;
                for (int j=0; j<types.length && showAvcOnly==false; j++) {
                    if (types[j].equals(mimeType)) {
                        // Upper-casing the name makes both prefix tests case-insensitive.
                        if (codecinfo.getName().toUpperCase().startsWith("OMX.") 
                         && !codecinfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) 
                        {
                            showAvcOnly = true;
                        }
                    }
                }
                if (showAvcOnly) {
                    encoderInfo = codecinfo;
                    logger.debug("OMX " + mimeType + " encoder component name: " + encoderInfo.getName());
                    break;
                }
            }
        }
        return encoderInfo;
    }

    /**
     * Keeps only the 13 YUV and RGB formats listed in the first switch, stores them in
     * colorFormatsList grouped by preference, and sets preferRawColorFormat from the first entry.
     * Example: reported [YUV420Planar, YUV420SemiPlanar, a vendor value] skips one and yields
     * [YUV420SemiPlanar, YUV420Planar], so the raw type of the semi-planar format is preferred.
     */
    private void enumColorFormats(MediaCodecInfo encoderInfo)
    {
        int colorFormat = -1;
        MediaCodecInfo.CodecCapabilities capabilities = encoderInfo.getCapabilitiesForType(mimeType);
        int numColorFormats = capabilities.colorFormats.length;
        logger.debug("MediaCodecInfo.colorFormats.length " + numColorFormats);

        /*
         * Count the color-formats which are not used here, so the new list
         * only holds the usable ones.
         */
        int numColorFormatsNeedSkip = 0;
        for (int i=0; i<numColorFormats; i++) {
            int v = capabilities.colorFormats[i];
            if (listAvcComponentNameOnly) {
                logger.debug("Encoder supporting colorformat 0x" + Integer.toHexString(v));
            }

            switch(v) 
            {
                case CodecCapabilities.COLOR_Format16bitARGB4444:
                case CodecCapabilities.COLOR_Format16bitARGB1555:
                case CodecCapabilities.COLOR_Format16bitRGB565:
                case CodecCapabilities.COLOR_Format24bitRGB888:
                case CodecCapabilities.COLOR_Format32bitBGRA8888:
                case CodecCapabilities.COLOR_Format32bitARGB8888:
                case CodecCapabilities.COLOR_FormatYUV411Planar:
                case CodecCapabilities.COLOR_FormatYUV420Planar:
                case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case CodecCapabilities.COLOR_FormatYCbYCr:
                case CodecCapabilities.COLOR_FormatYCrYCb:
                case CodecCapabilities.COLOR_FormatCbYCrY:
                case CodecCapabilities.COLOR_FormatCrYCbY:
                    break;

                default:
                    numColorFormatsNeedSkip++;
                    logger.warn("Encoder skipping colorformat 0x" + Integer.toHexString(v));
                    break;
            };
        }

        /*
         * Allocate the list of usable color-formats.
         */
        if (numColorFormats > numColorFormatsNeedSkip) {
            // The four passes below together cover exactly the kept formats, so index ends equal
            // to the array length.
            colorFormatsList = new int[numColorFormats - numColorFormatsNeedSkip];
        } else {
            colorFormatsList = null; // All build-in colorformats DONT support!
            logger.debug("All build-in colorformats DONT support!");
        }

        /*
         * Fill the list in order of preference.
         */
        if (colorFormatsList != null) {
            int index = 0;

            /*
             * First pick up COLOR_FormatYUV411Planar and COLOR_FormatYUV420SemiPlanar.
             */
            for (int i=0; i<numColorFormats; i++) {
                int v = capabilities.colorFormats[i];
                switch(v) 
                {
                    case CodecCapabilities.COLOR_FormatYUV411Planar:
                    case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                        // colorFormat keeps the first hit across all passes, so the group order
                        // decides which format is preferred.
                        if (colorFormat == -1) {
                            colorFormat = v;
                            logger.debug("Encoder pick up optimal colorformat 0x" + Integer.toHexString(v));
                        }
                        colorFormatsList[index++] = v;
                        break;

                    default:
                        break;
                }
            }

            /*
             * Next order is COLOR_FormatYUV420Planar.
             */
            for (int i=0; i<numColorFormats; i++) {
                int v = capabilities.colorFormats[i];
                switch(v) 
                {
                    case CodecCapabilities.COLOR_FormatYUV420Planar:
                        if (colorFormat == -1) {
                            colorFormat = v;
                            logger.debug("Encoder pick up optimal colorformat 0x" + Integer.toHexString(v));
                        }
                        colorFormatsList[index++] = v;
                        break;

                    default:
                        break;
                }
            }

            /*
             * Next order is YUV UYVY Family ones.
             */
            for (int i=0; i<numColorFormats; i++) {
                int v = capabilities.colorFormats[i];
                switch(v) 
                {
                    case CodecCapabilities.COLOR_FormatYCbYCr:
                    case CodecCapabilities.COLOR_FormatYCrYCb:
                    case CodecCapabilities.COLOR_FormatCbYCrY:
                    case CodecCapabilities.COLOR_FormatCrYCbY:
                        if (colorFormat == -1) {
                            colorFormat = v;
                            logger.debug("Encoder pick up optimal colorformat 0x" + Integer.toHexString(v));
                        }
                        colorFormatsList[index++] = v;
                        break;

                    default:
                        break;
                }
            } 

            /*
             * Next the RGB family.
             */
            for (int i=0; i<numColorFormats; i++) {
                int v = capabilities.colorFormats[i];
                switch(v) 
                {
                    case CodecCapabilities.COLOR_Format16bitARGB4444:
                    case CodecCapabilities.COLOR_Format16bitARGB1555:
                    case CodecCapabilities.COLOR_Format16bitRGB565:
                    case CodecCapabilities.COLOR_Format32bitBGRA8888:
                    case CodecCapabilities.COLOR_Format32bitARGB8888:
                    case CodecCapabilities.COLOR_Format24bitRGB888:
                        if (colorFormat == -1) {
                            colorFormat = v;
                            logger.debug("Encoder pick up optimal colorformat 0x" + Integer.toHexString(v));
                        }
                        colorFormatsList[index++] = v;
                        break;

                    default:
                        break;
                }
            }
        } 
        
        if (colorFormat != -1) {
            logger.debug("Encoder applying prefer color format " + colorFormat);
            // The chosen OMX format is stored in raw form; because of the pass order it always
            // equals the mapping of colorFormatsList[0].
            preferRawColorFormat = mapOmxColorformatTypeToRaw(colorFormat);
        }
    }

    /**
     * Copies the component's profile/level pairs, in reported order, into two parallel arrays of
     * equal length.
     */
    private void enumerateProfileLevel(MediaCodecInfo encoderInfo)
    {
        MediaCodecInfo.CodecCapabilities capabilities = encoderInfo.getCapabilitiesForType(mimeType);
        profileLevels = capabilities.profileLevels;
        int nItems = profileLevels.length;

        profileList = new int[nItems];
        levelList = new int[nItems];
        for (int i=0; i<nItems; i++) {
            MediaCodecInfo.CodecProfileLevel p = profileLevels[i];
            int pro = p.profile;
            int lvl = p.level;
            logger.debug("Encoder profile " + pro + " level " + lvl);
            profileList[i] = pro;
            levelList[i] = lvl;
        }
    }

    /**
     * Return specific OMX color-format type according to prefer video/x-raw type.
     */
    private int mapRawColorFormatToOmx(int rawColor)
    {
        // Returns -1 for raw types with no mapping, and for NV21 or YV12 on the component prefixes
        // excluded below; configure_i then falls back to the semi-planar default. Name prefixes
        // are compared upper-cased.
        int omxColor = -1;
        String omxNameUp = omxComponentName.toUpperCase();

        VideoPixelFormatType rawType = VideoPixelFormatType.fromInteger(rawColor);
        switch(rawType) 
        {
            case kVideoNV21:
                /*
                 * These OMX components get no OMX color-format for NV21.
                 */
                if (omxNameUp.startsWith("OMX.SEC.") 
                  || omxNameUp.startsWith("OMX.EXYNOS.")
                  || omxNameUp.startsWith("OMX.QCOM.")
                  || omxNameUp.startsWith("OMX.HISI.")
                  || omxNameUp.startsWith("OMX.REALTEK.")) 
                {
                    omxColor = -1;
                } else {
                    omxColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                }
              break;
                
            case kVideoNV12:
                // NV12 and NV21 both map to the semi-planar OMX format; they differ only in the
                // order of the interleaved chroma bytes the caller provides.
                omxColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; 
                break;
                
            case kVideoI420:
                omxColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                break;
                
            case kVideoYV12:
                /*
                 * MTK OMX components get no OMX color-format for YV12.
                 */
                if (omxNameUp.startsWith("OMX.MTK.")) {
                    omxColor = -1;
                } else {
                    omxColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                }
                break;
                
            case kVideoYUY2:
                omxColor = CodecCapabilities.COLOR_FormatYCbYCr;
                break;
                
            case kVideoUYVY:
                omxColor = CodecCapabilities.COLOR_FormatCbYCrY;
                break;
                
            case kVideoRGB24:
                omxColor = CodecCapabilities.COLOR_Format24bitRGB888;
                break;
                
            case kVideoARGB:
                omxColor = CodecCapabilities.COLOR_Format32bitARGB8888; // ALPHA:RGB
                break;
                
            case kVideoBGRA:
                omxColor = CodecCapabilities.COLOR_Format32bitBGRA8888;
                break;
                
            case kVideoRGB565:
                omxColor = CodecCapabilities.COLOR_Format16bitRGB565;
                break;

            case kVideoARGB4444:
                omxColor = CodecCapabilities.COLOR_Format16bitARGB4444;
                break;
                
            case kVideoARGB1555:
                omxColor = CodecCapabilities.COLOR_Format16bitARGB1555;
                break;

                
            default:
                break;
        };
        return omxColor;
    }

    /**
     * Return video/x-raw color-format type of whom encoding byte-buffer 
     * is compatible with OMX color-format.
     */
    private int mapOmxColorformatTypeToRaw(int omxColor) 
    {
        // Returns the kVideoUnknown value for formats not listed. The semi-planar group, including
        // the vendor-specific constant, maps to NV21, except on one CpuChipType value or the
        // listed component prefixes, which get NV12; this matches mapRawColorFormatToOmx refusing
        // NV21 on those prefixes.
        int rawType = VideoPixelFormatType.kVideoUnknown.getValue();
        switch(omxColor) 
        {
            case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case CodecCapabilities.COLOR_FormatYUV411Planar:
            case CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                rawType = VideoPixelFormatType.kVideoNV21.getValue();
                    // NV12 is preferred on Allwinner A20 and on these vendor components.
                    if (MmpcUtils.getCpuChipType() == CpuChipType.allwinner_a20 
                          || omxComponentName.startsWith("OMX.SEC.")
                          || omxComponentName.startsWith("OMX.Exynos.")
                          || omxComponentName.startsWith("OMX.qcom.")
                          || omxComponentName.startsWith("OMX.hisi.")
                          || omxComponentName.startsWith("OMX.realtek.")) 
                    {
                      rawType = VideoPixelFormatType.kVideoNV12.getValue();
                    }
                break;
                
            case CodecCapabilities.COLOR_FormatYUV420Planar:
                rawType = VideoPixelFormatType.kVideoI420.getValue();
                break;
                
            case CodecCapabilities.COLOR_FormatYCbYCr:
            case CodecCapabilities.COLOR_FormatYCrYCb:
                rawType = VideoPixelFormatType.kVideoYUY2.getValue();
                break;
                
            case CodecCapabilities.COLOR_FormatCbYCrY:
            case CodecCapabilities.COLOR_FormatCrYCbY:
                rawType = VideoPixelFormatType.kVideoUYVY.getValue();
                break;
                
            case CodecCapabilities.COLOR_Format24bitRGB888:
                rawType = VideoPixelFormatType.kVideoRGB24.getValue();
                break;
                
            case CodecCapabilities.COLOR_Format32bitBGRA8888:
                rawType = VideoPixelFormatType.kVideoBGRA.getValue();
                break;
                
            case CodecCapabilities.COLOR_Format32bitARGB8888:
                rawType = VideoPixelFormatType.kVideoARGB.getValue();
                break;
                
            case CodecCapabilities.COLOR_Format16bitRGB565:
                rawType = VideoPixelFormatType.kVideoRGB565.getValue();
                break;

            case CodecCapabilities.COLOR_Format16bitARGB4444:
                rawType = VideoPixelFormatType.kVideoARGB4444.getValue();
                break;
                
            case CodecCapabilities.COLOR_Format16bitARGB1555:
                rawType = VideoPixelFormatType.kVideoARGB1555.getValue();
                break;

            default:
                break;
        };
        return rawType;
    }

    /**
     * Packed size in bytes. 4:2:0 formats round the chroma dimensions up, e.g. 641x481 gives
     * 308321 + 2 * 321 * 241 = 463043. Packed 4:2:2 and 16-bit RGB use 2 bytes per pixel, RGB24
     * uses 3 and 32-bit formats use 4; any other type gives 0.
     */
    private int getVideoFrameSize(int width, int height, int colorfmt)
    {
        int frame_size = 0;
        VideoPixelFormatType type = VideoPixelFormatType.fromInteger(colorfmt);
        switch(type) 
        {
            case kVideoNV21:
            case kVideoNV12:
            case kVideoI420:
            case kVideoYV12:
            case kVideoIYUV:
            {
                int s1 = (width + 1) >> 1;
                int s2 = (height + 1) >> 1;
                frame_size = width * height + (s1 * s2 << 1);
            } break;
            
            case kVideoYUY2:
            case kVideoUYVY:                
            case kVideoRGB565:
            case kVideoARGB4444:
            case kVideoARGB1555:
                frame_size = width * height << 1;
                break;
            
            case kVideoRGB24:
                frame_size = width * height * 3;
                break;
                
            case kVideoARGB:
            case kVideoBGRA:
                frame_size = width * height << 2;
                break;
    
            default:
                break;
        }
        return frame_size;
    }

    /**
     * UndefFrame is only the starting value in drainEncodedBits; each non-config path there
     * assigns KeyFrame or DeltaFrame.
     */
    private enum FrameType {
        UndefFrame,
        KeyFrame,
        DeltaFrame
    }
        
}
