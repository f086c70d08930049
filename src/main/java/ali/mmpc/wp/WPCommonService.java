/*
 * Runs the watchdog service on the common TCP remote-control port, which is set before the
 * parent's onCreate reads it.
 */
package ali.mmpc.wp;

import ali.mmpc.util.MmpcGlobal;

public class WPCommonService extends WPService {

	@Override
	public void onCreate() {
		super.tcpRemoteCtrlPort = MmpcGlobal.WP_COMMON_TCP_REMOTE_CTRL_PORT;
		super.onCreate();
	}

}
