/*
 * Maps each remote-control key string, such as "m.record.start", to a no-argument action run by
 * execute. Most actions forward to an AvEngineCommand constant with fixed arguments. Others switch
 * the P2PSettings singleton's net-engine mode or server environment, or call into the current
 * P2PSessionNative or MTSession instance, skipping the call when that instance is null. getCmdStr
 * returns the key each constant was built with, and printAllActions logs every key so the accepted
 * commands can be listed.
 */
package ali.mmpc.remotectrl.adb;

import ali.mmpc.avengine.AvEngineLogLevel;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.mt_session.impl.MTSession;
import ali.mmpc.session.NetEngineMode;
import ali.mmpc.session.p2p.P2PSessionNative;
import ali.mmpc.util.FileUtils;
import ali.mmpc.util.LoggerUtil;

import com.yunos.tv.remotectrl.cmd.VoidRemoteCtrlCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public enum VoidAdbRemoteCtrlCmd implements VoidRemoteCtrlCmd {

	/**
	 * Builds the listing from values(), so any constant added to the enum shows up here with no
	 * further change.
	 */
	printAllActions("m.actions"){

		@Override
		public void execute() {
			
			// The static logger is declared after the constants, but constant bodies read it only
			// when execute runs, after class initialization has set it.
			logger.debug("\n all actions :");
            List<String> cmdStrList = new ArrayList<String>();
            for(VoidAdbRemoteCtrlCmd cmd : VoidAdbRemoteCtrlCmd.values()){
                cmdStrList.add(cmd.getCmdStr());
            }
            // Sorts by natural String order, so "m.actions" is logged before "m.audiohp.disable"
            // whatever the declaration order; each key is followed by a newline in the buffer.
            Collections.sort(cmdStrList);
            StringBuffer buffer = new StringBuffer();
            for(String cmdStr : cmdStrList){
                buffer.append(cmdStr);
                buffer.append("\n");
            }
			
		    logger.debug(buffer.toString());
		}
		
	}
	,                           
	startRecordingMicrophone("m.record.start"){
		@Override
		public void execute() {	
			AvEngineCommand.startRecordingMicrophone.execute();
		}
	}
	,                           
	stopRecordingMicrophone("m.record.stop"){
		@Override
		public void execute() {
			AvEngineCommand.stopRecordingMicrophone.execute();
		}
	}
	,                           
	startRecordingPlayout("m.playout.start"){
		@Override
		public void execute() {
			AvEngineCommand.startRecordingPlayout.execute();	
		}
	}
	,                           
	stopRecordingPlayout("m.playout.stop"){
		@Override
		public void execute() {
			AvEngineCommand.stopRecordingPlayout.execute();	
		}
	}
	,
	/**
	 * Send toggles reuse one AvEngineCommand per feature, passing true to enable and false to
	 * disable.
	 */
	enableVideoSend("m.videosend.enable"){
		@Override
		public void execute() {
			AvEngineCommand.enableVideoSend.execute(true);
		}
	}
	,
	disableVideoSend("m.videosend.disable"){
		@Override
		public void execute() {
			AvEngineCommand.enableVideoSend.execute(false);
		}
	}
	,
	enableVideoReceive("m.videorecv.enable"){
		@Override
		public void execute() {
			// Receive is switched through the drop-pack mode rather than an enable flag: enabling
			// clears the mode with argument 0, and disableVideoReceive below sets it with 100.
			AvEngineCommand.setVideoRecvDropPackMode.execute(false, 0);
		}
	}
	,
	disableVideoReceive("m.videorecv.disable"){
		@Override
		public void execute() {
			AvEngineCommand.setVideoRecvDropPackMode.execute(true, 100);
		}
	}
	,
	enableVideoPSNRCalc("m.videopsnr.enable"){
		@Override
		public void execute() {
			AvEngineCommand.enableVideoPSNRCalc.execute(true);
		}
	}
	,
	disableVideoPSNRCalc("m.videopsnr.disable"){
		@Override
		public void execute() {
			AvEngineCommand.enableVideoPSNRCalc.execute(false);
		}
	}
	,
	startDumpYUV("m.dumpyuv.enable"){
		@Override
		public void execute() {
            // The existence check only logs; the dump is started with this directory whatever the
            // result.
            String localVideoFramePath = "/sdcard/mmpc/";
            if (false == FileUtils.isFileExist(localVideoFramePath)) {
                logger.debug(localVideoFramePath + " not exist");
            }
	
			AvEngineCommand.startDumpYUV.execute(localVideoFramePath);
		}
	}
	,
	stopDumpYUV("m.dumpyuv.disable"){
		@Override
		public void execute() {
			AvEngineCommand.stopDumpYUV.execute();
		}
	}
	,
	startDumpVideoBitstream("m.dumpvideobs.enable"){
		@Override
		public void execute() {
            // As with YUV dumping, a missing directory is logged but not acted on.
            String localVideoFilePath = "/sdcard/mmpc/";
            if (false == FileUtils.isFileExist(localVideoFilePath)) {
                logger.debug(localVideoFilePath + " not exist");
            }
			AvEngineCommand.startDumpVideoBitstream.execute(localVideoFilePath);
		}
	}
	,
	stopDumpVideoBitstream("m.dumpvideobs.disable"){
		@Override
		public void execute() {
			AvEngineCommand.stopDumpVideoBitstream.execute();
		}
	}
	,
	/**
	 * Audio send and receive follow the same true/false pattern on a single command each.
	 */
	enableAudioSend("m.audiosend.enable"){
		@Override
		public void execute() {
			AvEngineCommand.enableAudioSend.execute(true);
		}
	}
	,
	disableAudioSend("m.audiosend.disable"){
		@Override
		public void execute() {
			AvEngineCommand.enableAudioSend.execute(false);
		}
	}
	,
	enableAudioReceive("m.audiorecv.enable"){
		@Override
		public void execute() {
			AvEngineCommand.enableAudioReceive.execute(true);
		}
	}
	,
	disableAudioReceive("m.audiorecv.disable"){
		@Override
		public void execute() {
			AvEngineCommand.enableAudioReceive.execute(false);
		}
	}
	,		
	/**
	 * Unlike the send and receive toggles, high priority uses two separate commands with no flag.
	 */
	enableAudioHighPriority("m.audiohp.enable"){
		@Override
		public void execute() {
			AvEngineCommand.enableAudioHighPriority.execute();
		}
	}
	,
	disableAudioHighPriority("m.audiohp.disable"){
		@Override
		public void execute() {
			AvEngineCommand.disableAudioHighPriority.execute();
		}
	}
	,
	enableVirtualMicPhone("m.vm.enable"){
		@Override
		public void execute() {
			
            // The wave file replaces live microphone input via startPlayingFileAsMicrophone; a
            // missing file is logged but the command still runs.
            String localWaveFilePath = "/sdcard/mmpc/test_mic.wav";
            if (false == FileUtils.isFileExist(localWaveFilePath)) {
                logger.debug("file not exist");
            }
			AvEngineCommand.startPlayingFileAsMicrophone.execute(localWaveFilePath);
		}
	}
	,
	disableVirtualMicPhone("m.vm.disable"){
		@Override
		public void execute() {
			AvEngineCommand.stopPlayingFileAsMicrophone.execute();
		}
	}
	,
	setWebrtcLogLevel2Debug("m.webrtclog.debug"){
		@Override
		public void execute() {
			// The first argument turns engine logging on; only the level differs among the three
			// log-level constants.
			AvEngineCommand.enableAvEngineLog.execute(true, AvEngineLogLevel.kTraceDebug);
		}
	}
	,
	setWebrtcLogLevel2Error("m.webrtclog.error"){
		@Override
		public void execute() {
			AvEngineCommand.enableAvEngineLog.execute(true, AvEngineLogLevel.kTraceError);
		}
	}
	,
	setWebrtcLogLevel2Parse("m.webrtclog.parse"){
		@Override
		public void execute() {
			// Bitwise OR merges the parse and error levels into one value so both are requested
			// together.
			AvEngineCommand.enableAvEngineLog.execute(true, AvEngineLogLevel.kTraceForParse | AvEngineLogLevel.kTraceError);
		}
	}
	,
	netEngineServer("m.netengine.server"){
		@Override
		public void execute() {
			logger.debug("netEngineServer");
			// The mode is stored in the P2PSettings singleton; the three net-engine constants
			// differ only in the NetEngineMode they set, and the last one run wins.
			P2PSettings.getInstance().setNetEngineMode(NetEngineMode.server);
		}
	}
	,
	netEngineAuto("m.netengine.auto"){
		@Override
		public void execute() {
			logger.debug("netEngineAuto");
			P2PSettings.getInstance().setNetEngineMode(NetEngineMode.auto);
		}
	}
	,
	netEngineP2P("m.netengine.p2p"){
		@Override
		public void execute() {
			logger.debug("netEngineP2P");
			P2PSettings.getInstance().setNetEngineMode(NetEngineMode.p2p);
		}
	}
	,
	enableServerInTestMode("m.server.test"){
		@Override
		public void execute() {
			// "m.server.test" and "m.server.online" flip the same boolean, true for the test
			// environment and false otherwise.
			P2PSettings.getInstance().setServerInTestEnv(true);
		}
	}
	,
	disableServerInTestMode("m.server.online"){
		@Override
		public void execute() {
			P2PSettings.getInstance().setServerInTestEnv(false);
		}
	}
	,
	setNetenginLogLevelAsInfo("m.netenginlog.info"){
		@Override
		public void execute() {
			// The shared native session can be null; the call is then skipped without any log.
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			if(sessionInst != null){
				sessionInst.setNetenginLogLevelAsInfo();
			}
		}
	}
	,
	setNetenginLogLevelAsVerbose("m.netenginlog.verbose"){
		@Override
		public void execute() {
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			if(sessionInst != null){
				sessionInst.setNetenginLogLevelAsVerbose();
			}
		}
	}
	,
	startRecordAudioRtpStream("m.netengin.startRecordAudioRtpStream"){
		@Override
		public void execute() {
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			// The debug line follows the native call, so it appears only when an instance was
			// found.
			if(sessionInst != null){
				sessionInst.startRecordAudioRtpStream();
				logger.debug("\nm.netengin.startRecordAudioRtpStream\n");
			}
		}
	}
	,
	stopRecordAudioRtpStream("m.netengin.stopRecordAudioRtpStream"){
		@Override
		public void execute() {
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			if(sessionInst != null){
				sessionInst.stopRecordAudioRtpStream();
				logger.debug("\nm.netengin.stopRecordAudioRtpStream\n");
			}
		}
	}
	,
	startRecordVideoRtpStream("m.netengin.startRecordVideoRtpStream"){
		@Override
		public void execute() {
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			if(sessionInst != null){
				sessionInst.startRecordVideoRtpStream();
				logger.debug("\nm.netengin.startRecordVideoRtpStream\n");
			}
		}
	}
	,
	stopRecordVideoRtpStream("m.netengin.stopRecordVideoRtpStream"){
		@Override
		public void execute() {
			P2PSessionNative sessionInst =  P2PSessionNative.getP2PSessionNativeInstance();
			if(sessionInst != null){
				sessionInst.stopRecordVideoRtpStream();
				logger.debug("\nm.netengin.stopRecordVideoRtpStream\n");
			}
		}
	}
	,
	startRecordAllRtpStream("m.meeting.startRecordAllRtpStream"){
		@Override
		public void execute() {
			logger.debug("startRecordAllRtpStream execute() start");
			// Meeting recording goes through the MTSession instance rather than the native P2P
			// session; unlike the netengin RTP commands, a null instance is logged.
			MTSession curInstance = MTSession.getMTSessionInstance();
			if(curInstance != null){
				curInstance.startRecordAllRtpStream();
			}else{
				logger.debug("startRecordAllRtpStream execute() fail, curInstance is null!");
			}
		}
	}
	,
	stopRecordAllRtpStream("m.meeting.stopRecordAllRtpStream"){
		@Override
		public void execute() {
			logger.debug("stopRecordAllRtpStream execute() start");
			MTSession curInstance = MTSession.getMTSessionInstance();
			if(curInstance != null){
				curInstance.stopRecordAllRtpStream();
			}else{
				logger.debug("stopRecordAllRtpStream execute() fail, curInstance is null!");
			}
		}
	}
	,
	setMtSessionLogLevelError("m.meeting.setMtSessionLogLevel.Error"){
		@Override
		public void execute() {
			// The three MTSession log-level constants skip silently when no instance is present.
			MTSession curInstance = MTSession.getMTSessionInstance();
			if(curInstance != null){
				curInstance.setMtSessionLogLevelAsError();
			}
		}
	}
	,
	setMtSessionLogLevelVerbose("m.meeting.setMtSessionLogLevel.Verbose"){
		@Override
		public void execute() {
			MTSession curInstance = MTSession.getMTSessionInstance();
			if(curInstance != null){
				curInstance.setMtSessionLogLevelAsVerbose();
			}
		}
	}
	,
	setMtSessionLogLevelDebug("m.meeting.setMtSessionLogLevel.Debug"){
		@Override
		public void execute() {
			MTSession curInstance = MTSession.getMTSessionInstance();
			if(curInstance != null){
				curInstance.setMtSessionLogLevelAsDebug();
			}
		}
	};
    /**
     * logger.
     */
    public static final Logger logger = LoggerUtil.getLogger("mmpj_command");
    
    /**
     * Default body for a constant with no override; every constant above supplies its own, so this
     * log is reached only if a new constant omits one.
     */
    @Override
    public void execute() {
    	logger.debug("unimplements");
    }

    /**
     * command string.
     */
    String cmdStr = "";

    /**
     * constructor.
     * @param cmdName command name
     */
    VoidAdbRemoteCtrlCmd(String cmdName) {
        // Each constant's key is set once here and returned unchanged by getCmdStr.
        this.cmdStr = cmdName;
    }

    @Override
    public String getCmdStr() {
        return cmdStr;
    }

}
