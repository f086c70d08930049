/*
 * Maps the remote-control key "m.audio.param" to a handler that forwards its string argument to
 * the global audio engine's setParam. The handler logs and skips the call when no engine exists;
 * getCmdStr exposes the constant's key.
 */
package ali.mmpc.remotectrl.adb;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.util.LoggerUtil;

import com.yunos.tv.remotectrl.cmd.StringRemoteCtrlCmd;

import org.apache.log4j.Logger;

public enum StringAdbRemoteCtrlCmd implements StringRemoteCtrlCmd {

	setAuidoParam("m.audio.param"){
		@Override
		public void execute(String string) {
			logger.debug("setAuidoParam " + string);
			if(GlobalAv.getAudioEngine() == null){
				logger.debug("audio engine is null");
			}
			else{
				GlobalAv.getAudioEngine().setParam(string);
			}
		}
	}
	;
    /**
     * logger.
     */
    public static final Logger logger = LoggerUtil.getLogger("mmpj_command");
    
    /**
     * Fallback for a constant without its own body; setAuidoParam overrides it, so only a new
     * constant could reach this.
     */
    @Override
    public void execute(String recvString) {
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
    StringAdbRemoteCtrlCmd(String cmdName) {
        this.cmdStr = cmdName;
    }

    @Override
    public String getCmdStr() {
        return cmdStr;
    }

}
