package com.yunos.videochat.phone.gui;

import static com.yunos.videochat.phone.app.AppProcess.follow;
import static com.yunos.videochat.phone.app.AppProcess.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneCallLog;
import com.yunos.videochat.phone.data.PhoneCallType;
import com.yunos.videochat.phone.data.PhoneDataManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The call-log list from the database, its row actions, the dial pad, the title bar and the update check. */
@RunWith(RobolectricTestRunner.class)
public class CallLogListActivityTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    private NumberServer server;
    private ActivityController<CallLogListActivity> controller;
    private ListView rows;
    /**
     * Finished list loads already waited for; waitForList waits for one more.
     */
    private int loads;

    @Before
    public void setUp() throws Exception {
        server = NumberServer.start();
        AppProcess.restart();
        long now = System.currentTimeMillis();
        // Two missed calls from one number share a row; times are relative to now so labels read
        // in hours, days and minutes.
        log(PhoneCallType.CALLIN_MISSED, now - 3 * HOUR, "11111111");
        log(PhoneCallType.CALLIN_MISSED, now - 2 * HOUR, "11111111");
        log(PhoneCallType.CALLOUT, now - 5 * 24 * HOUR, "22222222");
        log(PhoneCallType.CALLIN, now - 30 * 60000L, "33333333");
        // The nickname goes on the contact that the call log created.
        PhoneDataManager.getInstance().updateContactNick(
                PhoneDataManager.getInstance().findContactByNumber("22222222"), "Mum");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void log(PhoneCallType type, long timestamp, String number) {
        PhoneDataManager.getInstance().insertCallLog(new PhoneCallLog(type, timestamp, number));
    }

    private CallLogListActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(CallLogListActivity.class).setup();
        rows = (ListView) controller.get().findViewById(RR.id("callloglist_view"));
        waitForList();
        return controller.get();
    }

    /** Waits for the list's next load to finish and show its rows. */
    private void waitForList() throws InterruptedException {
        // Loads are counted from the activity's log line, so a load finished before this call is
        // not taken for the next one.
        int done = loads;
        // Also waits until every adapter item has a laid-out child view.
        idleUntil("the call logs", () -> loads() > done && rows.getAdapter().getCount() == rows.getChildCount());
        loads = loads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the guard against fast clicks
    }

    private static int loads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallLogListActivity")) {
            n += item.msg.equals("ListCallLogTask finishes to run.") ? 1 : 0;
        }
        return n;
    }

    /** The row of a number, or null. */
    private View row(String number) {
        // Child 0 is not a call-log row, so the search starts at 1; only laid-out children are
        // searched.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), "calllogitem_label_smallNumber").equals(number)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(RR.id(id))).getText().toString();
    }

    private static boolean shown(View row, String id) {
        return row.findViewById(RR.id(id)).getVisibility() == View.VISIBLE;
    }

    private static int icon(View row) {
        ImageView type = (ImageView) row.findViewById(RR.id("calllogitem_image_calltype"));
        // Compares the resource the drawable was created from, not its pixels.
        return shadowOf(type.getDrawable()).getCreatedFromResId();
    }

    /** Taps a row action and answers its dialog with the positive button. */
    private AlertDialog action(String number, String button) {
        // The action button opens an AlertDialog, and the latest one shown is returned.
        row(number).findViewById(RR.id(button)).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirm(AlertDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each confirmed action reloads the list; waiting keeps the next row lookup off the old
        // rows.
        waitForList();
    }

    @Test
    public void rowsShowTheContactsCallTypesMissedCountsNicknamesAndTimes() throws Exception {
        CallLogListActivity list = open();
        // One non-row child plus three rows: the two missed calls share one.
        assertEquals(4, rows.getChildCount());

        View missed = row("11111111");
        // Repeated missed calls show their count in parentheses, in the missed colour, with the
        // incoming icon.
        assertEquals("11111111 (2)", text(missed, "calllogitem_label_bigNumber"));
        assertTrue(shown(missed, "calllogitem_label_bigNumber"));
        assertEquals(RR.drawable("icon_callin"), icon(missed));
        assertEquals(list.getResources().getColor(RR.color("calllogItem_number_missed_textColor")),
                ((TextView) missed.findViewById(RR.id("calllogitem_label_bigNumber"))).getCurrentTextColor());
        // Only the hours-ago suffix is checked, not the figure.
        assertTrue(text(missed, "calllogitem_label_timestamp").endsWith("小时前"));

        View mum = row("22222222");
        assertEquals("Mum", text(mum, "calllog_item_label_nickname"));
        // A contact with a nickname shows it with the small number; one without shows the big
        // number.
        assertTrue(shown(mum, "calllog_item_label_nickname") && shown(mum, "calllogitem_label_smallNumber"));
        assertEquals(RR.drawable("icon_callout"), icon(mum));
        assertEquals("5天前", text(mum, "calllogitem_label_timestamp"));

        View answered = row("33333333");
        assertEquals("33333333", text(answered, "calllogitem_label_bigNumber"));
        assertEquals("30分钟前", text(answered, "calllogitem_label_timestamp"));
    }

    @Test
    public void rowActionsSetTheNicknameDeleteTheLogsAndBlockUntilUnblocked() throws Exception {
        open();
        AlertDialog nick = action("33333333", "calllogitem_button_setNickname");
        ((EditText) shadowOf(nick).getView()).setText(" Dad ");
        // The nickname is trimmed before it is saved.
        confirm(nick);
        assertEquals("Dad", text(row("33333333"), "calllog_item_label_nickname"));

        confirm(action("11111111", "calllogitem_button_delete"));
        assertNull(row("11111111"));

        // Blocking hides the number's row.
        confirm(action("22222222", "calllogitem_button_forbid"));
        assertNull(row("22222222"));

        PhoneDataManager.getInstance().rebuildFromDb(); // as stored
        assertEquals("Dad", PhoneDataManager.getInstance().findContactByNumber("33333333").getNickname());
        // Deleting clears the contact's logs but keeps the contact.
        assertEquals(0, PhoneDataManager.getInstance().findContactByNumber("11111111").getCallLogCount());
        assertTrue(PhoneDataManager.getInstance().getBlacklist().contains("22222222"));

        controller.get().findViewById(RR.id("windowBar_button_blacklist")).performClick();
        // The list is paused while the blacklist screen is in front and resumed after, as Android
        // would.
        controller.pause();
        BlackListActivity blacklist = follow(BlackListActivity.class).get();
        ListView blocked = (ListView) blacklist.findViewById(RR.id("blacklist_view"));
        idleUntil("the blacklist", () -> blocked.getChildCount() == 1);
        // A blacklist row shows the nickname with the number.
        assertEquals("Mum (22222222)", text(blocked.getChildAt(0), "blacklistitem_label_number"));
        blocked.getChildAt(0).findViewById(RR.id("blacklistitem_button_unblock")).performClick();
        idleUntil("the empty blacklist", () -> blocked.getChildCount() == 0);

        // Resuming reloads the list, which brings the unblocked row back.
        controller.resume();
        waitForList();
        assertNotNull(row("22222222"));
    }

    @Test
    public void dialPadTypesAndErasesAndAValidNumberOrARowStartsTheCall() throws Exception {
        CallLogListActivity list = open();
        View button = list.findViewById(RR.id("dialPadButton"));
        button.performClick();
        DialPad pad = (DialPad) list.findViewById(RR.id("dialPadView"));
        assertEquals(View.VISIBLE, pad.getVisibility());

        // With nothing typed, the button starts no call.
        button.performClick(); // nothing typed
        assertNull(shadowOf(list).getNextStartedActivity());
        for (String key : new String[] {"1", "2", "3"}) {
            pad.findViewById(RR.id("dialpad_key_" + key)).performClick();
        }
        pad.findViewById(RR.id("dialpad_backspace")).performClick();
        assertEquals("12", ((TextView) pad.findViewById(RR.id("dialpad_number"))).getText().toString());
        // Once a number is typed, the same button starts the call with input_type 1; a row tap
        // uses 2.
        button.performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("12", call.getStringExtra("callnum"));
        assertEquals(1, call.getIntExtra("input_type", 0));

        AppProcess.restart(); // the call ended
        loads = 0;
        list = open();
        // Tapping the row's front view, not an action button, starts the call.
        row("33333333").findViewById(RR.id("swipelist_frontview")).performClick();
        call = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("33333333", call.getStringExtra("callnum"));
        assertEquals(2, call.getIntExtra("input_type", 0));
    }

    @Test
    public void titleBarOpensSettingsHelpAndBlacklist() throws Exception {
        CallLogListActivity list = open();
        list.findViewById(RR.id("windowBar_button_settings")).performClick();
        follow(SettingsActivity.class);
        list.findViewById(RR.id("windowBar_button_help")).performClick();
        follow(HelpActivity.class);
        list.findViewById(RR.id("windowBar_button_blacklist")).performClick();
        follow(BlackListActivity.class);
    }

    /**
     * True once the activity has logged this result of a version check.
     */
    private boolean versionChecked(boolean hasNewVer) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallLogListActivity")) {
            if (item.msg.equals("onVersionCheck: " + hasNewVer)) {
                return true;
            }
        }
        return false;
    }

    /** The update notice shown, or null. */
    private static AlertDialog notice(CallLogListActivity list) {
        // Matched by the update title, among dialogs still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && list.getString(RR.string("update_title"))
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void updateCheckShowsTheNoticeOnlyWhenTheServerHasANewerVersion() throws Exception {
        // Version 1 is not newer, so the check logs false and no notice is shown.
        server.setLatestVersion("com.yunos.videochat.phone", 1, "1.0", "http://updates.example/phone-1.0.apk");
        CallLogListActivity list = open();
        idleUntil("the update check", () -> versionChecked(false));
        assertNull(notice(list));
        // The first screen is torn down so its dialogs and checks do not count for the second.
        controller.pause().stop().destroy();

        server.setLatestVersion("com.yunos.videochat.phone", 2, "2.0", "http://updates.example/phone-2.0.apk");
        CallLogListActivity again = open();
        // Version 2 is newer, and the notice names 2.0.
        idleUntil("the update notice", () -> notice(again) != null);
        AlertDialog notice = notice(again);
        assertEquals(again.getString(RR.string("update_notice"), "2.0"), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the download link the server gave.
        assertEquals("http://updates.example/phone-2.0.apk",
                shadowOf(again).getNextStartedActivity().getData().toString());
    }
}
