/*
 * Onboarding and number-provisioning screen. With a stored client id and uuid, and not on first
 * entry, it goes straight to the call log list. Otherwise it shows three swipeable wizard pages
 * with indicator dots. Tapping the third page or pressing DPAD center needs a network, then uses
 * the stored id or asks NumberManager to generate one, with a 16-second timeout and a progress
 * dialog. Results, retries and timeouts pass through mMsgHandler, and after back is pressed they
 * are dropped. A non-empty number creates the chat client, starts AgentService and opens the call
 * log list.
 */
package com.yunos.videochat.phone.gui;

import ali.mmpc.interfaces.AppType;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ut.mini.IUTPageTrack;
import com.yunos.videochat.base.app.AgentService;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.phone.app.RR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WizardActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IUTPageTrack {

    private static final String TAG = WizardActivity.class.getSimpleName();
    
	/**
	 * Milliseconds to wait for number generation before the timeout dialog appears.
	 */
	private static final long ACTION_TIMEOUT = 16 * 1000;

	/**
	 * Message ids: the generation timeout, a retry request, and delivery of a number carried in
	 * the message's obj.
	 */
	private static final int MSG_ID_GETID_TIMEOUT = 0;
    private static final int MSG_ID_GETID = 1;
    private static final int MSG_ID_CLIENT_GET = 2;

    /**
     * Set by onBackPressed; after that, handleMessage and onNumberGet do nothing.
     */
    private boolean mIsOnCancel = false;

    private ViewPager mViewPager;
    private FrameLayout mMain;
    private LinearLayout mGroups;
    private ArrayList<View> mPageViews;
    private LayoutInflater mInflater;
    private ImageView[] mImageViews;

    private View wizardPage_01;
    private View wizardPage_02;
    private View wizardPage_03;

    private ImageView wizardIv_01;
    private ImageView wizardIv_02;
    private ImageView wizardIv_03;

    private Handler mMsgHandler = new BaseActivity.MsgHandler(this);

    private NumberManager.INumGetListener mNumGetListener = new NumberManager.INumGetListener() {
       @Override
       public boolean onRequestDone(String number) {
           // The answer arrived, so the pending timeout is cancelled. The number then travels as
           // the message object, so onNumberGet runs from handleMessage.
           mMsgHandler.removeMessages(MSG_ID_GETID_TIMEOUT);
           Message msg = mMsgHandler.obtainMessage(MSG_ID_CLIENT_GET, number);
           mMsgHandler.sendMessage(msg);
           return true;
       }
    };

    /**
     * Decoded page backgrounds, indexed by page number minus one. mBitmapCount counts decode calls
     * that did not run out of memory and bounds the recycle loop in onDestroy.
     */
    private Bitmap[] mBitmaps = new Bitmap[3];
    private int mBitmapCount = 0;
    
    private WizardPageClickListener wizardPageClickListener = new WizardPageClickListener();
    
    private class WizardPageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            _clickToCallLogListActivity();
        }
        
    }

    @Override
    protected void handleMessage(Message msg) {
        if (!mIsOnCancel && msg != null) {
            Log.d(TAG, "mMsgHandler, msg="+msg);
            switch(msg.what) {
            case MSG_ID_GETID_TIMEOUT:
                // Timeout: the positive button restarts the whole request, and the negative one
                // leaves the user on the wizard.
                GUIAgent.showErrorDialog(WizardActivity.this, getString(RR.string("error_action_timeout")),
                        new GUIAgent.DialogActionListener() {
                            @Override
                            public void onClickPositiveButton(Activity activity, Bundle extra) {
                                getClientIdFromServer();
                            }

                            @Override
                            public void onClickNegativeButton(Activity activity, Bundle extra) {}
                        });
                break;
            case MSG_ID_GETID:
                getClientIdFromServer();
                break;
            case MSG_ID_CLIENT_GET:
                String myNumber = (String) msg.obj;
                onNumberGet(myNumber);
                break;
            default:
                break;
            }
        }
        else {
            Log.d(TAG, "mHandler mIsOnCancel");
        }
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");
        mIsOnCancel = true;
        // Passing null clears every pending message and callback, including a scheduled timeout.
        mMsgHandler.removeCallbacksAndMessages(null);
        
        super.onBackPressed();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD center works like tapping the last wizard page, from any page.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            _clickToCallLogListActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void _clickToCallLogListActivity() {
        boolean isNetworkAvailable = Util.isNetworkConnected(getApplicationContext());
		if (isNetworkAvailable) {
		    String clientID = NumberManager.getInstance().getClientID();
		    String uuid = NumberManager.getInstance().getUUID();
		    // Both stored values are needed to skip the server. The stored id takes the same
		    // message path as a freshly generated one.
		    if (clientID != null && uuid != null) {
		        mMsgHandler.removeMessages(MSG_ID_CLIENT_GET);
                Message msg = mMsgHandler.obtainMessage(MSG_ID_CLIENT_GET, clientID);
                mMsgHandler.sendMessage(msg);
		    } else {
		        getClientIdFromServer();
		    }
        } else {
            // Without a network, the dialog's positive button runs this check again, so the user
            // can retry after reconnecting.
            GUIAgent.showErrorDialog(
                    WizardActivity.this,
                    getString(RR.string("error_network_issue")),
                    new GUIAgent.DialogActionListener() {
                        @Override
                        public void onClickPositiveButton(Activity activity, Bundle extra) {
                            _clickToCallLogListActivity();
                        }
                        @Override
                        public void onClickNegativeButton(Activity activity, Bundle extra) {
                        }
                    });
        }
    }

    private void onNumberGet(String myNumber) {
        if (mIsOnCancel) return;
        // A null or empty number counts as a generation failure.
        if (myNumber != null && myNumber.length() > 0) {
            Log.d(TAG, "my number:" + myNumber);
            ChatClientFactory.createClient(AppType.vc);
            startService(new Intent(getApplicationContext(), AgentService.class));
            _switchToCallLogListActivity();
            return;
        }

        GUIAgent.showErrorDialog(this, getString(RR.string("error_number_generation_failure")),
                new GUIAgent.DialogActionListener() {

            @Override
            public void onClickPositiveButton(Activity activity, Bundle extra) {
                // The retry is sent as a message, so it is skipped if the user has backed out in
                // the meantime.
                mMsgHandler.sendEmptyMessage(MSG_ID_GETID);
            }

            @Override
            public void onClickNegativeButton(Activity activity, Bundle extra) {

            }

        });

    }

	private void getClientIdFromServer() {
	    // Dropping any earlier timeout first means repeated retries keep a single deadline,
	    // restarted at 16 seconds from now.
	    mMsgHandler.removeMessages(MSG_ID_GETID_TIMEOUT);
		NumberManager.getInstance().generateClientID(mNumGetListener);
		mMsgHandler.sendEmptyMessageDelayed(MSG_ID_GETID_TIMEOUT, ACTION_TIMEOUT);
		// Dialog id 0 is the progress dialog built in onCreateDialog; onPause dismisses it.
		showDialog(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.v(TAG, "WizardActivity onCreate" + this);
		super.onCreate(savedInstanceState);

		String myNumber = NumberManager.getInstance().getClientID();
		String uuid = NumberManager.getInstance().getUUID();
		boolean isFirstEnter = Util.isFirstEnter(this);
        // Users with both ids on a later entry skip the wizard. Otherwise the first-entry mark is
        // recorded before the pages are built.
        if (myNumber != null && uuid != null && !isFirstEnter) {
            _switchToCallLogListActivity();
        } else {
            if(isFirstEnter) {
                Util.setFirstEnter(this);
            }

            mInflater = LayoutInflater.from(this);
            mPageViews = new ArrayList<View>();

            wizardPage_01 = mInflater.inflate(RR.layout("phone_wizardpage_01"), null);
            wizardPage_02 = mInflater.inflate(RR.layout("phone_wizardpage_02"), null);
            wizardPage_03 = mInflater.inflate(RR.layout("phone_wizardpage_03"), null);
            wizardIv_01 = (ImageView) wizardPage_01.findViewById(RR.id("vwpage1"));
            wizardIv_02 = (ImageView) wizardPage_02.findViewById(RR.id("vwpage2"));
            wizardIv_03 = (ImageView) wizardPage_03.findViewById(RR.id("vwpage3"));
            
            // Only the last page is clickable; tapping it starts the number flow.
            wizardPage_03.setOnClickListener(wizardPageClickListener);

            // Page numbers 1 to 3 pick both the drawable name and the mBitmaps slot.
            loadWizardViews(1, wizardIv_01);
            loadWizardViews(2, wizardIv_02);
            loadWizardViews(3, wizardIv_03);

            mPageViews.add(wizardPage_01);
            mPageViews.add(wizardPage_02);
            mPageViews.add(wizardPage_03);


            mMain = (FrameLayout) mInflater.inflate(RR.layout("phone_activity_wizard"), null);
            mGroups = (LinearLayout) mMain.findViewById(RR.id("wizard_pageGroup"));
            mViewPager = (ViewPager) mMain.findViewById(RR.id("wizard_pages"));

            // One 20x20-pixel indicator per page, with the first marked focused to match the
            // pager's initial page.
            mImageViews = new ImageView[mPageViews.size()];
            for (int i = 0; i < mPageViews.size(); i++) {
                ImageView imageView = new ImageView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
                imageView.setLayoutParams(layoutParams);
                mImageViews[i] = imageView;
                if (i == 0)
                    mImageViews[i].setBackgroundResource(RR.drawable("page_indicator_focused"));
                else
                    mImageViews[i].setBackgroundResource(RR.drawable("page_indicator"));
                mGroups.addView(mImageViews[i]);
            }
            mViewPager.setAdapter(mPageAdapter);
            mViewPager.setOnPageChangeListener(this);
            setContentView(mMain);
        }
	}

	/**
	 * Serves the three prebuilt page views. instantiateItem adds the view for a position to the
	 * pager and returns that same view as its key, which isViewFromObject compares by identity.
	 * destroyItem removes the view again.
	 */
	private PagerAdapter mPageAdapter = new PagerAdapter() {

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position));
			return mPageViews.get(position);
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
	    // Clears pending work so no timeout dialog, retry or navigation fires while paused.
	    mMsgHandler.removeCallbacksAndMessages(null);
	    
	    // dismissDialog throws if dialog 0 was never shown, so the exception is ignored.
	    try {
    		dismissDialog(0);
	    }catch(Exception e){
	        
	    }
	    
		super.onPause();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try {
            // Recycles the decoded backgrounds once the activity is gone, freeing pixel memory
            // without waiting for garbage collection.
            for(int i=0; i<mBitmapCount; i++) {
                if(mBitmaps[i]!=null) mBitmaps[i].recycle();
            }
        }catch(Exception e) {}
    }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reports the page change to user tracking, then moves the focused indicator to the
		// selected position.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("page", String.valueOf(position));
		// UT埋点，页面切换事件上报
		VCUserTrackProxy.commitEvent("Event_Wizard_PageChange", getPageName(), 0, properties);

		for (int i = 0; i < mPageViews.size(); i++) {
			mImageViews[position].setBackgroundResource((RR.drawable("page_indicator_focused")));
			if (position != i) {
				mImageViews[i].setBackgroundResource(RR.drawable("page_indicator"));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void _switchToCallLogListActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CallLogListActivity.class);
		startActivity(intent);
		// Finishing keeps the wizard off the back stack.
		finish();
	}

	@Override
	public String getReferPage() {
		return null;
	}

	@Override
	public String getPageName() {
		return "Wizard";
	}

	@Override
	public Map<String, String> getPageProperties() {
		return VCUserTrackProxy.getProperties();
	}

	@Override
	protected String getUtPage() {
		return "Wizard";
	}
	
	private void loadWizardViews(int endNum, ImageView imageView ) {
       BitmapFactory.Options opts = new BitmapFactory.Options();
       // The first pass fills only outWidth and outHeight, without allocating pixels.
       opts.inJustDecodeBounds = true;
       BitmapFactory.decodeResource(getResources(), RR.drawable("wizardpage_0"+endNum), opts);
       Log.v(TAG, "opts.inSampleSize:" + opts.inSampleSize);
       // Caps the decoded image at 1280*720 = 921600 pixels, with no minimum side length.
       opts.inSampleSize = computeSampleSize(opts, -1, 1280 * 720);
       opts.inJustDecodeBounds = false;
       // RGB_565 takes two bytes per pixel instead of four. Purgeable and input-shareable let the
       // system drop the pixels and decode them again under memory pressure.
       opts.inPreferredConfig = Bitmap.Config.RGB_565;
       opts.inPurgeable = true;
       opts.inInputShareable = true;
       try {
           mBitmaps[endNum-1] = BitmapFactory.decodeResource(getResources(), RR.drawable("wizardpage_0"+endNum),opts);
           // Counted even when decode returns null. On OutOfMemoryError the page simply keeps no
           // background.
           mBitmapCount++;
           if(mBitmaps[endNum-1]!=null) imageView.setBackgroundDrawable(new BitmapDrawable(mBitmaps[endNum-1]));
       }catch(OutOfMemoryError e) {}
	}
	
	 /**
	  * Turns the raw factor into a decoder sample size. Up to 8 it rounds up to a power of two,
	  * and above 8 to a multiple of 8; for example, 3 becomes 4 and 10 becomes 16.
	  */
	 private int computeSampleSize(BitmapFactory.Options options,
	            int minSideLength, int maxNumOfPixels) {
	        int initialSize = computeInitialSampleSize(options, minSideLength,
	                maxNumOfPixels);

	        int roundedSize;
	        if (initialSize <= 8) {
	            roundedSize = 1;
	            while (roundedSize < initialSize) {
	                roundedSize <<= 1;
	            }
	        } else {
	            roundedSize = (initialSize + 7) / 8 * 8;
	        }

	        return roundedSize;
	    }

	    /**
	     * Finds the smallest factor that brings the pixel count under maxNumOfPixels, or the
	     * largest that keeps both sides at least minSideLength; -1 disables either limit. Example:
	     * a 2560x1440 image with a 921600-pixel limit gives ceil(sqrt(4)) = 2. upperBound defaults
	     * to 128, so 2 is returned.
	     */
	    private int computeInitialSampleSize(BitmapFactory.Options options,
	            int minSideLength, int maxNumOfPixels) {
	        double w = options.outWidth;
	        double h = options.outHeight;

	        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
	                * h / maxNumOfPixels));
	        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
	                .floor(w / minSideLength), Math.floor(h / minSideLength));

	        // When the two limits conflict, the pixel limit wins.
	        if (upperBound < lowerBound) {
	            return lowerBound;
	        }

	        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
	            return 1;
	        } else if (minSideLength == -1) {
	            return lowerBound;
	        } else {
	            return upperBound;
	        }
	    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every id yields the same loading progress dialog, which the activity keeps after the
        // first showDialog.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(RR.string("callloglist_loading")));
        return dialog;
    }

}
