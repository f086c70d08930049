package ali.mmpc.wp;

public class WPCommonService extends WPService {

	@Override
	public void onCreate() {
		super.tcpRemoteCtrlPort = 21223;
		super.onCreate();
	}

}
