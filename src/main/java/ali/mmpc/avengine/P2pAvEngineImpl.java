/*
 * Builds, configures, starts and tears down one audio engine and one video engine for a
 * peer-to-peer call, using the settings in the P2PSettings singleton, and publishes both through
 * GlobalAv. Engine statistics and events come back through the observer methods and are passed on
 * to AvEngineCallback and to callbacks held in the settings. Most control methods only log and
 * return unless the matching running flag is set and the engine exists, so the start methods must
 * run before any feature call. Video setup works out the frame rate, GoP length and bitrate range
 * from camera limits and the codec property table, and onLeakVideoFrameRate lowers them later when
 * capture falls behind. A second path receives a projected PC screen on its own video channel; for
 * newer peers, a background thread also decodes cursor images from UDP packets and draws them over
 * a SurfaceView.
 */
package ali.mmpc.avengine;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.avengine.audio.AudioOutputLevelInfo;
import ali.mmpc.avengine.video.CapturedVideoFrame;
import ali.mmpc.avengine.video.VideoCodecImplType;
import ali.mmpc.avengine.video.VideoCodecParameter;
import ali.mmpc.avengine.video.VideoDenoiseType;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.avengine.video.VideoExperienceType;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameSize;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoProperty;
import ali.mmpc.avengine.video.VieObserver;
import ali.mmpc.avengine.video.cpuchip.CpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChipProxy;
import ali.mmpc.avengine.video.util.VideoScaleUtils;
import ali.mmpc.common.command.AvEngineCommandReceiver;
import ali.mmpc.common.command.AvEngineCommandReceiverRegister;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.SessionType;
import ali.mmpc.util.LimitQueue;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yunos.tv.appdataclient.AppData;
import com.yunos.tv.appdataclient.AppDataClientProxy;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

/**
 * Lazily created singleton that both drives the engines and receives their callbacks. It registers
 * itself as a video observer, an audio observer, a camera frame receiver and a command receiver.
 * Its state is shared between the caller's thread, the engines' callback threads, the cursor
 * thread and the cursor timer; only the start and stop methods are synchronized.
 */
public class P2pAvEngineImpl implements AvEngineInterface, AvEngineCommandReceiver, VieObserver, CapturedVideoFrame,
        AudioEngineObserver {

    public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");
    /**
     * The single instance handed out by createAvEngine. The constructor is private, so that
     * factory is the only way to get one.
     */
    private static P2pAvEngineImpl avEng = null;
    private static boolean deprecatedSetCameraRotation = true;
    private AvEngineCallback avEngineCallback;

    /**
     * Each running flag is set to true only as the last step of a successful start or init, and
     * stop clears it before anything else. Guarded feature methods check the flag before touching
     * the engine.
     */
    protected boolean isVideoRunning = false;
    protected boolean isAudioRunning = false;
    private AudioEngine audioEngine = null;
    private VideoEngine videoEngine = null;
    private final boolean localOmitVoe = false;
    /**
     * True only after initVideoCapture registers this object with the video capture.
     * stopVideoEngine clears it before deregistering, so camera frames stop reaching the engine
     * before it is torn down. onLeakVideoFrameRate also checks it.
     */
    private boolean enabledCapturedVideoFrame = false;
    /**
     * Held through all of startVideoEngine and initVideoEngine, on top of the object monitor those
     * synchronized methods already take.
     */
    private final ReentrantLock videoCapLock = new ReentrantLock();

    /**
     * Lower and upper bitrate bounds passed to setSendParam. configureBandwidthRange overwrites
     * them from the codec property table. When it finds no smaller frame size and returns false,
     * they keep their previous values; before the first successful call those are 128 and 2000.
     */
    private int minimalBandwidth = 128;
    private int maximalBandwidth = 2000;
    /**
     * Starting bitrate used instead of the table value when easy first-frame receive is on and at
     * least one kind of adaptation is allowed.
     */
    private final int minimalVideoUploadBandwidth = 256;
    /**
     * Number of frames between key frames, set in initViEWithContext. onLeakVideoFrameRate reuses
     * it for a TV client whose encoder is not software, so the key-frame spacing in frames stays
     * the same after the frame rate drops.
     */
    private int initialGoPSize = 90;
    /**
     * How many recent incoming-fps samples checkNetWorkByFpsIn averages before it judges the
     * network.
     */
    private static final int WP_FPSIN_QUEUE_MAX_LEN = 3;

    /**
     * If the integer average of the queued samples is below this value, the network is reported
     * bad; otherwise it is reported good.
     */
    private static final int WP_FPSIN_NETWORK_STATUS_THRESHOLD_VALUE = 5;

    private final int SHOW_STATS_GAP_MS = 2000;
    private final int WP_SHOW_STATS_GAP_MS = 1500;
    /**
     * Running sum and count of every jitter value passed to onVideoStats.
     */
    private long jitterCnt = 0;
    private long jitterTotal = 0;
    /**
     * Byte counters and time from the previous audio statistics report. onAudioStats subtracts
     * them from the current values to get a rate.
     */
    private int preAudioBytesReceived = 0;
    private int preAudioBytesSent = 0;
    private long preTimeOnAudioStats = System.currentTimeMillis();

    /**
     * Playout channel for setPlay. startAudioEngine resets it to 0 and nothing else changes it.
     */
    private int audioReceiveChannel = 0;

    /**
     * Video channel ids for the local and remote PC projection streams; -1 means the stream is not
     * active. Decode and codec events compare the incoming channel with these ids to decide where
     * to send the event.
     */
    private int localPcChannelId = -1;
    private int remotePcChannelId = -1;
    /**
     * Recent incoming frame rates, built with capacity WP_FPSIN_QUEUE_MAX_LEN. It is filled and
     * read only by checkNetWorkByFpsIn.
     */
    private LimitQueue<Integer> wpFpsInQueue = new LimitQueue<Integer>(WP_FPSIN_QUEUE_MAX_LEN);
    /**
     * Projection state. projectRunning also keeps the cursor thread alive. projectViewReady and
     * decodeStop decide whether a cursor may be drawn: drawing needs a ready view and needs
     * decoding not to be stalled.
     */
    private boolean projectRunning = false;
    private boolean projectViewReady = false;
    private boolean decodeStop = false;
    /**
     * Socket and reusable receive packet for cursor data. startProjection creates them only when
     * the peer sends cursors separately; the cursor thread closes the socket and sets it to null
     * when it exits.
     */
    private DatagramSocket CursorReceiveSocket = null;
    private DatagramPacket CursorReceivePacket = null;
    private final int CURSOR_BUFFER_SIZE = 4096;
    private final int CURSOR_RECEIVE_PORT = 37519;
    /**
     * curBmp holds the decoded cursor at its source size. curBmpScale is that image scaled to the
     * view, and it is what drawCursor paints.
     */
    private Bitmap curBmp = null;
    private Bitmap curBmpScale = null;
    private Thread cursorThread = null;
    private SurfaceView sfViewCursor = null;
    /**
     * Cursor position in view pixels, scaled from the sender's screen coordinates by the cursor
     * thread.
     */
    private int acturalCursorPositonX = 0;
    private int acturalCursorPositonY = 0;
    private long lastTimeMs = 0;
    private int cursorTimes = 0;

    /**
     * Set by startProjection from the peer's version string. When true, cursors arrive on a
     * separate UDP socket and are drawn by this class, and stopProjection clears the overlay.
     */
    private boolean bCursorReceiveAlone = false;
    /**
     * Address of the projection peer. Cursor packets from any other source are ignored; while it
     * is null every packet is dropped.
     */
    private String remoteIp = null;

    /**
     * SSRC passed unchanged to startReceiveLocalPcData and startReceiveRemotePcData.
     */
    private final long PC_DATA_SSRC = 1515870810L;

    private boolean isCheckFirstDecodedFrameComing = true;

    private P2pAvEngineImpl() {

    }

    public boolean isVideoEngineRunning() {
        return isVideoRunning;
    }

    @Override
    public void setAvEngineCallback(AvEngineCallback avEngineCallback) {
        this.avEngineCallback = avEngineCallback;
    }

    // reads a little-endian 32-bit int starting at offset
    private int byteArrayToIntH(byte[] byteArray, int offset) {
        // Each byte is masked with 0xFF so its sign bit is not extended, then shifted into place.
        // For example, bytes 0x10 0x27 0x00 0x00 give 0x2710, which is 10000. A top byte of 0x80
        // or more gives a negative int. The method does not check the array length, so the array
        // must hold offset+4 bytes.
        int sum = byteArray[0 + offset] & 0xFF;
        sum += (byteArray[1 + offset] & 0xFF) << 8;
        sum += (byteArray[2 + offset] & 0xFF) << 16;
        sum += (byteArray[3 + offset] & 0xFF) << 24;
        return sum;
    }

    /**
     * Paints the whole cursor overlay in one go. It clears the surface and draws curBmpScale at
     * the scaled position. If lockCanvas returns null, which happens when the surface is not
     * available, the frame is skipped and only a debug line is logged. sfViewCursor and
     * curBmpScale must both be non-null; every caller checks curBmpScale first.
     */
    private void drawCursor() {

        SurfaceHolder sfh = sfViewCursor.getHolder();
        Canvas canvas = sfh.lockCanvas();
        if (canvas != null) {
            // CLEAR mode wipes the previous cursor to full transparency; drawing TRANSPARENT in a
            // blending mode would leave the old image in place.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(curBmpScale, acturalCursorPositonX, acturalCursorPositonY, null);
            sfh.unlockCanvasAndPost(canvas);
        }

        else {
            logger.debug("can not lock canvas!!");
        }
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still create only one
     * instance. Only the first call registers the instance as a command receiver and applies the
     * log switch and level from settings; later calls just return the same object.
     */
    public static synchronized AvEngineInterface createAvEngine() {
        if (avEng == null) {
            avEng = new P2pAvEngineImpl();
            AvEngineCommandReceiverRegister.registerReceiver(avEng);
            AvEngineCommand.enableAvEngineLog.execute(P2PSettings.getInstance().isEnableAvEngineLog(), P2PSettings
                    .getInstance().getAvEngineLogLevel());
        }
        return avEng;
    }

    /**
     * Replaces audioEngine with a new, uninitialized engine. startAudioEngine and
     * getLocalAudioDecodeCapabilityList both use the field directly, and stopAudioEngine sets it
     * to null, so this must be called before each start.
     */
    @Override
    public void initAuidioEngine() {
        audioEngine = new AudioEngine();
    }

    @Override
    public ArrayList<AudioDecodeCapabilityNative> getLocalAudioDecodeCapabilityList() {
        return audioEngine.getLocalAudioDecodeCapability();
    }

    /**
     * The only path that returns normally with audio running is the early return after playout
     * starts; isAudioRunning is set just before it. Every other path falls through to
     * stopAudioEngine, which destroys the engine and nulls it, and then throws the error that was
     * recorded. If audio is already running, the engine is stopped and a fresh one is created
     * first, so the later steps never see a null engine.
     */
    @Override
    public synchronized void startAudioEngine() throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter startAudioEngine");
        if (isAudioRunning) {
            logger.warn("voice engine is already running, stop it first ");
            stopAudioEngine();
            initAuidioEngine();
        }

        final Context context = P2PSettings.getInstance().getAppContext();

        AvEngineError veErr = AvEngineError.VeErr_NoErr;

        boolean ok = false;

        if (context == null) {
            logger.error("null context, please check it");
            veErr = AvEngineError.VoeErr_Init_Failed;
        } else {
            int layer;

            {
                // The phone client type is checked first, then the settings flag for the special
                // TV audio spec, and otherwise the plain TV layer is used. The chosen layer goes
                // to the process-wide initialize call before the instance initialize.
                if (P2PSettings.getInstance().getSelfConferenceClientType() == ConferenceClientType.PHONE) {
                    layer = AudioEngine.AudioLayer.AndroidPhone.layer;
                } else if (P2PSettings.getInstance().isEnableHaierAudioSpec()) {
                    layer = AudioEngine.AudioLayer.AndroidHaierTV.layer;
                } else {
                    layer = AudioEngine.AudioLayer.AndroidTV.layer;
                }
            }

            AudioEngine.globalInitialize(context, layer);

            ok = audioEngine.initialize(P2PSettings.getInstance().getAudioTransportAddress());

            if (P2PSettings.getInstance().isLoopbackMode()) {
                audioEngine.setLoopbackMode();
            }

            // Direct UDP transport is used only when a remote IP is configured and the session is
            // not MmpcSip. Explicit RTP ports are passed only when both the receive and send ports
            // are non-zero; if either is 0, only the IP is given.
            if (!P2PSettings.getInstance().getUdpTranportRemoteIp().equals("")
                    && P2PSettings.getInstance().getSessionType() != SessionType.MmpcSip) {
                logger.debug("UdpTranport mode");
                if (P2PSettings.getInstance().getUdpTranportAudioRecvRtpPort() != 0
                        && P2PSettings.getInstance().getUdpTranportAudioSendRtpPort() != 0) {
                    logger.debug("UdpTranport mode set rtp port");
                    audioEngine.setUdpTransportModeWithPort(P2PSettings.getInstance().getUdpTranportRemoteIp(),
                    P2PSettings.getInstance().getUdpTranportAudioRecvRtpPort(),
                    P2PSettings.getInstance().getUdpTranportAudioSendRtpPort());
                } else {
                    audioEngine.setUdpTransportMode(P2PSettings.getInstance().getUdpTranportRemoteIp());
                }
            }

            audioEngine.setObserver(this, P2PSettings.getInstance().getTsAVdataCallback());
            if (P2PSettings.getInstance().getAvCaptureCallBack() != null) {
                logger.debug("set av capture callback to audio");
                audioEngine.setAvCaptureCallBack(P2PSettings.getInstance().getAvCaptureCallBack());
            }

            // A missing peer capability list only logs a warning; the engine is then started
            // without peer decode capabilities.
            ArrayList<AudioDecodeCapabilityNative> peerAudioDecodeCapacity = null;
            peerAudioDecodeCapacity = P2PSettings.getInstance().getPeerAudioDecodeCapacityList();
            if (peerAudioDecodeCapacity == null) {
                logger.warn("not recv peer audio decode capacity");
            } else {
                audioEngine.setPeerAudioDecodeCapabilityNativeList(P2PSettings.getInstance()
                .getPeerAudioDecodeCapacityList());
            }

            audioReceiveChannel = 0;

            if (!ok) {
                veErr = AvEngineError.VoeErr_Init_Failed;
            } else {
                // Noise suppression, gain control and echo cancellation are applied only after
                // initialize has succeeded. These helpers check just that audioEngine is not null,
                // not isAudioRunning, so they work here before the flag is set.
                enableNr(P2PSettings.getInstance().isEnabledNr());
                enableAgc(P2PSettings.getInstance().isEnabledAgc());
                enableEc(P2PSettings.getInstance().isEnabledEc());

                audioEngine.setAudioQuality(P2PSettings.getInstance().getAudioQuality());

                // AAC is sent at 16000 Hz mono and PCMU at 8000 Hz mono. For any other codec
                // setting, this method does not call setAudioSendCodec.
                if (P2PSettings.getInstance().getAudioCodecType() == AudioEngine.AudioCodec.Codec_AAC.codecType) {
                    audioEngine.setAudioSendCodec(AudioEngine.AudioCodec.Codec_AAC.codecType, 16000, 1);
                } else if (P2PSettings.getInstance().getAudioCodecType() == AudioEngine.AudioCodec.Codec_PCMU.codecType) {
                    audioEngine.setAudioSendCodec(AudioEngine.AudioCodec.Codec_PCMU.codecType, 8000, 1);
                }

                audioEngine.setFEC(P2PSettings.getInstance().isEnableFEC());

                // Sending is enabled only when audio send is on and audio routing mode is off. A
                // send failure is only logged and start continues; a playout failure aborts the
                // start.
                if (!audioEngine.setSend(
                        P2PSettings.getInstance().isEnabledAudioSend() && !P2PSettings.getInstance().isEnableAudioRoutingMode()? true
                                : false)) {
                    logger.error("failed to start voice engine, for "
                            + AvEngineError.VoeErr_StartSend_Failed.getErrorInfo());
                }

                if (!audioEngine.setPlay(audioReceiveChannel, P2PSettings.getInstance().isEnabledAudioReceive())) {
                    veErr = AvEngineError.VoeErr_StartPlayout_Failed;
                } else {

                    enablePhoneLoudSpeaker(P2PSettings.getInstance().isEnabledPhoneLoudSpeaker());

                    isAudioRunning = true;

                    GlobalAv.setAudioEngine(audioEngine);

                    LoggerUtil.markMilestoneLog(logger, "leave startAudioEngine");
                    return;
                }
            }
        }

        // Every path that reaches this point has already set veErr, so the throw below always
        // happens. If stopAudioEngine itself throws on a failed destroy, that exception replaces
        // the one built here.
        stopAudioEngine();

        if (!veErr.equals(AvEngineError.VeErr_NoErr)) {
            logger.error("failed to start voice engine, for " + veErr.getErrorInfo());
            throw new AvEngineException(veErr);
        }
    }

    /**
     * Steps in order: build and configure the engine, apply loopback and UDP transport, enable
     * receive, enable send, and, for box screen capture only, start capture on index 0. Only after
     * all of them succeed is the engine published, the callback told, and isVideoRunning set. Each
     * failure tears the engine down and throws; any other exception is wrapped as VeErr_Unknown.
     * An AvEngineException thrown inside the try is caught below and stopVideoEngine runs again,
     * but by then videoEngine is null, so the second call only resets state.
     */
    @Override
    public synchronized void startVideoEngine() throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter startVideoEngine");
        videoCapLock.lock();

        try {
            if (isVideoRunning) {
                logger.warn("video engine is already running, stop it first");
                stopVideoEngine();
            }

            AvEngineError veErr = AvEngineError.VeErr_NoErr;
            // initViEWithContext skips all configuration when videoEngine is not null. A fresh
            // start therefore depends on stopVideoEngine having set the field to null.
            initViEWithContext(P2PSettings.getInstance().getAppContext());

            if (P2PSettings.getInstance().isLoopbackMode()) {
                videoEngine.setLoopbackMode();
            }

            if (!P2PSettings.getInstance().getUdpTranportRemoteIp().equals("")
                    && P2PSettings.getInstance().getSessionType() != SessionType.MmpcSip) {
                logger.debug("video engine UdpTranport mode");
                if (P2PSettings.getInstance().getUdpTranportVideoRecvRtpPort() != 0
                        && P2PSettings.getInstance().getUdpTranportVideoSendRtpPort() != 0) {
                    logger.debug("video engine UdpTranport mode set rtp port");
                    videoEngine.setUdpTransportModeWithPort(P2PSettings.getInstance().getUdpTranportRemoteIp(),
                    P2PSettings.getInstance().getUdpTranportVideoRecvRtpPort(),
                    P2PSettings.getInstance().getUdpTranportVideoSendRtpPort());
                } else {
                    videoEngine.setUdpTransportMode(P2PSettings.getInstance().getUdpTranportRemoteIp());
                }
            }

            if (!videoEngine.setReceive(P2PSettings.getInstance().isEnabledVideoReceive())) {
                veErr = AvEngineError.VieErr_StartReceive_Failed;
            } else if (!videoEngine.setSend(P2PSettings.getInstance().isEnabledVideoSend())) {
                veErr = AvEngineError.VieErr_StartSend_Failed;
            } else if (P2PSettings.getInstance().isEnabledVideoCapture()
                    && P2PSettings.getInstance().getVideoCaptureType() == VideoCaptureType.boxScreenCapture
                    && !videoEngine.startCapture(0)) {
                veErr = AvEngineError.VieErr_StartCapture_Failed;
            } else {
                logger.debug("vie recv channel id :" + videoEngine.getRecvChannel());

                GlobalAv.setVideoEngine(videoEngine);
                GlobalAv.setP2pAveImpl(this);
                if (avEngineCallback != null) {
                    avEngineCallback.onVideoEngineStarted();
                }

                // The flag is set after onVideoStarted runs. Guarded methods that the callback
                // calls synchronously still see the engine as not running.
                isVideoRunning = true;
                return;
            }

            stopVideoEngine();

            if (!veErr.equals(AvEngineError.VeErr_NoErr)) {
                logger.error("failed to start video engine, for " + veErr.getErrorInfo());
                throw new AvEngineException(veErr);
            }
        } catch (AvEngineException ae) {
            stopVideoEngine();
            throw ae;
        } catch (Exception e) {
            stopVideoEngine();
            throw new AvEngineException(AvEngineError.VeErr_Unknown, e);
        } finally {
            videoCapLock.unlock();
            LoggerUtil.markMilestoneLog(logger, "leave startVideoEngine");
        }
    }

    /**
     * A light start: it creates and initializes the engine only, with no transport, send, receive,
     * codec or capture setup. It still publishes the engine and sets isVideoRunning, so the
     * guarded feature methods accept calls afterwards.
     */
    @Override
    public synchronized void initVideoEngine() throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter initVideoEngine");
        videoCapLock.lock();

        try {
            if (isVideoRunning) {
                logger.warn("video engine is already running, stop it first");
                stopVideoEngine();
            }

            AvEngineError veErr = AvEngineError.VeErr_NoErr;
            initViEWithContextLightly(P2PSettings.getInstance().getAppContext());

            GlobalAv.setVideoEngine(videoEngine);
            GlobalAv.setP2pAveImpl(this);

            isVideoRunning = true;
        } catch (AvEngineException ae) {
            stopVideoEngine();
            throw ae;
        } catch (Exception e) {
            stopVideoEngine();
            throw new AvEngineException(AvEngineError.VeErr_Unknown, e);
        } finally {
            videoCapLock.unlock();
            LoggerUtil.markMilestoneLog(logger, "leave startVideoEngine");
        }
    }

    /**
     * The flag and the global reference are cleared before the null check, so state stays
     * consistent even when no engine exists. Sending is stopped and the loudspeaker turned off
     * while the engine is still live, because enablePhoneLoudSpeaker uses the field. The finally
     * block nulls audioEngine even when destroy fails and throws, so a failed engine is never
     * reused.
     */
    @Override
    public synchronized void stopAudioEngine() throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter stopAudioEngine");
        AvEngineError veErr = AvEngineError.VeErr_NoErr;
        try {
            isAudioRunning = false;
            GlobalAv.setAudioEngine(null);

            if (audioEngine == null) {
                logger.warn("audioEngine is null");
                return;
            }

            logger.debug("audioEngine stopSend");
            audioEngine.setSend(false);



            logger.debug("audioEngine terminate");
            enablePhoneLoudSpeaker(false);
            audioEngine.terminate();

            if (!audioEngine.destroy()) {
                veErr = AvEngineError.VoeErr_Terminate_Failed;
                logger.error(veErr.getErrorInfo());
                throw new AvEngineException(veErr);
            }

        } finally {
            audioEngine = null;
            LoggerUtil.markMilestoneLog(logger, "leave stopAudioEngine");
        }
    }

    /**
     * The camera receiver is deregistered first, so captured frames stop arriving before
     * terminate. A failed destroy is only logged. The field is nulled only after terminate and
     * destroy return, so if terminate throws, the old engine stays in the field.
     */
    @Override
    public synchronized void stopVideoEngine() throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter stopVideoEngine");
        final AvEngineError veErr = AvEngineError.VeErr_NoErr;

        try {
            if (GlobalAv.getVideoCapture() != null) {
                enabledCapturedVideoFrame = false;
                GlobalAv.getVideoCapture().deregisterCameraDataReceiver(this);
            }

            GlobalAv.setVideoEngine(null);
            GlobalAv.setP2pAveImpl(null);

            isVideoRunning = false;

            if (videoEngine == null) {
                logger.warn("videoEngine is null");
                return;
            }

            logger.debug("videoEngine terminate");
            videoEngine.terminate();


            if (!videoEngine.destroy()) {
                final AvEngineError err = AvEngineError.VieErr_Terminate_Failed;
                logger.error(err.getErrorInfo());
            }

            videoEngine = null;


        } finally {
            LoggerUtil.markMilestoneLog(logger, "leave stopVideoEngine");
        }
    }

    /**
     * Does nothing when an engine already exists. On a new engine it sets the codec
     * implementations, initializes, hooks up observers and capture, clamps the frame rate to what
     * the camera supports, derives the GoP, sets the adaptation flags and, when sending is
     * enabled, the send parameters and denoise. It returns true on every normal path; failures
     * throw.
     */
    private boolean initViEWithContext(Context context) throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter initViEWithContext");

        if (context == null) {
            logger.error("failed to init vie for null context, please check it");
            throw new AvEngineException(AvEngineError.VieErr_Init_Failed);
        } else if (videoEngine == null) {
            final P2PSettings p2pSettings = P2PSettings.getInstance();
            videoEngine = new VideoEngine(context);

            // Only a TV client whose chip build property is non-empty keeps the configured
            // decoder. Every other device is forced to the software decoder, and the choice is
            // written back to the settings so later readers see it.
            boolean isNoneYunosTVPlatformDevices = true;
            if (p2pSettings.getSelfConferenceClientType() == ConferenceClientType.TV) {
                final String chip = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
                if(!chip.isEmpty()) {
                    isNoneYunosTVPlatformDevices = false;
                }
            }

            if (isNoneYunosTVPlatformDevices) {
                if (p2pSettings.getVideoDecoderImplType() != VideoCodecImplType.sw) {
                    p2pSettings.setVideoDecodeImplType(VideoCodecImplType.sw);
                }
            }

            // Enum ordinals are passed to the engine, so the order of the VideoCodecImplType
            // constants is part of this contract.
            videoEngine.setVideoDecodeImplType(p2pSettings.getVideoDecoderImplType().ordinal());
            videoEngine.setVideoEncodeImplType(p2pSettings.getVideoEncodeImplType().ordinal());


            String packageName=context.getPackageName();
            if(packageName != null && videoEngine != null){
                logger.debug("app packageName "+packageName);
                videoEngine.updatePackageName(packageName);
            }

            // The observer and capture callback are attached before the init result is checked, so
            // they are set even when this method then throws VieErr_Init_Failed.
            boolean ok = videoEngine.initialize(P2PSettings.getInstance().getVideoTransportAddress());
            videoEngine.setObserver(this, P2PSettings.getInstance().getTsAVdataCallback());
            if (P2PSettings.getInstance().getAvCaptureCallBack() != null) {
                logger.debug("set av capture callback to video");
                videoEngine.setAvCaptureCallBack(P2PSettings.getInstance().getAvCaptureCallBack());
            }

            if (!ok) {
                logger.error("failed to init vie");
                throw new AvEngineException(AvEngineError.VieErr_Init_Failed);
            }

            // A failure to enable pacing is only logged; setup continues without it.
            if (!videoEngine.setVideoPacedSender(p2pSettings.isEnableVideoPacing())) {
                logger.debug("setVideoPacedSender  failed");
            }

            VideoFrameRateType frameRate = p2pSettings.getVideoFrameRateType();

            // External camera capture is hooked up here only if a capture object already exists in
            // GlobalAv; otherwise initVideoCapture has to be called later.
            if (P2PSettings.getInstance().getVideoCaptureType() == VideoCaptureType.externalCamera)
            {
                if (GlobalAv.getVideoCapture() != null) {
                    initVideoCapture();
                }
            }

            int codingWidth = p2pSettings.getVideoFrameType().getFrameSize().getWidth();
            int codingHeight = p2pSettings.getVideoFrameType().getFrameSize().getHeight();

            // The camera's highest frame rate for the coding size limits the configured rate. For
            // example, 30 fps configured with a camera maximum of 25 becomes
            // VideoFrameRateType.from(25).
            int maxFps = VideoCaptureDeviceInfoAndroid.getSupportedMaxFramerate(codingWidth, codingHeight,
                    p2pSettings.isFrontCamera());
            logger.debug("Camera Supporting " + codingWidth + "x" + codingHeight + "@max" + maxFps + "Hz");

            if (frameRate.getFrameRate() > maxFps) {
                logger.debug((p2pSettings.isFrontCamera() ? "Front" : "Back")
                        + " camera can not support high frame rate " + frameRate.getFrameRate());
                frameRate = VideoFrameRateType.from(maxFps);
                logger.debug("set VideoFrameRateType " + maxFps);
            }

            // GoP length in frames is the frame rate times the key-frame interval, for example 15
            // × 3 = 45. If the interval is 0 or negative, the product is below the frame rate, and
            // the GoP falls back to twice the frame rate, for example 30 at 15 fps.
            initialGoPSize = frameRate.getFrameRate() * p2pSettings.getVideoKeyFrameInterval();

            if (initialGoPSize < frameRate.getFrameRate()) {
                initialGoPSize = frameRate.getFrameRate() * 2;
            }

            // Must run before the flags below are read, because it rewrites the size-adjust and
            // frame-rate-adjust settings according to the experience type.
            validateVideoExperienceConfiguration();
            final boolean allowTemporalCA = p2pSettings.isEnableVideoMotionAnalyze();
            final boolean allowSpatialCA = p2pSettings.isEnableVideoTextureAnalyze();
            final boolean allowAdjustVideoSize = p2pSettings.isEnableVideoCodingSizeAdjust();
            final boolean allowAdjustVideoFramerate = p2pSettings.isEnableVideoFrameRateAdjust();
            final boolean allowVideoOsd = P2PSettings.getInstance().isEnableVideoOsd();

            videoEngine.setAllowAdjustVideoExperience(allowAdjustVideoFramerate, allowAdjustVideoSize);
            videoEngine.setAllowContentAnalysis(allowTemporalCA, allowSpatialCA);
            videoEngine.setVideoExperienceAdjustProcessFT(p2pSettings.isEnabledVideoExperienceAdjustFT());
            videoEngine.setVideoForceKeyFrameProcessFT(p2pSettings.isEnabledVideoForceKeyFrameFT());
            videoEngine.setEnableOsd(allowVideoOsd);
            videoEngine.setOsdChlTxt(P2PSettings.getInstance().GetOsdChlTxt());

            // A receive-only session skips bitrate and denoise setup; the engine is left
            // initialized with no send parameters.
            if (!p2pSettings.isEnabledVideoSend()) {
                logger.debug("leave initViEWithContext");
                return true;
            }

            // A positive custom initial bitrate fixes min, initial and max to that one value and
            // uses QP 36 with the clamped frame rate. A value of 0 or less takes the range from
            // the codec property table instead.
            int initBitrate = p2pSettings.getVideoCodecInitBitRate();
            final boolean useCustomizedInitBitrate = (initBitrate > 0);
            int minBitrate = initBitrate;
            int maxBitrate = initBitrate;

            if (!useCustomizedInitBitrate) {
                VideoFrameType initFrameType = VideoFrameType.fromFrameSize(new VideoFrameSize(codingWidth, codingHeight));
                VideoCodecParameter initPara = VideoProperty.query(initFrameType, frameRate);

                {
                    // frameRate has already been clamped to maxFps, so this min keeps the same
                    // value. maxPara uses the configured frame type, and initPara uses the type
                    // derived from the coding size.
                    int maxFpsToAdjust = frameRate.getFrameRate();
                    maxFpsToAdjust = Math.min(maxFpsToAdjust, maxFps);
                    VideoFrameRateType maxFramerate = VideoFrameRateType.from(maxFpsToAdjust);
                    VideoCodecParameter maxPara = VideoProperty.query(p2pSettings.getVideoFrameType(), maxFramerate);

                    // A frame size or rate missing from the table throws. startVideoEngine catches
                    // that and tears the engine down.
                    if (initPara == null || maxPara == null) {
                        throw new AvEngineException(AvEngineError.VieErr_Invalid_CodecParameter);
                    }

                    // The boolean result is ignored. If no smaller frame size of the same scale is
                    // known, the bandwidth fields keep their previous values.
                    configureBandwidthRange(maxPara, initPara, p2pSettings.getVideoFrameType(), frameRate,
                            allowAdjustVideoSize, allowAdjustVideoFramerate);
                }

                minBitrate = minimalBandwidth;
                maxBitrate = maximalBandwidth;

                // With easy first-frame receive and some adaptation allowed, the encoder starts at
                // minimalVideoUploadBandwidth (256) rather than the table's initial rate. The min
                // and max bounds are unchanged.
                if (p2pSettings.isEnableEasyRecvFirstFrame()
                        && (allowAdjustVideoFramerate || allowAdjustVideoSize)) {
                    initBitrate = minimalVideoUploadBandwidth;
                } else {
                    initBitrate = initPara.getBpsInit();
                }

                // Argument order: encoder type, width, height, fps, min, initial and max bitrate,
                // QP, then the key-frame interval. The interval is passed, not the GoP in frames.
                videoEngine.setSendParam(p2pSettings.getVideoEncoderType().getValue(), codingWidth, codingHeight,
                        initPara.getFps(), minBitrate, initBitrate, maxBitrate, initPara.getQp(),
                        p2pSettings.getVideoKeyFrameInterval());
            } else {
                videoEngine.setSendParam(p2pSettings.getVideoEncoderType().getValue(), codingWidth, codingHeight,
                        frameRate.getFrameRate(), minBitrate, initBitrate, maxBitrate, 36,
                        p2pSettings.getVideoKeyFrameInterval());
            }


            final VideoDenoiseType denoiseType = p2pSettings.getVideoDenoiseType();
            videoEngine.setDenoiseType(denoiseType.getValue());
        }

        LoggerUtil.markMilestoneLog(logger, "leave initViEWithContext");

        return true;
    }

    /**
     * Creates and initializes the engine with initializeOnly and attaches the observer. It sets no
     * codec type, transport, bitrate or capture. It is skipped when an engine already exists.
     */
    private boolean initViEWithContextLightly(Context context) throws AvEngineException {
        LoggerUtil.markMilestoneLog(logger, "enter initViEWithContextLightly");
        if (context == null) {
            logger.error("failed to init vie for null context, please check it");
            throw new AvEngineException(AvEngineError.VieErr_Init_Failed);
        } else if (videoEngine == null) {
            P2PSettings.getInstance();
            videoEngine = new VideoEngine(context);


            String packageName=context.getPackageName();
            if(packageName !=null && videoEngine != null){
                logger.debug("app packageName "+packageName);
                videoEngine.updatePackageName(packageName);
            }

            boolean ok = videoEngine.initializeOnly();
            videoEngine.setObserver(this, P2PSettings.getInstance().getTsAVdataCallback());

            if (!ok) {
                logger.error("failed to init vie");
                throw new AvEngineException(AvEngineError.VieErr_Init_Failed);
            }
        }

        LoggerUtil.markMilestoneLog(logger, "leave initViEWithContextLightly");

        return true;
    }

    /**
     * Needs both the GlobalAv video capture and videoEngine to be non-null; neither is checked.
     * For a capture type other than external camera it only logs and carries on. The engine learns
     * the coding size, the chip's pixel format ordinal and its aligned dimensions before this
     * object registers for frames, so no frame arrives before the engine knows the format.
     */
    public void initVideoCapture() {
        if (P2PSettings.getInstance().getVideoCaptureType() != VideoCaptureType.externalCamera) {
            logger.info("videocapturetype:" + P2PSettings.getInstance().getVideoCaptureType()
            + ", should call startcapture");
        }

        int target_width = GlobalAv.getVideoCapture().getInitCodingWidth();
        int target_height = GlobalAv.getVideoCapture().getInitCodingHeight();
        CpuChip cpuchip = CpuChipProxy.getCpuChip();
        logger.debug("videoEngine.onCaptureInit(" + target_width + " x " + target_height + "), pixfmt "
                + cpuchip.getVideoPixelFormatType().ordinal() + ", alignedwidth " + cpuchip.getAlignedWidth()
                + ", alignedheight " + cpuchip.getAlignedHeight());
        videoEngine.onCaptureInit(target_width, target_height, cpuchip.getVideoPixelFormatType().ordinal(),
                cpuchip.getAlignedWidth(), cpuchip.getAlignedHeight());

        GlobalAv.getVideoCapture().registerCameraDataReceiverList(this);
        enabledCapturedVideoFrame = true;

    }

    /**
     * Maps the experience type to the two adaptation switches. Adaptivity enables both. Definition
     * enables frame-rate changes only, so the size stays fixed. Fluency enables size changes only,
     * so the frame rate stays fixed. Any other type leaves the switches as they are.
     */
    private void validateVideoExperienceConfiguration() {
        final P2PSettings p2pSettings = P2PSettings.getInstance();
        VideoExperienceType veType = p2pSettings.getVideoExperienceType();

        if (VideoExperienceType.preferAdaptivity == veType) {
            p2pSettings.enableVideoCodingSizeAdjust(true);
            p2pSettings.enableVideoFrameRateAdjust(true);
        } else if (VideoExperienceType.preferDefinition == veType) {
            p2pSettings.enableVideoFrameRateAdjust(true);
            p2pSettings.enableVideoCodingSizeAdjust(false);
        } else if (VideoExperienceType.preferFluency == veType) {

            p2pSettings.enableVideoFrameRateAdjust(false);
            p2pSettings.enableVideoCodingSizeAdjust(true);
        }
    }

    /**
     * Callers pass the size-adjust flag as allowSpatial and the frame-rate-adjust flag as
     * allowTemporal. With both, the floor is the smallest same-scale size at minimum fps and the
     * ceiling comes from maxPara. With frame rate only, the floor is the same size at minimum fps
     * and the ceiling comes from initPara. With size only, the floor is the smallest size at the
     * given rate. With neither, initPara's own range is used. It returns false and changes nothing
     * when no smaller same-scale size is known.
     */
    private boolean configureBandwidthRange(final VideoCodecParameter maxPara, final VideoCodecParameter initPara,
            final VideoFrameType frameType, final VideoFrameRateType rateType, final boolean allowSpatial,
            final boolean allowTemporal) {
        boolean result = false;

        if (allowSpatial && allowTemporal) {
            int w = frameType.getFrameSize().getWidth();
            int h = frameType.getFrameSize().getHeight();
            VideoFrameType minVideoSize = VideoScaleUtils.getMinimalSameScaleFrameSize(w, h);
            if (VideoFrameType.unKnownFrameType == minVideoSize) {
                return result;
            } else {
                VideoCodecParameter lowestPara = VideoProperty.query(minVideoSize, VideoFrameRateType.fpsMin);
                minimalBandwidth = lowestPara.getBpsMin();
                maximalBandwidth = maxPara.getBpsMax();
            }
        } else if (allowTemporal) {
            VideoCodecParameter lowFrPara = VideoProperty.query(frameType, VideoFrameRateType.fpsMin);
            minimalBandwidth = lowFrPara.getBpsMin();
            maximalBandwidth = initPara.getBpsMax();
        } else if (allowSpatial) {
            int w = frameType.getFrameSize().getWidth();
            int h = frameType.getFrameSize().getHeight();
            VideoFrameType minVideoSize = VideoScaleUtils.getMinimalSameScaleFrameSize(w, h);
            if (VideoFrameType.unKnownFrameType == minVideoSize) {
                return result;
            } else {
                VideoCodecParameter lowestPara = VideoProperty.query(minVideoSize, rateType);
                minimalBandwidth = lowestPara.getBpsMin();
                maximalBandwidth = maxPara.getBpsMax();
            }
        } else {
            minimalBandwidth = initPara.getBpsMin();
            maximalBandwidth = initPara.getBpsMax();
        }

        result = true;

        return result;
    }

    @Override
    public synchronized void switchCamera(boolean isFrontCamera) {
        logger.error("unimplement switchCamera");
    }

    @Override
    public void startVideoCapture() throws AvEngineException {
        logger.error("unimplement startVideoCapture");
    }

    @Override
    public void setCameraRotation(int displayOrientation) {
        logger.error("unimplement setCameraRotation");
    }

    /**
     * Stops audio before video. If stopping audio throws, the exception propagates and the video
     * engine is not stopped.
     */
    public static void releaseAvEngine(AvEngineInterface ave) throws AvEngineException {
        if (ave != null) {
            ave.stopAudioEngine();
            ave.stopVideoEngine();
        }
    }

    /**
     * Checks only that audioEngine is not null, not isAudioRunning, which lets startAudioEngine
     * call it during setup. Failures are logged at debug level and not reported to the caller.
     */
    @Override
    public void enableNr(boolean enable) {
        if (audioEngine != null) {
            logger.debug("enableNr: " + enable);
            final boolean ok = audioEngine.setNs(enable);
            if (!ok) {
                logger.debug("enableNr failed");
            }
        }
    }

    @Override
    public void enableAgc(boolean enable) {
        if (audioEngine != null) {
            logger.debug("enableAgc: " + enable);
            final boolean ok = audioEngine.setAgc(enable);
            if (!ok) {
                logger.debug("enableAgc failed");
            }
        }
    }

    @Override
    public void enableEc(boolean enable) {
        if (audioEngine != null) {
            logger.debug("enableEc: " + enable);
            final boolean ok = audioEngine.setEc(enable);
            if (!ok) {
                logger.debug("enableEc failed");
            }
        }
    }

    /**
     * Also called from stopAudioEngine before terminate, while the engine still exists, so the
     * speaker state is reset on shutdown.
     */
    @Override
    public void enablePhoneLoudSpeaker(boolean state) {
        if (audioEngine != null) {
            logger.debug("enableSpeaker: " + state);
            final boolean ok = audioEngine.setLoudspeaker(state);
            if (!ok) {
                logger.debug("enableSpeaker failed");
            }
        }
    }

    /**
     * This and the following video toggles share one pattern: they act only when the engine is
     * both flagged running and present. Otherwise, or when the engine call fails, they only log.
     */
    @Override
    public void enableVideoSend(boolean state) {
        logger.debug("enableVideoSend: " + state);
        if (!isVideoRunning) {
            logger.debug("enableVideoSend, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("enableVideoSend, but videoEngine is null");
        } else {
            final boolean ok = videoEngine.setSend(state);
            if (!ok) {
                logger.debug("enableVideoSend failed");
            }
        }
    }

    @Override
    public void enableVideoPSNRCalc(boolean state) {
        logger.debug("enableVideoPSNRCalc: " + state);
        if (!isVideoRunning) {
            logger.debug("enableVideoPSNRCalc, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("enableVideoPSNRCalc, but videoEngine is null");
        } else {
            final boolean ok = videoEngine.setPSNRCalcStatus(state);
            if (!ok) {
                logger.debug("enableVideoPSNRCalc failed");
            }
        }
    }

    /**
     * Returns false when the engine is not running as well as when the dump fails to start, so
     * callers cannot tell those two cases apart.
     */
    @Override
    public boolean startDumpYUV(String filename) {
        boolean ok = false;
        logger.debug("startDumpYUV: " + filename);
        if (!isVideoRunning) {
            logger.debug("startDumpYUV, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("startDumpYUV, but videoEngine is null");
        } else {
            ok = videoEngine.startDumpYUV(filename);
            if (!ok) {
                logger.debug("startDumpYUV failed");
            }
        }

        return ok;
    }

    @Override
    public boolean stopDumpYUV() {
        boolean ok = false;
        logger.debug("stopDumpYUV");
        if (!isVideoRunning) {
            logger.debug("stopDumpYUV, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("stopDumpYUV, but videoEngine is null");
        } else {
            ok = videoEngine.stopDumpYUV();
            if (!ok) {
                logger.debug("stopDumpYUV failed");
            }
        }

        return ok;
    }

    @Override
    public boolean startDumpVideoBitstream(String filename) {
        boolean ok = false;
        logger.debug("startDumpVideoBitstream " + filename);
        if (!isVideoRunning) {
            logger.debug("startDumpVideoBitstream, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("startDumpVideoBitstream, but videoEngine is null");
        } else {
            ok = videoEngine.startDumpVideoBitstream(filename);
            if (!ok) {
                logger.debug("startDumpVideoBitstream failed");
            }
        }

        return ok;
    }

    @Override
    public boolean stopDumpVideoBitstream() {
        boolean ok = false;
        logger.debug("stopDumpVideoBitstream");
        if (!isVideoRunning) {
            logger.debug("stopDumpVideoBitstream, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("stopDumpVideoBitstream, but videoEngine is null");
        } else {
            ok = videoEngine.stopDumpVideoBitstream();
            if (!ok) {
                logger.debug("stopDumpVideoBitstream failed");
            }
        }

        return ok;
    }

    @Override
    public void enableAudioSend(boolean state) {
        logger.debug("enableAudioSend: " + state);
        if (!isAudioRunning) {
            logger.debug("enableAudioSend, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("enableAudioSend, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.setSend(state);
            if (!ok) {
                logger.debug("enableAudioSend failed");
            }
        }
    }

    @Override
    public void enableVideoReceive(boolean state) {
        logger.debug("enableVideoReceive: " + state);
        if (!isVideoRunning) {
            logger.debug("enableVideoReceive, but videoEngine is not running");
        } else if (videoEngine == null) {
            logger.debug("enableVideoReceive, but videoEngine is null");
        } else {
            final boolean ok = videoEngine.setReceive(state);
            if (!ok) {
                logger.debug("enableVideoReceive failed");
            }
        }
    }

    /**
     * Toggles playout on audioReceiveChannel, the same channel startAudioEngine enabled.
     */
    @Override
    public void enableAudioReceive(boolean state) {
        logger.debug("enableAudioReceive: " + state);
        if (!isAudioRunning) {
            logger.debug("enableAudioReceive, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("enableAudioReceive, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.setPlay(audioReceiveChannel, state);
            if (!ok) {
                logger.debug("enableAudioReceive failed");
            }
        }
    }

    @Override
    public void setMicMute(boolean isMute) {
        logger.debug("setMicMute: " + isMute);
        if (!isAudioRunning) {
            logger.debug("setMicMute, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("setMicMute, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.setMicMute(isMute);
            if (!ok) {
                logger.debug("setMicMute failed");
            }
        }
    }

    @Override
    public void startPlayingFileAsMicrophone(String filePath) {
        logger.debug("startPlayingFileAsMicrophone: " + filePath);
        if (!isAudioRunning) {
            logger.debug("startPlayingFileAsMicrophone, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("startPlayingFileAsMicrophone, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.startPlayingFileAsMicrophone(filePath, true, false);
            if (!ok) {
                logger.debug("startPlayingFileAsMicrophone failed");
            }
        }
    }

    @Override
    public void stopPlayingFileAsMicrophone() {
        logger.debug("stopPlayingFileAsMicrophone: ");
        if (!isAudioRunning) {
            logger.debug("stopPlayingFileAsMicrophone, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("stopPlayingFileAsMicrophone, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.stopPlayingFileAsMicrophone();
            if (!ok) {
                logger.debug("stopPlayingFileAsMicrophone failed");
            }
        }
    }

    @Override
    public void enableRecordingDevice(boolean enable) {
        logger.debug("enableRecordingDevice: " + enable);
        if (!isAudioRunning) {
            logger.debug("enableRecordingDevice, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("enableRecordingDevice, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.enableRecordingDevice(enable);
            if (!ok) {
                logger.debug("enableRecordingDevice failed");
            }
        }
    }

    @Override
    public void updateMasterVolume() {
        logger.debug("updateMasterVolume");
        if (!isAudioRunning) {
            logger.debug("updateMasterVolume, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("updateMasterVolume, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.updateMasterVolume();
            if (!ok) {
                logger.debug("updateMasterVolume failed");
            }
        }
    }

    @Override
    public void onPeriodicVidioDeadOrAlive(boolean alive) {
    }

    @Override
    public void onVideoPacketTimeout(boolean isPacketReceived) {
    }

    /**
     * The average is taken before the new sample is added, so the newest value only counts on the
     * next call, and nothing is judged until three samples are queued. Integer division truncates:
     * samples 4, 6, 3 give 13/3 = 4, which is bad; 5, 5, 5 give 5, which is good. The projection
     * callback is told on every evaluated call, not only when the result changes.
     */
    private void checkNetWorkByFpsIn(int fpsIn) {
        if (wpFpsInQueue.size() == WP_FPSIN_QUEUE_MAX_LEN) {
            int totalFpsIn = 0;
            for (Integer fps : wpFpsInQueue) {
                totalFpsIn += fps;
            }

            int avgFpsIn = totalFpsIn / WP_FPSIN_QUEUE_MAX_LEN;

            if (P2PSettings.getInstance().getWiseProjectionCallBack() != null) {
                if (avgFpsIn < WP_FPSIN_NETWORK_STATUS_THRESHOLD_VALUE) {
                    P2PSettings.getInstance().getWiseProjectionCallBack().onNetWorkBad();
                } else {
                    P2PSettings.getInstance().getWiseProjectionCallBack().onNetWorkGood();
                }
            }
        }

        wpFpsInQueue.offer(fpsIn);
    }

    /**
     * Adds to the jitter totals, logs, feeds the fps-based network check, and sends seven display
     * strings to the app-data client at fixed row and column locations. The log divides jitter by
     * 90, converting 90 kHz RTP timestamp units to milliseconds. For the vc app type, fpsIn above
     * 5 reports the remote network as good, 1 to 5 reports it as bad, and 0 reports nothing.
     */
    @Override
    public void onVideoStats(final int videoChannel, final int fpsIn, final int bpsIn, final float packetLossRate,
            final int fpsOut, final int bpsOut, final int cumulativeLost, final int jitter, final int rttMs,
            final int decFps) {
        jitterTotal += jitter;
        ++jitterCnt;

        // The division is done on ints before widening to float, so 1500 bps is logged as 1.0.
        float kbpsIn = bpsIn / 1000;
        float kbpsOut = bpsOut / 1000;

        logger.debug("VideoStats: channel " + videoChannel + " packetLossRate: "
                + String.format("%.2f", packetLossRate) + "%, " + " incoming: " + fpsIn + " fps, " + kbpsIn + " kbps, "
                + " decoding: " + decFps + " fps, " + " outgoing: " + fpsOut + " fps, " + kbpsOut + " kbps, "
                + " total loss " + cumulativeLost + " , jitter " + jitter / 90 + " ms, rtt " + rttMs + " ms");

        checkNetWorkByFpsIn(fpsIn);

        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 1).setData("Video in:" + kbpsIn)
                .build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 2).setData(" out:" + kbpsOut)
                .build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 3)
                .setData(" pl:" + String.format("%.2f", packetLossRate) + "%").build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(2, 1).setData("       \t\tin:" + fpsIn + " fps")
                .build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(2, 2).setData(" out:" + fpsOut + " fps")
                .build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(2, 3)
                .setData(" tl:" + cumulativeLost).build());
        AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(3, 1).setData("RTT:" + rttMs + " ms")
                .build());

        if (P2PSettings.getInstance().getAppType() == AppType.vc) {
            if (fpsIn > 5) {
                if (avEngineCallback != null) {
                    avEngineCallback.onRemoteNetworkGood();
                }
            } else if (fpsIn > 0 && fpsIn <= 5) {
                if (avEngineCallback != null) {
                    avEngineCallback.onRemoteNetworkBad();
                }
            }
        }
    }

    /**
     * Bytes times 8 divided by elapsed milliseconds gives kilobits per second, for example 4000
     * bytes in 2000 ms is 32000/2000 = 16. If the time gap or either byte delta is negative, the
     * report is skipped and the old timestamp is kept. The byte baselines below are updated either
     * way.
     */
    @Override
    public void onAudioStats(AudioStatistics stats) {
        long timeGap = System.currentTimeMillis() - preTimeOnAudioStats;
        if (timeGap >= 0 && (stats.bytesSent - preAudioBytesSent) >= 0
                && (stats.bytesReceived - preAudioBytesReceived) >= 0) {

            float kbpsIn = ((stats.bytesReceived - preAudioBytesReceived) * 8) / timeGap;
            float kbpsOut = ((stats.bytesSent - preAudioBytesSent) * 8) / timeGap;

            float avgJitter = 0.0f;
            float maxJitter = 0.0f;

            if (P2PSettings.getInstance().getAudioQuality() == AudioEngine.Quality.LOW_QUALITY.quality) {
            }

            logger.debug("AudioStats: " + " packetLossRate: " + String.format("%d", stats.fractionLost) + "%, "
                    + " incoming: " + kbpsIn + " kbps, " + " outgoing: " + kbpsOut + " kbps, "
                    + " rtt " + stats.rttMs + " ms" + ", avgJitter " + avgJitter
                    + " ms, maxJitter " + maxJitter + " ms, total loss " + 0.0 + " ,outputLevel " + 0.0);

            // Uses the same row-1 locations that onVideoStats writes, so audio and video values go
            // to the same slots.
            AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 1).setData("Audio in:" + kbpsIn)
                    .build());
            AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 2).setData(" out:" + kbpsOut)
                    .build());
            AppDataClientProxy.INSTANCE.sendData(new AppData.Builder().setLocation(1, 3)
                    .setData(" pl:" + String.format("%d", stats.fractionLost) + ".00%").build());

            preTimeOnAudioStats = System.currentTimeMillis();
        }

        preAudioBytesReceived = stats.bytesReceived;
        preAudioBytesSent = stats.bytesSent;
    }

    @Override
    public void onUpdateAudioEnergy(int inputLevel, int outputLevel) {
    }

    @Override
    public void onUpdateAudioEnergy(int inputLevel, Vector<AudioOutputLevelInfo> outputLevelInfos) {
    }

    /**
     * Passes the first decoded frame on to the engine callback, if one is set, with no channel or
     * codec.
     */
    @Override
    public void onVideoFirstDecodedFrameComing(int channel, int intCodecType) {
        VideoEncoderType.from(intCodecType);
        logger.info("onFirstVideoFrameComing, channel:" + channel);

        if (avEngineCallback != null) {
            avEngineCallback.onVideoFirstDecodedFrameComing();
        }

    }

    /**
     * Passes the new decoded size on to the RTP receiver callback only; AvEngineCallback is not
     * told.
     */
    @Override
    public void onVideoSizeChange(final int channel, final int width, final int height) {

        logger.info("onVideoSizeChange, width:" + width + ", height:" + height);

        if (P2PSettings.getInstance().getRtpReceiverCallBack() != null) {
            P2PSettings.getInstance().getRtpReceiverCallBack().onVideoSizeChange(width, height);
        }
    }

    /**
     * Acts only on the projection channel. Bad network is reported only on the change from
     * decoding to stalled, not on repeated timeouts. Setting decodeStop also stops cursor drawing
     * until decoding recovers.
     */
    @Override
    public void onVideoDecodeingTimeout(int channel, int time) {
        if (localPcChannelId == channel) {
            logger.info("onVideoDecodeFrameTimeout, decodeStop:" + decodeStop);
            if (!decodeStop) {
                if (P2PSettings.getInstance().getWiseProjectionCallBack() != null) {
                    P2PSettings.getInstance().getWiseProjectionCallBack().onNetWorkBad();
                }
            }

            decodeStop = true;
        }
    }

    /**
     * The matching recovery: good network is reported only when leaving the stalled state, and
     * clearing decodeStop lets the cursor be drawn again.
     */
    @Override
    public void onVideoDecodingRecover(int channel) {
        if (localPcChannelId == channel) {
            logger.info("onVideoDecodingRecover, decodeStop:" + decodeStop);
            if (decodeStop) {
                if (P2PSettings.getInstance().getWiseProjectionCallBack() != null) {
                    P2PSettings.getInstance().getWiseProjectionCallBack().onNetWorkGood();
                }
            }

            decodeStop = false;
        }
    }

    /**
     * Selects the render update by channel: the local PC projection, then the remote PC
     * projection, and any other channel is treated as the remote call video. Only the local
     * projection channel also triggers the projection-view and RTP-receiver-view callbacks. With
     * no projection active, the id is -1, which no real channel matches.
     */
    @Override
    public void onVideoIncomingCodecChanged(final int channel, final String codecName) {
        logger.info("channel:" + channel + ", codecType:" + codecName);

        VideoEncoderType codecType = VideoEncoderType.from(codecName);
        if (avEngineCallback != null) {
            if (channel == localPcChannelId) {
                avEngineCallback.onUpdateLocalPcRender(channel, codecType);
            } else if (channel == remotePcChannelId) {
                avEngineCallback.onUpdateRemotePcRender(channel, codecType);
            } else {
                avEngineCallback.onUpdateRemoteVideoRender(channel, codecType);
            }
        }

        if (P2PSettings.getInstance().getWiseProjectionCallBack() != null && channel == localPcChannelId) {
            P2PSettings.getInstance().getWiseProjectionCallBack().onCreateProjectionView();
        }

        if (P2PSettings.getInstance().getWiseProjectionCallBack() != null && channel == localPcChannelId) {
            P2PSettings.getInstance().getWiseProjectionCallBack().onCreateProjectionView();
        }

        if (P2PSettings.getInstance().getRtpReceiverCallBack() != null && channel == localPcChannelId) {
            P2PSettings.getInstance().getRtpReceiverCallBack().onCreateRtpReceiverView();
        }

        if (P2PSettings.getInstance().getPrProjectionCallback() != null && channel == localPcChannelId) {
            P2PSettings.getInstance().getPrProjectionCallback().onCreateProjectionView();
        }

    }

    /**
     * Without a callback, the event is only logged as a warning and dropped.
     */
    @Override
    public void onNetworkLinkDecline(int channel, boolean isFall) {
        if (null == avEngineCallback) {
            logger.warn("AvEngineCallback is null");
            return;
        }

        if (isFall) {
            logger.info("Remote NetworkLink is decline");
            avEngineCallback.onRemoteNetworkLinkDecline();
        } else {
            logger.info("Remote NetworkLink is recovering");
            avEngineCallback.onRemoteNetworkLinkRecover();
        }
    }

    @Override
    public void onUpdateSenderVideoExperienceInfo(final int channel, int level, int target_bitrate, int width,
            int height, int frame_rate) {
        logger.info("onUpdateSenderVideoExperienceInfo(), level " + level + " target " + target_bitrate + "bps "
                + width + "x" + height + "@" + frame_rate + "Hz");

    }

    /**
     * Encoded video and audio frames go to the settings' capture callback when one is set; the
     * timestamp is not passed on.
     */
    @Override
    public void onEncodedVideoFrame(byte[] buf, int size, boolean keyFrame, long timeStamp) {
        if (P2PSettings.getInstance().getAvCaptureCallBack() != null) {
            P2PSettings.getInstance().getAvCaptureCallBack().onVideoFrameEncoded(buf, size, keyFrame);
        }
    }

    @Override
    public void onEncodedAudioFrame(byte[] buf, int size, long timeStamp) {
        if (P2PSettings.getInstance().getAvCaptureCallBack() != null) {
            P2PSettings.getInstance().getAvCaptureCallBack().onAudioFrameEncoded(buf, size);
        }
    }

    @Override
    public String toString() {
        // Reflection prints every field, including sockets, bitmaps and engine objects, in
        // multi-line style.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * All four conditions must hold, so frames are never pushed into an engine that is missing,
     * stopped, or not fed by external camera capture.
     */
    @Override
    public void onCaptuedVideoFrame(byte[] data, int len, int width, int height, int videoPixelFormat) {
        if (this.videoEngine != null && this.enabledCapturedVideoFrame && isVideoRunning
                && P2PSettings.getInstance().getVideoCaptureType() == VideoCaptureType.externalCamera) {
            videoEngine.onCapturedVideoFrame(data, len, width, height, videoPixelFormat);
        }
    }

    /**
     * Returns the lower frame rate it applied, or 0 when nothing changed. The floor rounds the
     * actual rate down to a multiple of 5 after adding 1, with a minimum of 5. For example, 17.3
     * gives (23.3/5 - 1) = 3.66, truncated to 3, times 5 = 15; 14 gives 15; 12 gives 10. The
     * result is discarded if it is not below both the configured and the desired rate.
     */
    @Override
    public int onLeakVideoFrameRate(float desiredFramerate, float actualFramerate) {
        logger.warn("onLeakVideoFrameRate(): desiredFramerate " + desiredFramerate + " fps, actualFramerate "
                + actualFramerate + " fps");


        int floorFramerate = 0;

        if (actualFramerate >= desiredFramerate) {
            return floorFramerate;
        }

        final P2PSettings p2pSettings = P2PSettings.getInstance();
        if (!p2pSettings.isEnabledVideoSend()) {
            return floorFramerate;
        }


        if (actualFramerate > 5.0f) {
            floorFramerate = (int) ((actualFramerate + 6.0f) / 5.0f - 1) * 5;
        } else {
            floorFramerate = 5;
        }

        if (floorFramerate >= p2pSettings.getVideoFrameRateType().getFrameRate()) {
            return 0;
        }

        if (floorFramerate >= desiredFramerate) {
            return 0;
        }

        // Renegotiates only while external capture feeds a running engine and no custom bitrate is
        // set. The table entry for the lower rate serves as both the max and the init parameters.
        if (videoEngine != null && enabledCapturedVideoFrame && isVideoRunning) {
            final int initBitrate = p2pSettings.getVideoCodecInitBitRate();
            if (initBitrate <= 0) {
                VideoFrameRateType targetFR = VideoFrameRateType.from(floorFramerate);
                final VideoCodecParameter maxPara = VideoProperty.query(p2pSettings.getVideoFrameType(), targetFR);
                final VideoCodecParameter initPara = maxPara;

                if (maxPara == null) {
                    return 0;
                }

                final int codingWidth = p2pSettings.getVideoFrameType().getFrameSize().getWidth();
                final int codingHeight = p2pSettings.getVideoFrameType().getFrameSize().getHeight();

                configureBandwidthRange(maxPara, initPara, p2pSettings.getVideoFrameType(), targetFR,
                        p2pSettings.isEnableVideoCodingSizeAdjust(), p2pSettings.isEnableVideoFrameRateAdjust());

                final int minBitrate = minimalBandwidth;
                final int maxBitrate = maximalBandwidth;
                final int initBitrate1 = initPara.getBpsInit();

                // The last setSendParam argument is gopSize divided by the new rate, so it is a
                // key-frame interval again. On a TV client with a non-software encoder,
                // initialGoPSize 90 at a new rate of 15 gives 6, which keeps key frames 90 frames
                // apart. Otherwise it gives back the configured interval.
                int gopSize = p2pSettings.getVideoKeyFrameInterval() * floorFramerate;
                if (p2pSettings.getSelfConferenceClientType() == ConferenceClientType.TV
                        && p2pSettings.getVideoEncodeImplType() != VideoCodecImplType.sw) {
                    gopSize = initialGoPSize;
                }

                final boolean succ = videoEngine.setSendParam(p2pSettings.getVideoEncoderType().getValue(),
                        codingWidth, codingHeight, floorFramerate, minBitrate, initBitrate1, maxBitrate,
                        initPara.getQp(), gopSize / floorFramerate);

                // The settings frame rate is updated only after the engine accepts the change, so
                // later calls compare against the rate actually in use.
                if (succ) {
                    p2pSettings.setVideoFrameRateType(targetFR);
                    return floorFramerate;
                }
            }
        }

        return 0;
    }

    /**
     * Uses the same guard as frame forwarding, so the stop notice reaches only an engine that was
     * receiving external camera frames.
     */
    @Override
    public void onStopVideoCapture() {
        logger.info("onStopVideoCapture");
        if (this.videoEngine != null && this.enabledCapturedVideoFrame && isVideoRunning
                && P2PSettings.getInstance().getVideoCaptureType() == VideoCaptureType.externalCamera) {
            videoEngine.onStopVideoCapture();
        }
    }


    @Override
    public void enableAvEngineLog(boolean state, int level) {
        logger.info("enableAvEngineLog, state: " + state + " level: " + level);
        AvEngine.enableAvLog(state, level);

    }


    @Override
    public void onRoutingRtpPacket(byte[] data, int len) {

    }

    /**
     * The returned flag means the engine was running and the call was made. It stays true even
     * when the engine reports a failure, which is only logged.
     */
    @Override
    public boolean startRecordingMicrophone(String filename) {
        boolean started = false;

        logger.debug("startRecordingMicrophone: " + filename);
        if (!isAudioRunning) {
            logger.debug("startRecordingMicrophone, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("startRecordingMicrophone, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.startRecordingMicrophone(filename);
            if (!ok) {
                logger.debug("startRecordingMicrophone failed");
            }
            started = true;
        }

        return started;
    }

    @Override
    public boolean stopRecordingMicrophone() {
        boolean stopped = false;

        logger.debug("stopRecordingMicrophone: ");
        if (!isAudioRunning) {
            logger.debug("stopRecordingMicrophone, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("stopRecordingMicrophone, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.stopRecordingMicrophone();
            if (!ok) {
                logger.debug("stopRecordingMicrophone failed");
            }
            stopped = true;
        }

        return stopped;
    }

    @Override
    public boolean startRecordingPlayout(String filename) {
        boolean started = false;

        logger.debug("startRecordingPlayout: " + filename);
        if (!isAudioRunning) {
            logger.debug("startRecordingPlayout, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("startRecordingPlayout, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.startRecordingPlayout(filename);
            if (!ok) {
                logger.debug("startRecordingPlayout failed");
            }
            started = true;
        }

        return started;
    }

    @Override
    public boolean stopRecordingPlayout() {
        boolean stopped = false;

        logger.debug("stopRecordingPlayout: ");
        if (!isAudioRunning) {
            logger.debug("stopRecordingPlayout, but audioEngine is not running");
        } else if (audioEngine == null) {
            logger.debug("stopRecordingPlayout, but audioEngine is null");
        } else {
            final boolean ok = audioEngine.stopRecordingPlayout();
            if (!ok) {
                logger.debug("stopRecordingPlayout failed");
            }
            stopped = true;
        }

        return stopped;
    }

    @Override
    public void setVideoRecvDropPackMode(boolean enable, int rate) {
        if (videoEngine != null) {
            videoEngine.setVideoRecvDropPackMode(enable, rate);
        }
    }

    /**
     * Pauses or resumes capture only when both a capture object and its camera exist; otherwise it
     * does nothing.
     */
    @Override
    public void enableCamera(boolean enable) {
        if (GlobalAv.getVideoCapture() != null) {
            if (GlobalAv.getVideoCapture().getCamera() != null) {
                if (enable) {
                    GlobalAv.getVideoCapture().resumeCapture();
                } else {
                    GlobalAv.getVideoCapture().pauseCapture();
                }

            }
        }
    }

    @Override
    public void startRemoteRender() {
        // Always toggles render channel 0.
        if (videoEngine != null) {
            videoEngine.setRender(0, true);
        }
    }

    @Override
    public void stopRemoteRender() {
        if (videoEngine != null) {
            videoEngine.setRender(0, false);
        }
    }

    @Override
    public void printCameraInfo() {
        if (GlobalAv.getVideoCapture() != null) {
            if (GlobalAv.getVideoCapture().getCamera() != null) {
                GlobalAv.getVideoCapture().initCameraDeviceInfo();
            }
        }
    }

    @Override
    public void enableRoutingMode(boolean state) {

    }

    @Override
    public String getCommandReceiverName() {
        return getClass().getSimpleName();
    }

    @Override
    public void enableAudioRecording(boolean state) {

    }

    @Override
    public void enableAudioRtpDump(boolean state) {

    }

    @Override
    public void enableVideoRtpDump(boolean state) {

    }

    @Override
    public void switchCamera(int cameraId) {

    }

    /**
     * Returns -1 when video is not running. Otherwise it returns the engine's result, and
     * videoEngine is used without a null check.
     */
    @Override
    public int getRenderSnapshot(int picType, String fileName, int[] brightness) throws AvEngineException {
        logger.debug("enter getRenderSnapshot");
        int snapshotResult = 0;
        if (!isVideoRunning) {
            logger.error("video engine is not running!");
            snapshotResult = -1;
        } else {
            snapshotResult = videoEngine.getRenderSnapshot(picType, fileName, brightness);
        }
        return snapshotResult;
    }


    @Override
    public void enableAudioHighPriority() {

    }

    @Override
    public void disableAudioHighPriority() {

    }

    public void onVideoTransportConnectStatus(long vieNativeAddr, boolean isConnect) {
        logger.debug("enter onVideoTransportConnectStatus");
        if (videoEngine != null) {
            videoEngine.onVideoTransportConnectStatus(vieNativeAddr, isConnect);
        } else {
            logger.debug("onVideoTransportConnectStatus:videoEngine is not created");
        }
    }

    /**
     * Must be set before a cursor-capable projection starts, because drawCursor and stopProjection
     * use it without a null check.
     */
    public void setCursorSurfaceView(SurfaceView sfViewCursor) {
        this.sfViewCursor = sfViewCursor;
    }

    /**
     * Schedules a single cursor draw 300 ms later on a new Timer, so a cursor received before the
     * view was ready shows up once it is. Each call creates its own Timer.
     */
    public void setProjectViewReady(boolean projectViewReady) {
        logger.debug("projectViewReady:" + projectViewReady);

        this.projectViewReady = projectViewReady;
        Timer drawCursorTimer = new Timer();
        drawCursorTimer.schedule(new DelayDrawCursorTask(), 300);
    }

    /**
     * Ignored while a projection is running. Cursor separation is chosen by String.compareTo
     * against a fixed version string, which compares character by character, not numerically. The
     * channel id comes back through a one-element array. The ports are cast to char, so only the
     * low 16 bits are passed.
     */
    @Override
    public void startProjection(String ip, int receivePort, int sendPort, String peerAppVersion, boolean forceSoftCodec) {
        logger.debug("enter startProjection, ip:" + ip + ", receivePort:" + receivePort + ", sendPort:" + sendPort
                + ", peerAppVersion:" + peerAppVersion);
        if (projectRunning) {
            logger.warn("projection has start running");
            return;
        }

        String oldVersion = "mmpcds_version=1.0.1.20150209";
        if (peerAppVersion.compareTo(oldVersion) > 0) {
            this.bCursorReceiveAlone = true;
        } else {
            this.bCursorReceiveAlone = false;
        }

        int[] channelId = {0};

        if (videoEngine == null) {
            logger.warn("startProjection, but vie is null");
        } else if (videoEngine.startReceiveLocalPcData(ip, (char) receivePort, (char) sendPort, this.PC_DATA_SSRC,
                forceSoftCodec, channelId) != 0) {
            logger.error("startProjection failed! ssrc:" + this.PC_DATA_SSRC);
        } else {
            localPcChannelId = channelId[0];
            projectRunning = true;
            projectViewReady = false;
            if (this.bCursorReceiveAlone) {
                try {
                    // The socket is created unbound so SO_REUSEADDR can be set before bind, which
                    // lets the port be bound again while a previous socket lingers. The 500 ms
                    // timeout makes receive return regularly, so the thread re-checks
                    // projectRunning and exits soon after stopProjection.
                    CursorReceiveSocket = new DatagramSocket(null);
                    CursorReceiveSocket.setReuseAddress(true);
                    CursorReceiveSocket.bind(new InetSocketAddress(CURSOR_RECEIVE_PORT));
                    CursorReceiveSocket.setSoTimeout(500);
                    CursorReceivePacket = new DatagramPacket(new byte[CURSOR_BUFFER_SIZE], CURSOR_BUFFER_SIZE);
                    cursorThread = new Thread(new CursorDrawThread());
                    cursorThread.start();
                } catch (SocketException e) {
                    logger.info("create DatagramSocket or DatagramPacket failed");
                    e.printStackTrace();
                }
            }
            // A non-zero decoding callback handle is attached to the projection channel, and the
            // RTP receiver view is requested at once instead of waiting for a codec change.
            long frameForDecodingCallback = P2PSettings.getInstance().getFrameForDecodingCallback();
            if (frameForDecodingCallback != 0) {
                videoEngine.setFrameForDecodingCallback(this.localPcChannelId, frameForDecodingCallback);
                if (P2PSettings.getInstance().getRtpReceiverCallBack() != null) {
                    P2PSettings.getInstance().getRtpReceiverCallBack().onCreateRtpReceiverView();
                }
            }
            // remoteIp is set only after the cursor thread has started, so packets that arrive
            // before this line are dropped by the address filter.
            this.remoteIp = ip;

            logger.debug("left startProjection");
        }
    }

    /**
     * projectRunning is cleared first, so the cursor thread leaves its loop on the next receive
     * timeout and closes the socket. If stopReceiveLocalPcData fails, remoteIp and the channel id
     * are kept. A null engine still goes through cleanup.
     */
    @Override
    public void stopProjection() {
        logger.debug("enter stopProjection");
        if (!projectRunning) {
            logger.warn("projeciont is not running");
        } else {
            projectRunning = false;
            projectViewReady = false;

            if (videoEngine != null && videoEngine.stopReceiveLocalPcData() != 0) {
                logger.error("stopReceiveLocalPcData failed");
            } else {

                if (bCursorReceiveAlone) {
                    SurfaceHolder sfh = sfViewCursor.getHolder();
                    Canvas canvas = sfh.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        sfh.unlockCanvasAndPost(canvas);
                    }
                    decodeStop = false;
                }
                remoteIp = null;
                localPcChannelId = -1;
                logger.debug("left stopProjection");
            }
        }
    }

    /**
     * Uses PC_DATA_SSRC, not the ssrc argument, and uses videoEngine without a check, so the video
     * engine must have been started. On success the channel id is recorded for event routing.
     */
    public void startProjectionFromBox(int ssrc) {
        logger.debug("enter startProjectionFromBox");
        int[] channelId = {0};

        if (videoEngine.startReceiveRemotePcData(this.PC_DATA_SSRC, channelId) != 0) {
            logger.error("startReceiveRemotePcData failed!" + "ssrc:" + this.PC_DATA_SSRC);
        } else {
            remotePcChannelId = channelId[0];
            logger.debug("left startProjectionFromBox");
        }
    }

    /**
     * Clears remotePcChannelId only when the engine reports success, and uses videoEngine without
     * a null check.
     */
    public void stopProjectionFromBox() {
        logger.debug("enter stopProjectionFromBox");
        if (videoEngine.stopReceiveRemotePcData() != 0) {
            logger.error("stopReceiveRemotePcData failed");
        } else {
            remotePcChannelId = -1;
            logger.debug("left stopProjectionFromBox");
        }
    }

    public AudioEngine getAudioEngine() {
        return this.audioEngine;
    }

    /**
     * Returns 0 when no engine exists; otherwise it returns the engine's native address.
     */
    public long getVideoNativeAddr() {
        if (videoEngine == null) {
            logger.debug("getVideoNativeAddr videoengine is null");
            return 0;
        }
        return videoEngine.getNativeAddr();
    }

    /**
     * Returns -1 while no projection is active.
     */
    public int getProjectionChannel() {
        return localPcChannelId;
    }

    /**
     * One-shot task from setProjectViewReady. It re-checks the same conditions as the cursor
     * thread, because the state may change during the 300 ms delay.
     */
    private class DelayDrawCursorTask extends TimerTask {
        @Override
        public void run() {
            if (P2pAvEngineImpl.this.bCursorReceiveAlone && P2pAvEngineImpl.this.projectViewReady
                    && P2pAvEngineImpl.this.curBmpScale != null && !P2pAvEngineImpl.this.decodeStop) {
                drawCursor();
            }
        }
    }

    /**
     * Runs while projection is active and the socket exists. Each receive blocks for at most 500
     * ms, and timeouts and other IO errors are ignored. Only packets from remoteIp are parsed.
     * Each one updates the scaled position, optionally a new cursor image, and then redraws. When
     * the loop ends, the thread closes the socket.
     */
    class CursorDrawThread implements Runnable {

        @Override
        public void run() {
            while (projectRunning && CursorReceiveSocket != null) {
                try {
                    CursorReceiveSocket.receive(CursorReceivePacket);
                    if (CursorReceivePacket != null) {
                        if (CursorReceivePacket.getAddress() != null) {
                            String ipFrom = CursorReceivePacket.getAddress().getHostAddress();
                            if (ipFrom != null && ipFrom != "" && remoteIp != null && remoteIp != "") {
                                // Only packets whose source address string exactly matches the
                                // projection peer's IP are used.
                                if (ipFrom.compareTo(remoteIp) == 0) {
                                    int dataLen = CursorReceivePacket.getLength();
                                    if (dataLen > 0) {
                                        byte[] bs = new byte[dataLen];
                                        byte[] dataBuf = CursorReceivePacket.getData();
                                        // 28-byte header: changed flag, x, y, cursor w/h, screen w/h; then deflated ARGB pixels
                                        int offset = 0;
                                        // Only the first byte of the 4-byte flag field is read,
                                        // but the offset still moves past all four. The seven
                                        // fields make a 28-byte header, which matches the dataLen
                                        // > 28 check and the dataLen - 28 length of the compressed
                                        // data.
                                        int hasImageData = dataBuf[offset];
                                        offset += 4;
                                        int positionX = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        int positionY = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        int cursorWidth = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        int cursorHeight = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        int screenWidth = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        int screenHeight = byteArrayToIntH(dataBuf, offset);
                                        offset += 4;
                                        // A zero screen or cursor size drops the packet entirely,
                                        // which also keeps the scaling below from dividing by
                                        // zero.
                                        if (screenWidth == 0 || screenHeight == 0 || cursorWidth == 0
                                                || cursorHeight == 0) {
                                        } else {
                                            // Multiplying before dividing keeps integer precision.
                                            // For example, a 1920-wide view and a 1280-wide screen
                                            // turn a 32-pixel cursor into 1920*32/1280 = 48 and
                                            // position 640 into 960.
                                            int actualWidth = sfViewCursor.getWidth()*cursorWidth/screenWidth;
                                            int actualHeight = sfViewCursor.getHeight()*cursorHeight/screenHeight;
                                            acturalCursorPositonX = sfViewCursor.getWidth()*positionX/ screenWidth;
                                            acturalCursorPositonY = sfViewCursor.getHeight()*positionY/ screenHeight;
                                            // The image is rebuilt only when the flag is 1 and
                                            // data follows the header. Otherwise the previous
                                            // bitmap is kept and only its position changes. The
                                            // long product stops w×h×4 from wrapping before the
                                            // buffer is allocated.
                                            if (hasImageData == 1 && dataLen > 28 && cursorWidth > 0 && cursorHeight > 0
                                                    && (long) cursorWidth * cursorHeight * 4 <= Integer.MAX_VALUE) {
                                                Inflater inflater = new Inflater();
                                                byte[] encData = new byte[dataLen - 28];
                                                System.arraycopy(dataBuf, offset, encData, 0, encData.length);
                                                inflater.setInput(encData, 0, encData.length);
                                                int decByteCount = 0;
                                                // Four bytes per pixel, matching ARGB_8888. If the
                                                // inflated size falls short, the inflater's native
                                                // resources are released and continue moves on to
                                                // the next packet.
                                                decByteCount = cursorWidth * cursorHeight * 4;
                                                byte[] decBuf = new byte[decByteCount];
                                                try {
                                                    if (inflater.inflate(decBuf) != decByteCount) {
                                                        logger.debug("inflate cursorData failed!");
                                                        inflater.end();
                                                        continue;
                                                    }
                                                } catch (DataFormatException e) {
                                                    e.printStackTrace();
                                                } catch (AssertionError e) {
                                                    e.printStackTrace();
                                                }
                                                inflater.end();
                                                // copyPixelsFromBuffer copies the bytes as they are,
                                                // without reordering, so the sender's byte layout
                                                // must match the bitmap's pixel layout.
                                                curBmp = Bitmap.createBitmap(cursorWidth, cursorHeight,
                                                Bitmap.Config.ARGB_8888);
                                                ByteBuffer bufBmp = ByteBuffer.wrap(decBuf);
                                                curBmp.copyPixelsFromBuffer(bufBmp);
                                                // The scaled copy uses filtering and is the one
                                                // drawCursor paints. curBmp is kept only as its
                                                // source.
                                                curBmpScale = Bitmap.createScaledBitmap(curBmp, actualWidth,
                                                actualHeight, true);
                                            }
                                            // Redraws after every accepted packet, including
                                            // position-only updates, unless the view is not ready
                                            // or decoding is stalled.
                                            if (projectViewReady && curBmpScale != null && !decodeStop) {
                                                drawCursor();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }

            // Closing the socket and setting it to null here lets the next startProjection bind
            // the port again.
            if (CursorReceiveSocket != null) {
                CursorReceiveSocket.close();
                CursorReceiveSocket = null;
            }
        }
    }
}
