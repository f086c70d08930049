package ali.mmpc.wp;

import ali.mmpc.remotectrl.tcp.StringTcpRemoteCtrlCmd;
import ali.mmpc.remotectrl.tcp.VoidTcpRemoteCtrlCmd;
import ali.mmpc.util.AdResourceUtils;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;
import ali.mmpc.util.SystemUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.yunos.tv.remotectrl.RemoteCtrl;
import com.yunos.tv.remotectrl.RemoteCtrlFactory;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class WPService extends Service {
	private final static String TAG = WPService.class.getSimpleName();
	private static Logger logger = LoggerUtil.getLogger(TAG);
	private final static int MAX_NOT_RECEIVE_HEARTBEAT_TIMES = 5;

	private final int HM_CLOCK = 0;
	private final int CLOCK_TIME_MS = 2000;
	private boolean isReceiveHeartBeat = false;
	private int notReceiveHeartBeatNum = 0;

	public class ServiceBinder extends Binder {
		public WPService getService(){
			return WPService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LoggerUtil.initLogger(WPGlobal.PROJECT_NAME, true, true);
		logger.debug("wp service is create");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WPGlobal.BROADCAST_HEARTBAET_TO_SERVICE);
		intentFilter.addAction(WPGlobal.BROADCAST_RESTART_BOX);
		registerReceiver(receiver, intentFilter, Manifest.permission.REBOOT, null);

		handler.sendEmptyMessageDelayed(HM_CLOCK,CLOCK_TIME_MS);

		tcpRemoteCtrl = RemoteCtrlFactory.createTcpRemoteCtrl(tcpRemoteCtrlPort);
		for(VoidTcpRemoteCtrlCmd cmd : VoidTcpRemoteCtrlCmd.values()) {
			tcpRemoteCtrl.addRemoteCtrlCmd(cmd);
		}
		for(StringTcpRemoteCtrlCmd cmd : StringTcpRemoteCtrlCmd.values()) {
			tcpRemoteCtrl.addRemoteCtrlCmd(cmd);
		}
		tcpRemoteCtrl.start();
	}
	
	@Override
	public void onDestroy() {		
		handler.removeMessages(HM_CLOCK);
		unregisterReceiver(receiver);
		tcpRemoteCtrl.stop();
		logger.debug("wp service is destroy");
	}	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("wp service is start");
			
		return START_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder();
	}
		
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HM_CLOCK:
				if(!AdResourceUtils.getSharedPreferencesString(WPService.this, WPGlobal.KEY_APP_CUSTOM_VERSION).equals("") && AdResourceUtils.getSharedPreferencesBoolean(WPService.this, WPGlobal.KEY_IS_APP_START_ON_BOOT_COMPLETE)) {
					Intent intent = new Intent();
					intent.setAction(WPGlobal.BROADCAST_CLOSE_SYSTEM_UPDATE_DIALOG);

					sendBroadcast(intent);
				}

				if(!isAPPRunning()) {
					restartWPApp();
					handler.sendEmptyMessageDelayed(HM_CLOCK,CLOCK_TIME_MS);
				}
				else if(notReceiveHeartBeatNum > MAX_NOT_RECEIVE_HEARTBEAT_TIMES) {
					isReceiveHeartBeat = false;
					notReceiveHeartBeatNum = 0;
					handler.sendEmptyMessageDelayed(HM_CLOCK,CLOCK_TIME_MS);
				}
				else{
					if(isReceiveHeartBeat) {
						notReceiveHeartBeatNum = 0;
						isReceiveHeartBeat = false;
					}
					else {
						notReceiveHeartBeatNum++;
					}
					handler.sendEmptyMessageDelayed(HM_CLOCK,CLOCK_TIME_MS);
				}
				break;
			default:
				logger.debug("handler recv msg "+msg.what);
				break;
			}
		}
		
	};
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WPGlobal.BROADCAST_HEARTBAET_TO_SERVICE)) {
				logger.debug("receive heartbeat");
				isReceiveHeartBeat = true;

			}
			else if (intent.getAction().equals(WPGlobal.BROADCAST_RESTART_BOX)) {

				if(!AdResourceUtils.getSharedPreferencesString(WPService.this,WPGlobal.KEY_APP_CUSTOM_VERSION).equals("") && AdResourceUtils.getSharedPreferencesBoolean(WPService.this,WPGlobal.KEY_IS_APP_START_ON_BOOT_COMPLETE)) {
					new Thread() {
						@Override
						public void run() {
							try {
								SystemUtils.runShellCommand("input keyevent 4");
								SystemUtils.runShellCommand("input keyevent 66");
							} catch (IOException e) {
								LoggerUtil.printException(logger,e);
							}
						}
					}.start();

					try {
						Thread.sleep(5000);
					}catch (Exception e){
						e.printStackTrace();
					}
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					logger.debug("restart the box");
					pm.reboot("for update the wp app");
				}
				else {
					logger.debug("not the right app version ignore the restart box");
				}
			}
		}			

	};
	

	private boolean isAPPRunning() {
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo task : taskInfo) {
			ComponentName componentInfo = task.topActivity;
			if (componentInfo.getPackageName().equalsIgnoreCase(this.getPackageName()))
				return true;
		}
		return false;
	}

	private void restartWPApp() {
		if(!AdResourceUtils.getSharedPreferencesString(this,WPGlobal.KEY_APP_CUSTOM_VERSION).equals("") && AdResourceUtils.getSharedPreferencesBoolean(this,WPGlobal.KEY_IS_APP_START_ON_BOOT_COMPLETE)) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
				if (runningAppProcessInfo.processName.equalsIgnoreCase(this.getPackageName())) {
					logger.debug("kill wp");
					android.os.Process.killProcess(runningAppProcessInfo.pid);
					break;
				}
			}
			Intent newIntent = new Intent(getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			logger.debug("restart wp");

			startActivity(newIntent);
		}
		else {
			logger.debug("not the right app version ignore the restart");
		}
	}

	private RemoteCtrl tcpRemoteCtrl;
	protected int tcpRemoteCtrlPort = MmpcGlobal.WP_TCP_REMOTE_CTRL_PORT;
}
