/*
 * Drives an Android MediaCodec H.264 decoder that renders straight onto a Surface. A surface must
 * be set, through the constructor or setVideoSurface, before start(), which configures and starts
 * the codec once. After that, each pushBuffer call decodes synchronously: it copies the frame into
 * a codec input buffer, then polls for one output buffer and renders it. A second, queued path is
 * also built in. There, decodePendingBuffers takes VideoFrame objects from frameQueue on a Looper
 * thread, keeps free input slots and pending outputs in lists, and paces output against the wall
 * clock. Both paths share codec, the buffer arrays and codecStarted.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.util.LoggerUtil;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class HwAvcDecoderCompatible {
    /**
     * Blocking limits for the codec dequeue calls: 10 ms for input and 5 ms for output, so one
     * decodeFrame call can block for about 15 ms.
     */
    private static final long INPUT_TIMEOUT_US = 10000;
    private static final long OUTPUT_TIMEOUT_US = 5000;
    private static final Logger logger = LoggerUtil
            .getLogger("mmpj_vdec");
    /**
     * Pause in milliseconds between two queued-path decode passes on the handler thread.
     */
    private static final long DELAY_MS=5;

    private DecodeHandler handler;
    private MediaCodec codec;
    private MediaFormat format;
    /**
     * These three lists belong to the queued path. Input slot indices wait here until a frame is
     * free. Output indices and their BufferInfo entries are added and removed together, so the
     * heads of the two output lists always describe the same buffer.
     */
    private LinkedList<Integer> availableInputBufferIndices;
    private LinkedList<Integer> availableOutputBufferIndices;
    private LinkedList<MediaCodec.BufferInfo> availableOutputBufferInfos;
    private LinkedList<VideoFrame> frameQueue;
    private Looper mLooper = null;
    /**
     * Codec-owned buffer arrays indexed by the indices MediaCodec returns. They must be fetched
     * again when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] codecInputBuffers;
    private ByteBuffer[] codecOutputBuffers;
    private Thread looperThread;
    private Surface surface = null;
    /**
     * Set only from start(). It gates decodeFrame and stops start() from configuring a second
     * codec.
     */
    private boolean codecStarted = false;
    /**
     * A value of -1 means no media-to-wall-clock offset is fixed yet. start() resets it to -1, and
     * the first drained output frame then sets it.
     */
    private long deltaTimeInUs = -1;
    /**
     * Frames that got past the keyframe gate in decodeFrame. While it is 0, non-key frames are
     * refused.
     */
    private long count_num_frames = 0;

    private static final int MSG_DECODING = 0;
    private static final boolean using_looper = false;
    private enum CodecType {
        AVC, VP8, VP9
    }
    
    public HwAvcDecoderCompatible() {
    	surface = null;
    	alloc_i();
    }
    
    public HwAvcDecoderCompatible(Surface s) {
        surface = s;
        alloc_i();
    }

    private void alloc_i() {
    	frameQueue = new LinkedList<VideoFrame>();
        availableInputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferIndices = new LinkedList<Integer>();
        availableOutputBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    }

    /**
     * Only a codec that start() got running is stopped and released. codecStarted stays true
     * afterwards, so a later start() on this object does not configure a new codec.
     */
    public void dispose() {
		if (codecStarted && codec != null) {
			codec.stop();
			codec.release();
		}
    }

    public void setVideoSurface(Surface surf) {
        logger.debug("setVideoSurface() surface= " + surf);
        // A null surface is logged and ignored, and the previous surface is kept. The surface is
        // read only in configure_i, so changing it after start() does not affect a running codec.
        if (surf != null)
            surface = surf;
        else
            logger.error("setVideoSurface() null surface");
    }

    public Surface getVideoSurface() {
        return surface;
    }

    /**
     * Has no effect once a codec is running. Each fresh attempt clears the frame count and the
     * clock offset first. A missing surface leaves codecStarted false, so the next call tries
     * again.
     */
    public void start(int width, int height, ByteBuffer csd) {
        logger.debug("start() width " + width + " height " + height + " codecStarted " + codecStarted);
        if (!codecStarted) {
            deltaTimeInUs = -1;
            count_num_frames = 0;
            codecStarted = configure_i(width, height, csd, CodecType.AVC);
            if (!codecStarted)
                logger.warn("configure() failed..");
        }
    }
    
	/**
	 * The MediaCodec order matters: create, configure with format and surface, start, and only
	 * then read the input and output buffer arrays, which are not valid before start(). With a
	 * null surface it returns false and no codec is created.
	 */
	private boolean configure_i(int width, int height, ByteBuffer csd,
			CodecType type) {
		boolean configured = false;
		if (null == surface) {
			logger.warn("null surface to configure..");
		} else {
			String mime;
			format = new MediaFormat();
			switch (type) {
			case AVC:
				mime = "video/avc";
				format.setString(MediaFormat.KEY_MIME, mime);
				// Only H.264 gets codec-specific data, set as "csd-0" from the caller's buffer,
				// which normally holds the stream's parameter sets. The VP8 and VP9 branches set
				// only the MIME type.
				format.setByteBuffer("csd-0", csd);
				break;
			case VP8:
				mime = "video/x-vnd.on2.vp8";
				format.setString(MediaFormat.KEY_MIME, mime);
				break;
			case VP9:
				mime = "video/x-vnd.on2.vp9";
				format.setString(MediaFormat.KEY_MIME, mime);
				break;
			default:
				logger.warn("unknown codec type to configure");
				return configured;
			}
			format.setInteger(MediaFormat.KEY_WIDTH, width);
			format.setInteger(MediaFormat.KEY_HEIGHT, height);
			try {
				// An IOException from creating the codec escapes start() unwrapped, even though no
				// method here declares it.
				codec = MediaCodec.createDecoderByType(mime);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
			MediaCrypto crypto = null;
			int flags = 0;
			logger.debug("try to configure..");
			codec.configure(format, surface, crypto, flags);
			logger.debug("try start..");
			codec.start();
			codecInputBuffers = codec.getInputBuffers();
			codecOutputBuffers = codec.getOutputBuffers();
			logger.debug("input " + codecInputBuffers.length + " output "
					+ codecOutputBuffers.length);
			configured = true;
		}
		return configured;
	}

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown as is.
        // The RuntimeException return type only lets a caller write "throw sneakyThrow(e)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Runs on the looper thread created in startLooperThread. Each MSG_DECODING does one decode
     * pass and then posts the next pass DELAY_MS later, so the loop keeps going by itself. If a
     * pass throws, the repost is skipped and the loop ends.
     */
    class DecodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_DECODING:
                    	decodePendingBuffers();

                        handler.sendMessageDelayed(handler.obtainMessage(MSG_DECODING), DELAY_MS);
                        
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    private void startLooperThread() {
        looperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // The handler is created inside run(), so it binds to this thread's Looper and not
                // to the caller's.
                handler = new DecodeHandler();
                synchronized (HwAvcDecoderCompatible.this) {
                    mLooper = Looper.myLooper();
                    HwAvcDecoderCompatible.this.notify();
                }
                Looper.loop();
            }
        };
        looperThread.start();
        logger.debug("looperThread started..");
        // The caller blocks in wait() on this object until the looper thread has stored mLooper
        // and called notify().
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * One encoded frame waiting in frameQueue for the queued path, with its presentation time in
     * microseconds and a key-frame flag.
     */
    class VideoFrame {
        public ByteBuffer buffer;
        public long timestampInUs;
        public int keyframe;

        VideoFrame(ByteBuffer buffer, long timestampInUs, int keyframe) {
            this.buffer = buffer;
            this.timestampInUs = timestampInUs;
            this.keyframe = keyframe;
        }
    }

    // encoded video frame push buffer into hw coded
    public void pushBuffer(ByteBuffer buffer, long timestampInMs,
			int keyframe) {
		long timestampInUs = (timestampInMs * ((long) 1000));
		// All of the work happens synchronously in decodeFrame, which sets its own presentation
		// time, so the timestamp given here does not reach the codec.
		decodeFrame(buffer, timestampInMs, keyframe);
	}

    /**
     * One pass of the queued path. It tries to claim one free input slot, then fills as many free
     * slots as there are queued frames. Next it records at most one ready output buffer and
     * renders or drops recorded outputs in order, until one is too early or none are left. Slots
     * and outputs that cannot be used yet stay in their lists for the next pass.
     */
    private void decodePendingBuffers() {
        // Wait 'TIMEOUT_US' for something to arrive
        int index;

        index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
        if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
            availableInputBufferIndices.add(index);
        }

        // The loop runs until there is no free slot, no queued frame, or a frame too large for its
        // slot.
        while (feedInputBuffer()) {
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        /*
         * Queue the output index to a list after checking for errors
         */
        index = codec.dequeueOutputBuffer(info, OUTPUT_TIMEOUT_US);
        // The BufferInfo object is new on each pass, so the copy stored in the list is not
        // overwritten by later dequeues.
        if (index >= 0) {
            logger.debug("dequeueOutputBuffer out " + index);
            availableOutputBufferIndices.add(index);
            availableOutputBufferInfos.add(info);
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            codecOutputBuffers = codec.getOutputBuffers();
            logger.debug("get codec outputbuffer num " + codecOutputBuffers.length);
        }

        // Outputs are handled strictly in order. An early frame at the head blocks the ones behind
        // it until a later pass.
        while (drainOutputBuffer()) {
        }
    }

    /**
     * Returns true after queuing one frame, so decodePendingBuffers keeps calling it. The frame
     * and the slot index are taken from their lists before the size check runs.
     */
    private boolean feedInputBuffer() {
        logger.debug("feedInputBuffer enter");
        if (availableInputBufferIndices.isEmpty()) {
            logger.debug("feedInputBuffer() availableInputBufferIndices.isEmpty");
            return false;
        }

        // We have available input buffers, see if we have frames to decode
        if (!beingFrames()) {
            logger.debug("feedInputBuffer() no available frames");
            return false;
        }

        VideoFrame frame = dequeueFrame();
        ByteBuffer buffer = frame.buffer;
        // pollFirst takes the oldest free slot, so slots are reused in the order the codec handed
        // them out.
        int idx = availableInputBufferIndices.pollFirst();
        ByteBuffer inBuf = codecInputBuffers[idx];

        // Buffer must be within capacity
        if (inBuf.capacity() < buffer.capacity()) {
            logger.warn("Buffer out of capacity!");
            return false;
        }

        // Copy data from VideoFrame to the ByteBuffer used by MediaCodec
        buffer.rewind();
        // Both buffers are rewound so that put copies the frame from position 0 up to its limit
        // into the start of the codec buffer.
        inBuf.rewind();
        inBuf.put(buffer);

        int offset = 0;
        int flags = 0;

        // Queue the input buffer to decode

        try {
            logger.debug("feedInputBuffer() queueInputBuffer ts: " + frame.timestampInUs + " us");
            // The queued size is the frame buffer's capacity, so it matches the copied bytes only
            // when the frame's limit equals its capacity. A CryptoException is logged and the
            // frame still counts as fed.
            codec.queueInputBuffer(idx, offset, buffer.capacity(), frame.timestampInUs, flags);
        } catch (MediaCodec.CryptoException e) {
            // TODO: don't know when this will happen
            logger.warn("CryptoException w/ errorCode " + e.getErrorCode() + ", "
                    + e.getMessage());
        }
        logger.debug("feedInputBuffer exit");
        return true;
    }

    /**
     * Returns false, leaving the head output in place, when the stream has ended or the frame is
     * more than 80 ms early. Otherwise it releases the head output and returns true: the frame is
     * rendered if it is at most 125 ms late and dropped if it is later than that.
     */
    private boolean drainOutputBuffer() {
        logger.debug("drainOutputBuffer enter");
        if (availableOutputBufferIndices.isEmpty()) {
            logger.debug("drainOutputBuffer() availableOutputBufferIndices.isEmpty");
            return false;
        }

        int idx = availableOutputBufferIndices.peekFirst();
        MediaCodec.BufferInfo info = availableOutputBufferInfos.peekFirst();

        // An end-of-stream buffer is left at the head of both lists, so later passes stop at it.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            logger.warn("drainOutputBuffer() END OF STREAM");
            // TODO: not sure what to do here
            return false;
        }

        boolean render;

        // Handle MediaCodec.BUFFER_FLAG_DECODE_ONLY? Right now, ignored
        long realTimeUs = mediaTimeToSystemTime(info.presentationTimeUs);
        // Wall-clock microseconds, on the same clock that mediaTimeToSystemTime used to fix the
        // offset.
        long nowUs = System.currentTimeMillis() * 1000;
        long lateByUs = nowUs - realTimeUs;

        // Example: the first frame has pts 1,000,000 µs, so its real time is the moment it was
        // first drained. A frame with pts 1,200,000 drained 50 ms later is late by 50,000 −
        // 200,000 = −150,000 µs. That is below −80,000, so it waits.
        if (lateByUs < -80000) {
            // too early; try again later
            logger.warn("drainOutputBuffer() Frame should not be presented yet");
            //TODO: sleep here
            return false;
        }

        // The same pts-1,200,000 frame drained 400 ms after the first one is late by 200,000 µs.
        // That is over 125,000, so it is released without being drawn.
        render = lateByUs <= 125000;

        if (!render) {
            logger.debug("video late by " + lateByUs + " us. Skipping...");
        }

        // Decode and render to the surface
        codec.releaseOutputBuffer(idx, render);

        // Remove the buffer
        availableOutputBufferIndices.removeFirst();
        // Both heads are removed together to keep the index list and the info list paired.
        availableOutputBufferInfos.removeFirst();
        logger.debug("drainOutputBuffer exit");
        return true;
    }

    /**
     * Reads and removals on frameQueue are synchronized on the queue itself, so frames can be
     * added from another thread.
     */
    private boolean beingFrames() {
        logger.debug("beingFrames");
        synchronized (frameQueue) {
            return !frameQueue.isEmpty();
        }
    }

    /**
     * removeFirst throws if the queue is empty, so callers check beingFrames first.
     */
    private VideoFrame dequeueFrame() {
        logger.debug("dequeueFrame");
        synchronized (frameQueue) {
            return frameQueue.removeFirst();
        }
    }

    /**
     * Maps a media timestamp to wall-clock microseconds. The offset is fixed when the first frame
     * is drained, so that frame maps to "now" and later frames keep their pts spacing from it.
     */
    private long mediaTimeToSystemTime(long mediaTimeInUs) {
        if (deltaTimeInUs == -1) {
            // We add this value to the mediatime to determine the frame's
            // realtime.
            long nowInUs = System.currentTimeMillis() * 1000;
            deltaTimeInUs = nowInUs - mediaTimeInUs;
        }
        return (mediaTimeInUs + deltaTimeInUs);
    }

    /**
     * The synchronous path returns -1 when the codec is not started, when the very first accepted
     * frame is not a key frame, when the frame does not fit the input buffer, or when end of
     * stream is seen. Otherwise it returns 0, including when no output was ready within 5 ms. Each
     * call renders at most one decoded frame, so output can trail input.
     */
    private int decodeFrame(ByteBuffer buffer, long timestampInUs,
			int keyframe) {
		if (false == codecStarted) {
			logger.warn("codec not configured yet!");
			return -1;
		} else if (0 == count_num_frames && (keyframe == 0)) {
			// decoder need first be I frame
			logger.warn("decoder need keyframe but none-key given!");
			return -1;
		}

		// Presentation time comes from the monotonic System.nanoTime clock in microseconds, taken
		// when the frame is queued.
		long presentationTimeUs = System.nanoTime() / 1000L;
		int input_index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
		if (input_index >= 0) {
			ByteBuffer inputBuffer = codecInputBuffers[input_index];
			// A slot that is too small is handed back as an empty buffer, so the codec does not
			// lose the index. The frame is dropped and not counted.
			if (inputBuffer.capacity() < buffer.capacity()) {
				logger.error("Input buffer out of capacity!");
				codec.queueInputBuffer(input_index, 0, 0, presentationTimeUs, 0);
				return -1;
			}
			// Copy data from the frame to the ByteBuffer used by MediaCodec
			buffer.rewind();
			inputBuffer.rewind();
			// After the rewinds, put copies the frame's bytes from 0 to its limit. That limit is
			// also the size queued on the next line.
			inputBuffer.put(buffer);
			int offset = 0;
			int flags = 0;
			try {
				codec.queueInputBuffer(input_index, offset, buffer.limit(),
						presentationTimeUs, flags);
			} catch (MediaCodec.CryptoException e) {
				logger.warn("CryptoException w/ errorCode "
						+ e.getErrorCode() + ", " + e.getMessage());
			}
		}

		// The counter goes up even when no input buffer was free within 10 ms. One call with a key
		// frame is therefore enough to open the gate for the non-key frames after it.
		count_num_frames++;

		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int index;

		// Only one output dequeue is done per call. A decoded frame that is not ready yet is
		// picked up by a later call.
		index = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);

		// Output flagged as end of stream makes the call return -1 before that buffer is released.
		if (index >= 0) {
			/* Check for EOS */
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				logger.warn("Decoder END OF STREAM");
				return -1;
			}

			// Passing true renders the decoded frame to the configured surface as it is released.
			codec.releaseOutputBuffer(index, true);
		} else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			// Both arrays are fetched again because indices from later dequeues refer to the new
			// arrays.
			codecInputBuffers = codec.getInputBuffers();
			codecOutputBuffers = codec.getOutputBuffers();
			logger.debug("get codec outputbuffer "
					+ codecOutputBuffers.length + " inputbuffer "
					+ codecInputBuffers.length);
		} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			// The new output format is only stored and logged; rendering through the surface goes
			// on without changes here.
			format = codec.getOutputFormat();
			logger.debug("codec.getOutputFormat() media format= " + format);
		}

		return 0;
	}
}
