/*
 * Wraps a native reverse-projection server session. init sets up logging and the shared settings,
 * loads the native library, then creates the session and initialises it with the caller's
 * callback. The accept, reject and stop methods pass straight through to that session, so they
 * need init first. terminate checks for a missing session, so it is the one method that can run
 * before init.
 */
package ali.mmpc.rp;

import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.rp.session.IRpServerCallback;
import ali.mmpc.rp.session.RpServerSessionNative;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class RpServer {
	public static final Logger logger = LoggerUtil.getLogger("mmpj_rp");
	private RpServerSessionNative rpSession;

	public static RpServer createRpServer()
	{
		logger.debug("create RpServer instance");
		return new RpServer();
	}

	private RpServer()
	{
	}

	public void init(RpServerInfo rpInfo, IRpServerCallback rpSessionCallback)
	{
		LoggerUtil.initLogger("ra", true, false);

		try {
			// A failing settings init is only logged; the server still loads its library and
			// creates the session.
			P2PSettings.getInstance().init();
		} catch (ConferenceException e) {
			LoggerUtil.printException(logger, e);
		}
		logger.debug("init rp server");
		LoadLibraryUtil.LoadRpSo();

		rpSession = new RpServerSessionNative();
		rpSession.init(rpInfo, rpSessionCallback);
	}

	public void acceptRpRequest() {
		rpSession.acceptRpRequest();
	}

	public void rejectRpRequest() {
		rpSession.rejectRpRequest();
	}

	public void stopRProjection() {
		rpSession.stopRProjection();
	}

	public void terminate() {
		if (rpSession != null) {
			rpSession.terminate();
		}
	}

}
