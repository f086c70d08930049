/*
 * Loads the native libraries for each SDK feature set, with one static flag per set. Once a set
 * has loaded, further calls return true without reloading. Each method loads its libraries in a
 * fixed order and catches UnsatisfiedLinkError as well as Exception. On failure it logs the error,
 * leaves its flag false and returns false, so a later call tries the whole list again.
 * LoadAvengineSo and LoadMeetingAndAvengineSo share the avengineLoaded flag.
 */
package ali.mmpc.util;

import org.apache.log4j.Logger;

public class LoadLibraryUtil {

	/**
	 * Each flag turns true only after its method has loaded every library in its list. The flags
	 * are public, so callers can check them.
	 */
	public static boolean sessionLoaded = false;
    public static boolean avengineLoaded = false;
    public static boolean avCaptureLoaded = false;
    public static boolean engineLoaded = false;
    public static boolean rpLoaded = false;
    public static boolean prpLoaded = false;
    public static boolean raLoaded = false;

    private static final Logger logger = LoggerUtil
            .getLogger(MmpcGlobal.LOG_TAG_AV_ENGINE);

    /**
     * Loads the full session and engine stack. The SIP libraries are loaded only when APP_NAME
     * equals the sip name, and with APP_NAME set to ra in MmpcGlobal they are skipped.
     */
    public static boolean LoadAvengineSo()
    {
        try
        {
            if (avengineLoaded == false)
            {
                logger.info("to load all sdk so");
                // In the lists that include it, jxcorera is loaded first and avenginera comes
                // after the session libraries.
                System.loadLibrary("jxcorera");
                if(MmpcGlobal.APP_NAME_SIP.equals(MmpcGlobal.APP_NAME))
                {
                    System.loadLibrary("mmpc_sip");
                    System.loadLibrary("sipsessionra");
                }
                System.loadLibrary("netenginera");
                System.loadLibrary("sessionra");
                System.loadLibrary("avenginera");
                avengineLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            // Libraries loaded before the failing one stay in the process. A retry calls
            // loadLibrary on them again, which does nothing for a library already loaded by the
            // same class loader.
            avengineLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return avengineLoaded;
    }

    /**
     * The same stack without avenginera. Here the SIP libraries come after netenginera, while in
     * LoadAvengineSo they come before it.
     */
    public static boolean LoadSessionSo()
    {
        try
        {
            if (sessionLoaded == false)
            {
                logger.info("to load session sdk so");
                System.loadLibrary("jxcorera");

                System.loadLibrary("netenginera");
                if(MmpcGlobal.APP_NAME_SIP.equals(MmpcGlobal.APP_NAME))
                {
                    System.loadLibrary("mmpc_sip");
                    System.loadLibrary("sipsessionra");
                }
                System.loadLibrary("sessionra");
                sessionLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            sessionLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return sessionLoaded;
    }

    /**
     * Loads only avenginera, without jxcorera. Its own flag means success here does not set
     * avengineLoaded.
     */
    public static boolean LoadEngineSo()
    {
        try
        {
            if (engineLoaded == false)
            {
                logger.info("to load avengine sdk so");
                System.loadLibrary("avenginera");
                engineLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            engineLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return engineLoaded;
    }

    /**
     * Loads jxcorera then avenginera under a separate flag, so it does not skip because another
     * method already loaded them.
     */
    public static boolean LoadAvCaputureSo()
    {
        try
        {
            if (avCaptureLoaded == false)
            {
                logger.info("to load avengine sdk so");
                System.loadLibrary("jxcorera");
                System.loadLibrary("avenginera");
                avCaptureLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            avCaptureLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return avCaptureLoaded;
    }

    /**
     * This method shares avengineLoaded with LoadAvengineSo. If either one has already succeeded,
     * the other returns true at once, so mt_sessionra is never loaded after LoadAvengineSo
     * succeeds.
     */
    public static boolean LoadMeetingAndAvengineSo()
    {
        logger.info("LoadMeetingAndAvengineSo begin");
        try
        {
            if (avengineLoaded == false)
            {
                logger.info("to load avengine sdk so");
                System.loadLibrary("jxcorera");
                System.loadLibrary("mt_sessionra");
                System.loadLibrary("avenginera");
                avengineLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            avengineLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        logger.info("LoadMeetingAndAvengineSo end");
        return avengineLoaded;
    }

    /**
     * Loads the same libraries as LoadRpSo plus avenginera, but prpLoaded and rpLoaded are
     * independent of each other.
     */
    public static boolean LoadPrpSo()
    {
        try
        {
            if (prpLoaded == false)
            {
                logger.info("to load prp sdk so");
                System.loadLibrary("jxcorera");
                System.loadLibrary("rp_sessionra");
                System.loadLibrary("avenginera");
                prpLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            prpLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return prpLoaded;
    }

    public static boolean LoadRpSo()
    {
        try
        {
            if (rpLoaded == false)
            {
                logger.info("to load rp sdk so");
                System.loadLibrary("jxcorera");
                System.loadLibrary("rp_sessionra");
                rpLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            rpLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return rpLoaded;
    }

    /**
     * Loads the session stack plus ra_clientra last, with no SIP libraries.
     */
    public static boolean LoadRaSo()
    {
        try
        {
            if (raLoaded == false)
            {
                logger.info("to load ra sdk so");
                System.loadLibrary("jxcorera");
                System.loadLibrary("netenginera");
                System.loadLibrary("sessionra");
                System.loadLibrary("avenginera");
                System.loadLibrary("ra_clientra");
                raLoaded = true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            raLoaded = false;
            LoggerUtil.printException(logger, e);
        }
        return raLoaded;
    }

}
