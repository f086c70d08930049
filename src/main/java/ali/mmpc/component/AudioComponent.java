/*
 * Owns one audio engine instance. It creates and initializes the engine, starts it with a
 * callback, forwards routed RTP packets and stops it. Engine exceptions become ConferenceException
 * with code VeError. init must run before startEngine or getLocalAudioDecodeCapabilityList. After
 * stopEngine the engine reference is null, so those calls fail until init runs again.
 */
package ali.mmpc.component;

import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.AvEngineError;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.AvEngineFactory;
import ali.mmpc.avengine.AvEngineInterface;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.ConferenceSetting;
import ali.mmpc.util.LoggerUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AudioComponent {
    public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");
    private AvEngineType aveType;
    private AvEngineInterface avEngineInterface = null;

    public void init(AvEngineType aveType) throws ConferenceException {
        try {
            // Each init replaces any previous engine reference with a new one from the factory.
            avEngineInterface = AvEngineFactory.createAvEngine(aveType);
            avEngineInterface.initAuidioEngine();
        } catch (AvEngineException e) {
            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        }
    }

    public int startEngine(ConferenceSetting setting, AvEngineCallback callback) throws ConferenceException {

        try {
            // Guards against a call made before init or after stopEngine. It raises
            // VoeErr_Create_Failed, which the catch below wraps as VeError.
            if (null == avEngineInterface) {
                throw new AvEngineException(AvEngineError.VoeErr_Create_Failed);
            }

            // The callback is set before the engine starts.
            avEngineInterface.setAvEngineCallback(callback);

            avEngineInterface.startAudioEngine();
        } catch (AvEngineException e) {
            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        }
        // Returns 0 on every successful start; failures come only as exceptions.
        return 0;
    }

    public void onRoutingRtpPacket(byte[] data, int len) {
        // Packets that arrive with no engine are dropped. An engine exception for one packet is
        // caught here and never reaches the caller.
        if (null != avEngineInterface) {
            try {
                avEngineInterface.onRoutingRtpPacket(data, len);
            } catch (AvEngineException e) {

            }
        }
    }

    public boolean stopEngine() throws ConferenceException {

        try {
            if (null != avEngineInterface) {
                avEngineInterface.stopAudioEngine();
            }
        } catch (AvEngineException e) {
            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        } finally {
            // Clearing the reference in finally drops the engine even when stopAudioEngine throws,
            // so a failed stop still needs a new init.
            avEngineInterface = null;
        }
        return true;
    }

    public ArrayList<AudioDecodeCapabilityNative> getLocalAudioDecodeCapabilityList() throws ConferenceException {
        // Throws instead of returning an empty list when there is no engine. The reason is logged
        // at debug level.
        if (null == avEngineInterface) {
            logger.debug("avEngineInterface is null ");
            throw new ConferenceException(ConferenceErrorCode.VeError, "getLocalAudioDecodeCapabilityList fail");
        }

        return avEngineInterface.getLocalAudioDecodeCapabilityList();
    }
}
