/*
 * Splash screen that shows the app version while a background task rebuilds phone data from the
 * database. When the rebuild finishes, a navigation message is posted with a two-second delay. If
 * the activity is still in front when it arrives, it opens WizardActivity and finishes. Leaving
 * the screen cancels the task, drops the pending message and finishes the splash, so an
 * interrupted splash ends without navigating.
 */
package com.yunos.videochat.phone.gui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.ut.mini.IUTPageTrack;
import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements IUTPageTrack {

	private final static String TAG = SplashActivity.class.getName();

	/**
	 * Delay in milliseconds between the rebuild finishing and leaving the splash.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 2000;
	
	private static final int MSG_ID_GO_TO_CALLLOG = 0;

	private TextView appVersion;

    private RebuildDbTask rebuildDbTask;
    /**
     * True between onResume and onPause; handleMessage acts only while it is set.
     */
    private boolean isActivityRunning = false;

    private Handler mMsgHandler = new BaseActivity.MsgHandler(this);
    
    @Override
    protected void handleMessage(Message msg) {
        Log.w(TAG, "mMsgHandler, msg="+msg);
        // Ignores a navigation message that arrives after the activity stopped being in front.
        if (isActivityRunning) {
            switch (msg.what) {
            case MSG_ID_GO_TO_CALLLOG:
                _switchToWizardActivity();
                break;
            default:
                break;
            }
        }
    }

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RR.layout("phone_activity_splash"));

		String ver = BaseEntity.getInstance().getVersion();
		appVersion = (TextView) findViewById(RR.id("app_version"));
		appVersion.setText(ver);
	}

	@Override
	protected void onResume() {
	    Log.w(TAG, "onResume");
		super.onResume();
        isActivityRunning = true;
        
        // A new task on every resume, because an AsyncTask instance can be executed only once.
        rebuildDbTask = new RebuildDbTask();
        rebuildDbTask.execute();

	}
	
    @Override
    protected void onPause() {
        Log.w(TAG, "onPause");
        super.onPause();
        isActivityRunning = false;

        if (rebuildDbTask != null) {
            rebuildDbTask.cancel(true);
            rebuildDbTask = null;
        }
        
        mMsgHandler.removeMessages(MSG_ID_GO_TO_CALLLOG);
        // Finishing here means the splash is not kept once another screen covers it.
        finish();
    }
	
	@Override
    protected void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }
	
	private void _switchToWizardActivity(){
	    Intent mainIntent = new Intent(SplashActivity.this, WizardActivity.class);
	    startActivity(mainIntent);
	    finish();
	}

	@Override
	public String getReferPage() {
		return null;
	}

	@Override
	public String getPageName() {
		return "Splash";
	}
	

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		String id = NumberManager.getInstance().getClientID();
        // A missing client id is reported as an empty string rather than left out.
        if(id==null) id = "";
        properties.put("id", id);
		return properties;
	}

	@Override
	protected String getUtPage() {
		return "Splash";
	}
	
	private class RebuildDbTask extends AsyncTask<Void, Void, List<AbstractCallLogItem>> {

        @Override
        protected List<AbstractCallLogItem> doInBackground(Void... params) {
            // The result is unused; the task exists only to run the rebuild off the main thread.
            PhoneDataManager.getInstance().rebuildFromDb();
            return null;
        }
        
        @Override
        protected void onPostExecute(List<AbstractCallLogItem> result) {
            if (!isCancelled()) {
                Log.d("SplashActivity", "onPostExecute");
                
                // Removing first keeps at most one navigation message pending.
                mMsgHandler.removeMessages(MSG_ID_GO_TO_CALLLOG);
                mMsgHandler.sendEmptyMessageDelayed(MSG_ID_GO_TO_CALLLOG, SPLASH_DISPLAY_LENGTH);
            }
        }
        
    }
}
