package ali.mmpc.interfaces;

import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.avengine.video.VideoCodecImplType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.component.AudioComponent;
import ali.mmpc.component.VideoComponent;
import ali.mmpc.remotectrl.adb.StringAdbRemoteCtrlCmd;
import ali.mmpc.remotectrl.adb.VoidAdbRemoteCtrlCmd;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.session.SessionType;
import ali.mmpc.session.p2p.P2PSessionNative;
import ali.mmpc.session.sip.MmpcSipInfo;
import ali.mmpc.session.sip.MmpcSipSessionNative;
import ali.mmpc.util.DomainUtil;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;

import android.content.Context;

import com.yunos.tv.appdataclient.AppDataClientProxy;
import com.yunos.tv.remotectrl.RemoteCtrl;
import com.yunos.tv.remotectrl.RemoteCtrlFactory;

import org.apache.log4j.Logger;

public class P2PClient implements ConferenceClient {
	public static final Logger logger = LoggerUtil.getLogger("mmpj_session");
	
	private Object conferenceLock = new Object();
	
	private AudioComponent audioComponent = null;
	private VideoComponent videoComponent = null;
	
	private Thread audioStartThread = null;
	private Thread videoStartThread = null;
	
	private ISession session = null;
	private P2PSessionNative p2pSessionNative = new P2PSessionNative();
	private MmpcSipSessionNative mmpcSipSessionNative;
	
	private Thread startCallThread = null;
	private volatile boolean startCallRunning = false;
	private RemoteCtrl adbRemoteCtrl = null;
	
	private AvEngineCallback avEngineCallback = null;
	private SessionCallback sessionCallback = null;
	

	@Override
	public void init(AppInfo appInfo, AvEngineCallback avEngineCallback,
			SessionCallback sessionCallback) {
		
        if (avEngineCallback == null)
        {
            throw new IllegalArgumentException("avEngineCallback must not be null");
        }
        if (sessionCallback == null)
        {
            throw new IllegalArgumentException("sessionCallback must not be null");
        }		
		
		LoggerUtil.initLogger("ra", true, true);
		
		try
        {
            P2PSettings.getInstance().init();
        }
        catch (ConferenceException e)
        {
            LoggerUtil.printException(logger, e);
        }
		
        LoadLibraryUtil.LoadSessionSo();

		if (appInfo.isAvEngineLibDelayLoad == false)
        {
            initAvEngine();
        }
		
        this.avEngineCallback = avEngineCallback;
        this.sessionCallback = sessionCallback;
        
        
        P2PSettings.getInstance().setSelfConferenceClientType(
                ConferenceClientType.getTypeFromStr(appInfo.getMmpAppType()));
        

        appInfo.rtmpAddress = DomainUtil.getDomain(appInfo.rtmpAddress);

        appInfo.gkAddress = DomainUtil.getDomain(appInfo.gkAddress);

        p2pSessionNative.init(appInfo, sessionCallback, mmpcSipSessionNative);
        this.session = p2pSessionNative;
        logger.debug("appInfo :" + appInfo.toString());
        
        P2PSettings.getInstance().setPsCallback(appInfo.psCallback);

        P2PSettings.getInstance().setSelfId(appInfo.selfId);
	}

	@Override
	public void initSip(MmpcSipInfo sipInfo) {
		if (mmpcSipSessionNative == null)
        {
            mmpcSipSessionNative = new MmpcSipSessionNative();
        }
		mmpcSipSessionNative.init(sipInfo, sessionCallback, p2pSessionNative);
		
		P2PSettings.getInstance().setUdpTranportAudioRecvRtpPort(sipInfo.audioRecvRtpPort);
		P2PSettings.getInstance().setUdpTranportVideoRecvRtpPort(sipInfo.videoRecvRtpPort);
	}
	
	@Override
	public void reInitSip() {
		if (mmpcSipSessionNative != null)
        {
            mmpcSipSessionNative.reInit();
        }
	}

	@Override
	public void releaseSip() {
		if (mmpcSipSessionNative != null)
        {
            mmpcSipSessionNative.termiate();
        }
	}
	
	@Override
	public void termiate() {
		if(p2pSessionNative != null)
		{
			p2pSessionNative.termiate();
		}
		if (mmpcSipSessionNative != null)
        {
            mmpcSipSessionNative.termiate();
        }
		
		P2PSettings.getInstance().removeEventProcessor();
		P2PSettings.destory();
	}

	@Override
	public void initAvEngine() {
		logger.debug("initAvEngine");
		LoadLibraryUtil.LoadEngineSo();

		audioComponent = new AudioComponent();
		videoComponent = new VideoComponent();
		
		if (LoggerUtil.getLoggerFlag())
        {
            AvEngine.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);
        }
	}

	@Override
    public VideoFrameType getProperVideoFrameType(Context context)
    {
        VideoFrameType videoFrameType = P2PSettings.getInstance().getOptimalVideoEncodingSize(context);
        
        P2PSettings.getInstance().setVideoEncodeImplType(VideoCodecImplType.auto);
        
        return videoFrameType;
    }
    
    @Override
    public String getCurCallId()
    {
        return this.session != null ? this.session.getCurCallId() : "";
    }

    @Override
    public boolean sendDataByPs(String peerId, byte[] data, int len)
    {
        if (this.session == null)
        {
            logger.debug("send data by rtmp, but session is null");
            return false;
        }
        else
        {
            logger.debug("send data by rtmp, peerId: " + peerId);
            return this.session.sendDataByPs(peerId, data, len);
        }
    }

	private void startAvEngine() {
		LoggerUtil.markMilestoneLog(logger, "start av engine");
		final P2PSettings p2pSettings = P2PSettings.getInstance();
		if(P2PSettings.getInstance().isVideoSpecEnable()) {
			p2pSettings.setVideoSpec();
		}
		
		if (p2pSettings.isEnabledAudioEngine()) {
			audioStartThread = new Thread(new Runnable() {
				@Override
                public void run()
                {
                    try
                    {
                    	logger.debug("audioEngine start thread id:" + android.os.Process.myTid());
                        audioComponent.startEngine(P2PSettings.getInstance(), avEngineCallback);
                    }
                    catch (ConferenceException e)
                    {
                        LoggerUtil.printException(logger, e);
						if(sessionCallback != null){
	                        sessionCallback.onConferenceFailed(ConferenceErrorCode.AudioEngineError);
						}
                    }
                }
			});
			audioStartThread.start();
		}

		if (p2pSettings.isEnabledVideoEngine()) {
			videoStartThread = new Thread(new Runnable() {
				@Override
                public void run()
                {
                    try
                    {
                    	logger.debug("videoEngine start thread id:" + android.os.Process.myTid());
                        videoComponent.startEngine(P2PSettings.getInstance(), AvEngineType.p2p, avEngineCallback);
                        
                        AvEngineCommand.enableVideoReceive.execute(P2PSettings.getInstance().isEnabledVideoReceive());
                        AvEngineCommand.enableVideoSend.execute(P2PSettings.getInstance().isEnabledVideoSend());
                    }
                    catch (ConferenceException e)
                    {
                        LoggerUtil.printException(logger, e);
						if(sessionCallback != null) {
							sessionCallback.onConferenceFailed(ConferenceErrorCode.VideoEngineError);
						}
                    }
                }
			});

			videoStartThread.start();
		}
	}

	@Override
	public void startConference(ConferenceSetting settings)
			throws ConferenceException {
        LoggerUtil.markMilestoneLog(logger, "conference is begin");
		
		final P2PSettings p2pSettings = P2PSettings.getInstance();
		logger.debug("P2PSettings :" + p2pSettings);
		//P2P Appmonitor report
		AppDataClientProxy.INSTANCE.start(P2PSettings.getInstance().getAppContext());

        if (!p2pSettings.isLoopbackMode())
        {
        	if (p2pSettings.getSelfId() == null)
            {
                throw new ConferenceException(ConferenceErrorCode.Selfid_Is_Null);
            } 
            if (p2pSettings.getPeerId() == null)
            {
            	throw new ConferenceException(ConferenceErrorCode.Peerid_Is_Null);
            }
        }
		
        if (!p2pSettings.isLoopbackMode()&& P2PSettings.getInstance().getSelfId()
        		.equals(P2PSettings.getInstance().getPeerId()) )
		{
            if (sessionCallback != null)
            {
            	sessionCallback.onPeerBusy();
            }			
			return ;
		}
        
        if (P2PSettings.getInstance().getSessionType() == SessionType.MmpcSip ||
        		P2PSettings.getInstance().getSessionType() == SessionType.ThirdPartySip)
        {
        	if (mmpcSipSessionNative == null)
        	{
        		throw new IllegalStateException("mmpcSipSessionNative is null, need call initSip");
        	}
        	else
        	{
        		session = mmpcSipSessionNative;
        	}
        }
        else if (P2PSettings.getInstance().getSessionType() == SessionType.Mmpc)
        {
        	session = p2pSessionNative;
        }      
        else 
        {
        	throw new ConferenceException(ConferenceErrorCode.SessionError, "session type is not found");
        }
        
        
        if (p2pSettings.isLoopbackMode() == false)
        {
        
	        if (P2PSettings.getInstance().getAppType() == AppType.vc
					|| P2PSettings.getInstance().getAppType() == AppType.sip) {
	            session.setStateToStartingCall();
	        }
        }
        
        if (P2PSettings.getInstance().getAppType() == AppType.vc
				|| P2PSettings.getInstance().getAppType() == AppType.sip) {
			logger.debug("start conference, try to get conferenceLock: "
					+ conferenceLock);
			// wait until a running stopConference has released the lock
			synchronized (conferenceLock) {
			}

			startConference_in(settings);
		} else if (P2PSettings.getInstance().getAppType() == AppType.sf) {
			logger.debug("start conference in sf mode, try to get conferenceLock: "
					+ conferenceLock);
			synchronized (conferenceLock) {
			}

			startConference_in(settings);

			logger.debug("conferenceLock: " + conferenceLock);
		}  else
        {
            startConference_in(settings);
            logger.warn("start conference in unkown mode");
        }

	}
	
	
	private void startConference_in(ConferenceSetting settings) {
		if (startCallThread != null) {
            logger.warn("start conference is runing , can not start again");
			return;
		}else {
            startCallThread = Thread.currentThread();
            startCallRunning = true;
		}

		logger.debug("startConference, isCaller: " + P2PSettings.getInstance().isCaller());
		try {
			audioComponent.init(AvEngineType.p2p);						
			session.setLocalAudioDecodeCapabilityNative(audioComponent.getLocalAudioDecodeCapabilityList());
						
            if (P2PSettings.getInstance().isCaller())
            {
				startCaller(settings);
            }
            else
            {
				startCallee(settings);
            }
		}catch (ConferenceException e) {
			if(e.getErrorCode().equals(ConferenceErrorCode.OK) )
			{
				try
				{
					stopConference();
				}
				catch(Exception ex){
					LoggerUtil.printException(logger, ex);
				}
			}
			if(sessionCallback != null){
				sessionCallback.onConferenceFailed(e.getErrorCode());
            }
			LoggerUtil.printException(logger, e);
		} catch (InterruptedException ie) {
            logger.debug("The startConference is Interrupted");
		}	catch (Exception qe) {
            LoggerUtil.printException(logger, qe);
            if (sessionCallback != null)
            {
                sessionCallback.onConferenceFailed(ConferenceErrorCode.SessionError);
            }
            
            try
            {
                stopConference();
            }
            catch (Exception e)
            {
                LoggerUtil.printException(logger, e);
            }
		}
		
		startCallRunning = false;
		if (P2PSettings.getInstance().isEnabledRemoteCtrl()) {
			adbRemoteCtrl = RemoteCtrlFactory.createAdbRemoteCtrl(
					P2PSettings.getInstance().getAppContext());
			for (VoidAdbRemoteCtrlCmd c : VoidAdbRemoteCtrlCmd.values()) {
				adbRemoteCtrl.addRemoteCtrlCmd(c);
			}
			for (StringAdbRemoteCtrlCmd c : StringAdbRemoteCtrlCmd.values()) {
				adbRemoteCtrl.addRemoteCtrlCmd(c);
			}
			adbRemoteCtrl.start();
		}
	}
	
	private void stopAvEngine() {
        LoggerUtil.markMilestoneLog(logger, "enter stopAvEngine");
        try
        {
	        if (audioComponent != null && P2PSettings.getInstance().isEnabledAudioEngine())
	        {
	            audioComponent.stopEngine();
	        }
	
	        if (videoComponent != null && P2PSettings.getInstance().isEnabledVideoEngine())
	        {
	            videoComponent.stopEngine();
	        }
        }
        catch (Exception e)
        {
            LoggerUtil.printException(logger, e);
        }
        finally
        {
			try {
				if (audioStartThread != null) {
					audioStartThread.interrupt();
					audioStartThread = null;
				}
				if (videoStartThread != null) {
					videoStartThread.interrupt();
					videoStartThread = null;
				}
			} catch (Exception e) {
				LoggerUtil.printException(logger, e);
			}
        }

        LoggerUtil.markMilestoneLog(logger, "leave stopAvEngine");
	}
	
	@Override
	public void stopConference() {
		stopConference(SessionType.Mmpc);
	}
	

	@Override
	public void stopConference(SessionType SessionType) {
        LoggerUtil.markMilestoneLog(logger, "enter stopConference, try to get lock:" + conferenceLock);
        //P2P Appmonitor report
        AppDataClientProxy.INSTANCE.stop(P2PSettings.getInstance().getAppContext());
		if (startCallThread != null){
			try {
                if (startCallRunning && startCallThread != Thread.currentThread()) {
                    startCallThread.interrupt();
                }
                startCallThread = null;
			} catch (Exception exception) {
				logger.debug("interrupt client thread");
			}
		}
		
		if (session != null)
        {
            session.interruptCall();
        }
		synchronized (conferenceLock) {
			stopConference_in(SessionType);
			
		}
		
        LoggerUtil.markMilestoneLog(logger, "leave stopConference");
        logger.debug("mmpc jar version=" + P2PSettings.getInstance().getJarVersion());
        LoggerUtil.markMilestoneLog(logger, "conference is end");
    }
	
	private void stopConference_in(SessionType sessionType) {
        logger.debug("stopConference, isCaller: " + P2PSettings.getInstance().isCaller() +
                ", callid: " + P2PSettings.getInstance().getCallId());
        if (P2PSettings.getInstance().isEnabledRemoteCtrl() && adbRemoteCtrl != null)
        {
            adbRemoteCtrl.stop();
        }

        if (!P2PSettings.getInstance().isLoopbackMode() && session != null)
        {
            session.disableNetenginTransport();
        }

        stopAvEngine();

        if (!P2PSettings.getInstance().isLoopbackMode() && p2pSessionNative != null) {
        	if ((sessionType == SessionType.MmpcSip || sessionType == SessionType.ThirdPartySip)
        			&& mmpcSipSessionNative != null)
        	{
        		mmpcSipSessionNative.hungUpCall();
        	}
        	else
        	{
        		p2pSessionNative.hungUpCall();
        	}
		}
	
	}

	
	private void startCaller(ConferenceSetting settings) throws ConferenceException, InterruptedException {
        LoggerUtil.markMilestoneLog(logger, "enter startCaller");
        if (settings.isLoopbackMode())
		{
            startAvEngine();
            LoggerUtil.markMilestoneLog(logger, "leave startCaller");
        }
        else
        {        	
			boolean connected = session.setupCall();
			if (connected)
			{
				startAvEngine();
			}
            LoggerUtil.markMilestoneLog(logger, "leave startCaller");
        }
        
	}

	private void startCallee(ConferenceSetting settings) throws ConferenceException, InterruptedException {
        LoggerUtil.markMilestoneLog(logger, "enter startCallee");
        boolean connected = session.acceptCall();
		
		if(connected) {
			startAvEngine();
		}
        LoggerUtil.markMilestoneLog(logger, "leave startCallee");
	}
	

	
	@Override
    public void reconnectPs()
    {
        if (session != null)
        {
            session.reconnectPs();
        }
    }
    
    @Override
    public void disconnectPs()
    {
        if (session != null)
        {
            session.disconnectPs();
        }
    }
    
    @Override
    public void registerNewPsSelfId(String selfId)
    {
        if (session != null)
        {
            session.registerNewPsSelfId(selfId);
        }
    }

    @Override
    public int queryClientStatus(String peerId, String selfId)
    {
        return (session != null) ? session.queryClientStatus(peerId, selfId) : 3;
    }

	@Override
	public int getRenderSnapshot(int picType, String picName, int[] brightness) {
        logger.debug("enter getRenderSnapshot");
		P2PSettings p2pSettings = P2PSettings.getInstance();
		int ret = 0;
		if (picType < SnapshotPicType.YUV || picType > SnapshotPicType.JPG) {
			logger.error("invalid picType!");
		}
		if (picName.length() < 5) {
			logger.error("invalid fileName!");
		}
		if (!p2pSettings.isEnabledVideoEngine()) {
			logger.error("video engine is not enabaled!");
			ret = -1;
		} else {
			try {
				ret = videoComponent.getRenderSnapshot(picType, picName,
						brightness);
			} catch (ConferenceException e) {
				logger.error("getRenderSnapshot failed!");
			}
		}

		return ret;
	}

    @Override
    public void stopVideoEngine() {
        LoggerUtil.markMilestoneLog(logger, "enter stop video Engine");

        if (!P2PSettings.getInstance().isLoopbackMode()) {
            session.disableVideoNetenginTransport();
        }

        try
        {
            if (videoComponent != null && P2PSettings.getInstance().isEnabledVideoEngine())
            {
                videoComponent.stopEngine();
            }
        }
        catch (Exception e)
        {
            LoggerUtil.printException(logger, e);
        }

        LoggerUtil.markMilestoneLog(logger, "leave stopAvEngine");
    }
    
    @Override
    public int sendAppInfoUpdateNotify(int updateType)
    {
        if (this.session == null)
        {
            logger.debug("send app info, but session is null");
            return -1;
        }
        else
        {
            logger.debug("send app info");

            return session.sendAppInfoUpdateNotify(updateType);
        } 
    }
}
