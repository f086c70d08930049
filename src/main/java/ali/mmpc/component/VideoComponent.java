/*
 * Holds one video engine reference. initEngine creates it and initializes video, startEngine
 * creates it and starts video with a callback, stopEngine stops and clears it, and
 * getRenderSnapshot reads from it. Engine failures become ConferenceException with code VeError.
 * Each of initEngine and startEngine asks the factory for an engine and stores the result in veng,
 * replacing whatever was there.
 */
package ali.mmpc.component;

import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.AvEngineError;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.AvEngineFactory;
import ali.mmpc.avengine.AvEngineInterface;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.ConferenceSetting;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class VideoComponent {

    public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");

    private AvEngineInterface veng = null;

    public int startEngine(ConferenceSetting setting, AvEngineType aveType, AvEngineCallback callback) throws ConferenceException {

        try {
            // A new factory engine replaces any engine stored by an earlier initEngine or
            // startEngine call.
            veng = AvEngineFactory.createAvEngine(aveType);
            // A null factory result becomes VieErr_Create_Failed, which the catch below then wraps
            // as VeError.
            if (null == veng) {
                throw new AvEngineException(AvEngineError.VieErr_Create_Failed);
            } else {
                veng.setAvEngineCallback(callback);
                veng.startVideoEngine();
            }
        } catch (AvEngineException e) {
            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        }
        // Returns 0 on success; errors arrive only as exceptions.
        return 0;
    }

    public int initEngine(ConferenceSetting setting, AvEngineType aveType) throws ConferenceException {
        try {
            veng = AvEngineFactory.createAvEngine(aveType);
            if (null == veng) {
                throw new AvEngineException(AvEngineError.VieErr_Create_Failed);
            } else {
                veng.initVideoEngine();
            }
        } catch (AvEngineException e) {
            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        }
        return 0;
    }

    public boolean stopEngine() throws ConferenceException {
        try {
            if (null != veng) {
                veng.stopVideoEngine();
            }
        } catch (AvEngineException e) {

            throw new ConferenceException(ConferenceErrorCode.VeError, e);
        } finally {
            // The reference is cleared even when stopVideoEngine throws, so the component never
            // holds an engine that failed to stop.
            veng = null;
        }
        return true;
    }

    /**
     * Returns -1 without throwing when no engine exists, for example after stopEngine. Otherwise
     * it returns the engine's own result; an engine exception is logged and rethrown as VeError.
     */
    public int getRenderSnapshot(int viewID, String captureFullDir, int[] brightness) throws ConferenceException {
        int ret = -1;
        if (veng == null) {
            logger.error("veng is null!");
        } else {
            try {
                ret = veng.getRenderSnapshot(viewID, captureFullDir, brightness);
            } catch (AvEngineException e) {
                LoggerUtil.printException(logger, e);
                throw new ConferenceException(ConferenceErrorCode.VeError, e);
            }
        }
        return ret;
    }
}
