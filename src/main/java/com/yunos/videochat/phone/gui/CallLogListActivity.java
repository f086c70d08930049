/*
 * Shows the phone app's call-log screen: a swipeable list whose first row is the user's own
 * number, followed by call-log entries, with a slide-up dial pad and a toolbar for settings, help,
 * blacklist and back. Call logs load on a background ListCallLogTask that onCreate, onResume and
 * onPause start or cancel; a progress dialog is shown until the task's result replaces the
 * adapter's list. Tapping a log entry, or entering a valid number and pressing the call button,
 * starts VideoChatActivity, but only while the application's chat mode is IDLE. When enabled, an
 * updater checks for a new version and shows its notice only while the screen is in the
 * foreground.
 */
package com.yunos.videochat.phone.gui;

import ali.mmpc.interfaces.AppType;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.ut.mini.IUTPageTrack;
import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.business.CameraManager;
import com.yunos.videochat.base.business.ConferenceManager;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneDataManager;
import com.yunos.videochat.phone.gui.swipelistview.BaseSwipeListViewListener;
import com.yunos.videochat.phone.gui.swipelistview.SwipeListView;
import com.yunos.videochat.phone.update.PhoneUpdater;
import com.yunos.videochat.phone.update.UpdaterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CallLogListActivity extends BaseActivity implements IUTPageTrack {
    private static final String TAG = "CallLogListActivity";
    private static final int REQUEST_CODE_HELP = 0;
    private static final int REQUEST_CODE_BLACKLIST = 1;
    /**
     * Positions of swiped-open rows; onOpened keeps this to at most one entry, and a non-empty
     * list makes a row tap close rows instead of calling.
     */
    private LinkedList<Integer> openedItems = new LinkedList<Integer>();

    private ImageButton settingsButton;
    private ImageButton helpButton;
    private ImageButton blacklistButton;
    private ImageButton backButton;
    private SwipeListView swipeListView;

    private View dialCoverView;
    private DialMaskView dialMaskView;

    /**
     * Backing list shared with the adapter; it is refilled in place, so the adapter sees changes
     * only after notifyDataSetChanged.
     */
    private List<AbstractCallLogItem> data;
    private CallLogAdapter adapter;

    private Animation animUp;
    private Animation animDown;
    private DialPad dialPad;
    private ImageButton dialPadButton;

    private ProgressDialog progressDialog;

    /**
     * Decides what the dial-pad button does: false means it opens the pad, true means it places a
     * call, and the show and hide methods check it to run only once per change.
     */
    private boolean isDialPadVisible = false;

    private DialPadButtonOnClickListener dialPadButtonOnClickListener = new DialPadButtonOnClickListener();
    private CallButtonOnClickListener callButtonOnClickListener = new CallButtonOnClickListener();

    private ListCallLogTask listCallLogTask;

    /**
     * Read by the updater callback so the new-version notice is not shown while the screen is
     * paused.
     */
    private boolean isActivityRunning = false;

    /**
     * Y values from the touch-down and the last move on the dial pad; they are cleared only when a
     * downward swipe hides the pad.
     */
    private float mPosX=0;
    private float mPosY=0;
    private float mCurPosX=0;
    private float mCurPosY=0;

    private static final int INPUT_TYPE_MANUALLY = 1;
    private static final int INPUT_TYPE_RECORD = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "CallLogListActivity onCreate: " + this);
        super.onCreate(savedInstanceState);
        isActivityRunning = true;

        // Creates the shared vc chat client once; later activity instances reuse it.
        if (null == ChatClientFactory.getClient(AppType.vc)) {
            ChatClientFactory.createClient(AppType.vc);
        }

        // _initWindowBar must run first: it requests the custom title and sets the content view,
        // and the dial-pad and list setup find their views in that layout.
        _initWindowBar();
        _initSwipeListView();
        _initDialPad();

        _initUpdater();
        _startUpdater();

        // The first load passes true so the task rebuilds PhoneDataManager from the database
        // before reading the log list.
        reloadCallLogs(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
        Log.v(TAG, "CallLogListActivity onResume: "  + this);

        // Dismisses any dialog left from an earlier load before reloadCallLogs may create a new
        // one.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        reloadCallLogs(false);
    }

    @Override
    public void onPause() {
        Log.v(TAG, "CallLogListActivity onPause: " + this);
        super.onPause();
        isActivityRunning = false;

        // Closes swiped rows, the dial pad and the update dialog so none stay open when the screen
        // returns.
        _resetSwipeListView();
        _hideDialPad();
        _hideUpdater();

        // A pending or running task is cancelled and dropped, so the next reloadCallLogs builds a
        // new one instead of finding it still RUNNING.
        _cancelListCallLogTask();
    }

    private void _cancelListCallLogTask() {
        if (null != listCallLogTask) {
            boolean needCancel = false;
            Status status = listCallLogTask.getStatus();
            if (status == Status.RUNNING) {
                Log.v(TAG, "ListCallLogTask' status is RUNNING, and will be canceled.");
                needCancel = true;
            } else if (status == Status.FINISHED) {
                Log.v(TAG, "ListCallLogTask' status is FINISHED, and nothing more will be done.");
            } else if (status == Status.PENDING) {
                Log.v(TAG, "ListCallLogTask' status is PENDING.");
                needCancel = true;
            }

            // A FINISHED task is left in place; reloadCallLogs replaces it, since an AsyncTask can
            // run only once.
            if (needCancel) {
                listCallLogTask.cancel(true);
                listCallLogTask = null;
                Log.v(TAG, "ListCallLogTask has been canceled.");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "CallLogListActivity onStop: " + this);
        _cancelListCallLogTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "CallLogListActivity onStart: " + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "CallLogListActivity onRestart: " + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process when either the camera or conference manager reports that it
        // should quit.
        if (CameraManager.getInstance().checkIfQuit() || ConferenceManager.getInstance().checkIfQuit()) {
            Log.v(TAG, "onDestroy: call system exit*********");
            System.exit(0);
        }
    }

    /**
     * Runs at most one load at a time: with a task already RUNNING it returns without making a
     * dialog, a FINISHED task is replaced by a new one, and a PENDING one is executed as is. The
     * rebuild flag is used only when a new task is created.
     */
    public void reloadCallLogs(boolean rebuild) {
        if (null == listCallLogTask) {
            Log.v(TAG, "ListCallLogTask' status is NULL, and will be created with rebuild:" + rebuild);
            listCallLogTask = new ListCallLogTask(rebuild);
        } else {
            Status status = listCallLogTask.getStatus();
            if (status == Status.RUNNING) {
                Log.v(TAG, "ListCallLogTask' status is RUNNING, and will return.");
                return;
            } else if (status == Status.FINISHED) {
                Log.v(TAG, "ListCallLogTask' status is FINISHED, and will be created with rebuild:" + rebuild);
                listCallLogTask = null;
                listCallLogTask = new ListCallLogTask(rebuild);
            } else if (status == Status.PENDING) {
                Log.v(TAG, "ListCallLogTask' status is PENDING.");
            }
        }

        listCallLogTask.execute();

        // A new non-cancelable dialog is made for each started load; onPostExecute dismisses it
        // and clears the field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(RR.string("callloglist_loading")));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void _initDialPad() {
        LayoutInflater.from(this);
        dialPad = (DialPad)findViewById(RR.id("dialPadView"));
        animUp = AnimationUtils.loadAnimation(this, RR.anim("dialpad_move_up"));
        animDown = AnimationUtils.loadAnimation(this, RR.anim("dialpad_move_down"));

        dialCoverView = findViewById(RR.id("dialCoverView"));

        dialMaskView = (DialMaskView)findViewById(RR.id("dialMaskView"));
        dialMaskView.setVisibility(View.GONE);
        // The mask consumes every touch, so the list below cannot be used while the pad is open,
        // and lifting a finger on it closes the pad.
        dialMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    _hideDialPad();
                    break;
                }
                return true;
            }
        });

        dialPadButton = (ImageButton)findViewById(RR.id("dialPadButton"));
        dialPadButton.setOnClickListener(dialPadButtonOnClickListener);

        // Hides the pad on a downward swipe: on lift, the last move's Y must exceed the touch-down
        // Y by more than 25 px, so down at 100 and last move at 140 gives 40 and hides it, while
        // 115 gives 15 and does not.
        dialPad.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
					             mPosX = event.getX();
					             mPosY = event.getY();
								break;
							// Records only the latest move, so the lift test compares the
							// touch-down point with the last reported move point.
							case MotionEvent.ACTION_MOVE:
					             mCurPosX = event.getX();
					             mCurPosY = event.getY();
							default:
								break;
						}
						// 当从点击到弹起时判断当前手指移动的距离
						if (event.getAction()==MotionEvent.ACTION_UP)
						{
							if(mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25))
							{
								_hideDialPad();
								mPosX = 0;
								mPosY = 0;
								mCurPosX = 0;
								mCurPosY = 0;
							}
						}
						
						return true;
					} 
			});
        
    }

    private void _initSwipeListView() {
        swipeListView = (SwipeListView) findViewById(RR.id("callloglist_view"));
        data = new ArrayList<AbstractCallLogItem>();
        adapter = new CallLogAdapter(this, data);

        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                // Closes every other open row before recording this one; reopening an already-open
                // row is popped but not closed, then added back.
                while (!openedItems.isEmpty()) {
                    int item = openedItems.pop();
                    if (item != position) {
                        swipeListView.closeAnimate(item);
                    }
                }
                openedItems.add(position);
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                // The loop breaks right after removing, so the list is not iterated again after it
                // changes.
                for (Integer item : openedItems) {
                    if (item == position) {
                        openedItems.remove(item);
                        break;
                    }
                }
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onMove(int position, float x) {
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                Log.d(TAG, String.format("onStartOpen %d - action %d", position, action));
            }

            @Override
            public void onStartClose(int position, boolean right) {
                Log.d(TAG, String.format("onStartClose %d", position));
            }

            @Override
            public void onClickFrontView(int position) {
                Log.d(TAG, String.format("onClickFrontView %d", position));

                // While any row is open, a tap only closes open rows; a second tap is needed to
                // act on the row.
                if (!openedItems.isEmpty()) {
                    swipeListView.closeOpenedItems();
                } else {
                    AbstractCallLogItem item = data.get(position);
                    swipeListView.unselectedChoiceStates();
                    swipeListView.swapeChoiceState(position);

                    // Only call-log rows start a call; the own-number row at position 0 is a
                    // MyNumberItem and is ignored.
                    if (CallLogItem.class.isInstance(item)) {
                        CallLogItem logItem = (CallLogItem) item;
                        String number = logItem.getCallNumber();
                        _switchToVideoChatActivity(INPUT_TYPE_RECORD, number);
                    }
                }
            }

            @Override
            public void onClickBackView(int position) {
                Log.d(TAG, String.format("onClickBackView %d", position));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                Log.d(TAG, String.format("onDismiss %d", reverseSortedPositions.length));
                // The positions arrive in reverse sorted order, so removing the highest index
                // first keeps the lower indexes valid.
                for (int position : reverseSortedPositions) {
                    data.remove(position);
                }
                adapter.notifyDataSetChanged();
            }

        });

        swipeListView.setAdapter(adapter);
        _formatSwipeListView();
    }

    private void _initWindowBar() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(RR.layout("phone_activity_callloglist"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, RR.layout("phone_windowbar_callloglist"));
        settingsButton = (ImageButton) findViewById(RR.id("windowBar_button_settings"));
        helpButton = (ImageButton) findViewById(RR.id("windowBar_button_help"));
        blacklistButton = (ImageButton) findViewById(RR.id("windowBar_button_blacklist"));
        settingsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VCUserTrackProxy.buttonClicked("SettingsBtn", getPageName(), null);
                Intent intent = new Intent();
                intent.setClass(CallLogListActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        helpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VCUserTrackProxy.buttonClicked("HelpBtn", getPageName(), null);
                Intent intent = new Intent();
                intent.setClass(CallLogListActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        blacklistButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VCUserTrackProxy.buttonClicked("BlackListBtn", getPageName(), null);
                Intent intent = new Intent();
                intent.setClass(CallLogListActivity.this, BlackListActivity.class);
                startActivity(intent);
            }
        });

        backButton = (ImageButton) findViewById(RR.id("calllog_backButton"));
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VCUserTrackProxy.buttonClicked("CalllogBackBtn", getPageName(), null);
                CallLogListActivity.this.finish();
            }
        });
    }

    /**
     * Rows swipe only to the left and reveal their back view, leaving 190 dp of the front view
     * showing. Animations take zero time, a long press does not open a row, and scrolling the list
     * closes open rows.
     */
    private void _formatSwipeListView() {
        int swipeMode = SwipeListView.SWIPE_MODE_LEFT;
        boolean swipeOpenOnLongPress = false;
        boolean swipeCloseAllItemsWhenMoveList = true;
        long swipeAnimationTime = 0;
        float swipeOffsetLeft = 190;
        float swipeOffsetRight = 0;
        int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
        int swipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
        int swipeChoiceMode = SwipeListView.CHOICE_MODE_SINGLE;

        swipeListView.setChoiceMode(swipeChoiceMode);
        swipeListView.setSwipeMode(swipeMode);
        swipeListView.setSwipeActionLeft(swipeActionLeft);
        swipeListView.setSwipeActionRight(swipeActionRight);
        swipeListView.setOffsetLeft(convertDpToPixel(swipeOffsetLeft));
        swipeListView.setOffsetRight(convertDpToPixel(swipeOffsetRight));
        swipeListView.setAnimationTime(swipeAnimationTime);
        swipeListView.setSwipeOpenOnLongPress(swipeOpenOnLongPress);
        swipeListView.setSwipeCloseAllItemsWhenMoveList(swipeCloseAllItemsWhenMoveList);
        swipeListView.setAnimationTime(swipeAnimationTime);
    }

    private void _resetSwipeListView() {
        openedItems.clear();
        swipeListView.closeOpenedItems();
        swipeListView.unselectedChoiceStates();
    }

    /**
     * Scales by densityDpi/160 and truncates: at 320 dpi, 190 dp becomes 190 × 2 = 380 px, and at
     * 240 dpi it becomes 285 px.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes just reapply the swipe settings to the list.
        switch (requestCode) {
        case REQUEST_CODE_HELP:
            _formatSwipeListView();
            break;
        case REQUEST_CODE_BLACKLIST:
            _formatSwipeListView();
            break;
        }
    }

    public SwipeListView getSwipeListView() {
        return swipeListView;
    }

    private void _showDialPad() {
        // Hides any swiped row, animates the mask and pad upward, then rebinds the same button to
        // the call listener and the call icon.
        if (isDialPadVisible == false) {
            VCUserTrackProxy.commitEvent("Event_DialPad_Show", null);
            swipeListView.closeOpenedItems();
            dialMaskView.startAnimation(animUp);
            dialMaskView.setVisibility(View.VISIBLE);
            dialPad.startAnimation(animUp);
            dialPad.setVisibility(View.VISIBLE);
            dialCoverView.setVisibility(View.VISIBLE);

            String title = getString(RR.string("dialpad_call"));
            dialPadButton.setOnClickListener(callButtonOnClickListener);
            dialPadButton.setImageResource(RR.drawable("phone_callbutton_selector"));
            isDialPadVisible = true;
        }

    }

    private void _hideDialPad() {
        if (isDialPadVisible == true) {
            VCUserTrackProxy.commitEvent("Event_DialPad_Dismiss", null);
            swipeListView.closeOpenedItems();
            dialMaskView.startAnimation(animDown);
            dialMaskView.setVisibility(View.GONE);
            dialPad.startAnimation(animDown);
            dialPad.setVisibility(View.GONE);
            // Clears the typed number so the next opening starts empty.
            dialPad.clearNumberScreen();
            dialCoverView.setVisibility(View.INVISIBLE);

            String title = getString(RR.string("callloglist_dialpad"));
            // Puts back the open-pad listener and icon that _showDialPad replaced.
            dialPadButton.setOnClickListener(dialPadButtonOnClickListener);
            dialPadButton.setImageResource(RR.drawable("phone_dialpadbutton_selector"));
            isDialPadVisible = false;
        }
    }

    private void _switchToVideoChatActivity(int inputType, String number) {
        // Chat mode is set to CALLOUT before the activity starts, so taps made in the meantime see
        // a non-IDLE mode and only log it.
        if (VideoChatApplication.getInstance().getChatMode() == ChatMode.IDLE) {
            VideoChatApplication.getInstance().setChatMode(ChatMode.CALLOUT);
            Intent intent = new Intent();
            // The two extras tell VideoChatActivity the number and whether it was typed (1) or
            // taken from a log entry (2).
            intent.putExtra("input_type", inputType);
            intent.putExtra("callnum", number);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, VideoChatActivity.class);
            startActivity(intent);
        } else {
            Log.v(TAG, "will not call:" + VideoChatApplication.getInstance().getChatMode());
        }

    }

    private class DialPadButtonOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            _showDialPad();
        }
    }

    private class CallButtonOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // An invalid number on the pad does nothing: nothing is tracked and no activity
            // starts.
            boolean isValid = dialPad.isNumberListValid();
            if (isValid) {
                VCUserTrackProxy.buttonClicked("CallOutBtn", getPageName(), null);
                String number = dialPad.getNumberListString();
                _switchToVideoChatActivity(INPUT_TYPE_MANUALLY, number);
            }
        }
    }

    private PhoneUpdater mUpdater;

    private void _initUpdater() {
        // mUpdater stays null when updates are disabled; the start and hide helpers check for
        // that.
        if ((PhoneVideoChatApplication.getUpdaterEnable())) {
            mUpdater = new PhoneUpdater(new UpdaterListener() {

                public void onError(int error) {
                }

                public void onVersionCheck(boolean hasNewVer) {
                    Log.v(TAG, "onVersionCheck: " + hasNewVer);
                    // A new version found after the screen has paused produces no dialog.
                    if (hasNewVer && isActivityRunning) {
                        mUpdater.showNoticeDialog(CallLogListActivity.this);
                    }
                }
            });
        }
    }

    private void _startUpdater() {
        if (null != mUpdater) {
            mUpdater.checkUpdate(getApplicationContext());
        }
    }

    private void _hideUpdater() {
        if (null != mUpdater) {
            mUpdater.dismissDialog();
        }
    }

    private class ListCallLogTask extends AsyncTask<Void, Void, List<AbstractCallLogItem>> {

        private boolean rebuild = false;

        public ListCallLogTask(boolean rebuild) {
            this.rebuild = rebuild;
        }

        @Override
        protected List<AbstractCallLogItem> doInBackground(Void... args) {
            Log.v(TAG, "ListCallLogTask is doInBackground.");

            // Only the first load in onCreate rebuilds the data from the database; later loads
            // read what PhoneDataManager already holds.
            if (rebuild) {
                Log.v(TAG, "ListCallLogTask need to rebuild from database.");
                PhoneDataManager.getInstance().rebuildFromDb();
            }

            List<AbstractCallLogItem> callLogItemList = new ArrayList<AbstractCallLogItem>();
            // The own-number row is always first in the result, even with no client ID; its number
            // is set only when one exists, and the ID string is parsed as an int.
            MyNumberItem numberItem = new MyNumberItem();
            String myNumberStr = NumberManager.getInstance().getClientID();
            if (null != myNumberStr) {
                int myNumber = Integer.valueOf(myNumberStr);
                numberItem.setMyNumber(myNumber);
            }
            callLogItemList.add(numberItem);

            List<CallLogItem> itemList = PhoneDataManager.getInstance().getCallLogItemList();
            callLogItemList.addAll(itemList);

            // add user track for event
            int remarked_amount = 0;
            int calllog_amount = 0;
            // Tracking statistics: with two contacts holding 3 and 1 logs, one of which has a
            // nickname, this reports contact_amount 2, calllog_amount 4 and remarked_amount 1.
            for (CallLogItem item : itemList) {
                int logCount = item.getCallLogCount();
                calllog_amount += logCount;
                String nick = item.getContact().getNickname();
                if (null != nick) {
                    ++remarked_amount;
                }
            }

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("contact_amount", String.valueOf(itemList.size()));
            properties.put("calllog_amount", String.valueOf(calllog_amount));
            properties.put("remarked_amount", String.valueOf(remarked_amount));
            VCUserTrackProxy.commitEvent("Event_CallLogList_Refresh", getPageName(), 0, properties);
            return callLogItemList;
        }

        @Override
        protected void onPostExecute(List<AbstractCallLogItem> result) {
            Log.v(TAG, "ListCallLogTask is onPostExecute.");
            // Runs on the UI thread: replaces the shared list contents, refreshes the adapter,
            // closes swiped rows and dismisses the loading dialog.
            data.clear();
            data.addAll(result);
            adapter.notifyDataSetChanged();
            _resetSwipeListView();

            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Log.v(TAG, "ListCallLogTask finishes to run.");
        }

    }

    @Override
    public String getReferPage() {
        return null;
    }

    @Override
    public String getPageName() {
        return "CallLogList";
    }

    @Override
    public Map<String, String> getPageProperties() {
        return VCUserTrackProxy.getProperties();
    }

    @Override
    protected String getUtPage() {
    		return "CallLogList";
    }
}
