package com.yunos.videochat.phone.gui;

import static com.yunos.videochat.phone.app.AppProcess.follow;
import static com.yunos.videochat.phone.app.AppProcess.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.RR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The first start: splash, the wizard's pages, the number got from the server, the call-log list. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    /**
     * Each test gets a fresh number server and a freshly restarted app; tearDown stops the server.
     */
    private NumberServer server;

    @Before
    public void setUp() throws Exception {
        server = NumberServer.start();
        AppProcess.restart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True once the app has asked to start an activity. peekNextStartedActivity leaves the intent
     * queued, so follow can still take it.
     */
    private static boolean started() {
        return shadowOf(AppProcess.app()).peekNextStartedActivity() != null;
    }

    /** Pages to the last page and taps it. */
    private static void tapLastPage(WizardActivity wizard) {
        // smoothScroll false makes the jump immediate, with no animation to wait for.
        ViewPager pages = (ViewPager) wizard.findViewById(RR.id("wizard_pages"));
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        // Only the pages the pager keeps laid out are children, and their order need not be page
        // order. The first child with a click listener is taken for the last page.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
                return;
            }
        }
        // None of the held pages takes a click.
        throw new AssertionError("no last page");
    }

    private static int background(View view) {
        // The resource id the drawable was inflated from, so it compares with RR.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashShowsTheVersionAndTheWizardsLastPageGetsANumberForTheCallLogList() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("1.0", ((TextView) splash.findViewById(RR.id("app_version"))).getText().toString());
        // The splash starts the wizard on its own after a while.
        idleUntil("the wizard", FirstStartTest::started);
        WizardActivity wizard = follow(WizardActivity.class).get();

        ViewPager pages = (ViewPager) wizard.findViewById(RR.id("wizard_pages"));
        LinearLayout dots = (LinearLayout) wizard.findViewById(RR.id("wizard_pageGroup"));
        // Three pages. The focused dot follows the current page: dot 0 at first, dot 1 after
        // moving to page 1.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(RR.drawable("page_indicator_focused"), background(dots.getChildAt(0)));
        pages.setCurrentItem(1, false);
        assertEquals(RR.drawable("page_indicator"), background(dots.getChildAt(0)));
        assertEquals(RR.drawable("page_indicator_focused"), background(dots.getChildAt(1)));

        tapLastPage(wizard);
        // Tapping the last page gets a number from the server, then starts the list.
        idleUntil("the call-log list", FirstStartTest::started);
        String number = NumberManager.getInstance().getClientID();
        // The message is the number itself, so a failure shows what came back.
        assertTrue(number, number.matches("\\d{8}"));
        CallLogListActivity list = follow(CallLogListActivity.class).get();
        ListView rows = (ListView) list.findViewById(RR.id("callloglist_view"));
        // Rows fill in asynchronously. Row 0 holds the user's own number.
        idleUntil("my number", () -> rows.getChildCount() > 0);
        TextView myNumber = (TextView) rows.getChildAt(0).findViewById(RR.id("callloglist_label_myNumber"));
        // The label is the string's prefix followed directly by the number.
        assertEquals(list.getString(RR.string("callloglist_myNumber")) + number, myNumber.getText().toString());
    }

    @Test
    public void withNoNetworkTheLastPageShowsTheErrorAndItsRetryGoesOnOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppProcess.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network means no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();

        tapLastPage(wizard);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(RR.string("error_network_issue")), shadowOf(error).getMessage().toString());
        // Nothing was fetched, so there is still no number.
        assertNull(NumberManager.getInstance().getClientID());

        // Restored first, because the positive button retries at once.
        shadowOf(cm).setActiveNetworkInfo(network);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the call-log list", FirstStartTest::started);
        follow(CallLogListActivity.class);
        assertTrue(NumberManager.getInstance().getClientID().matches("\\d{8}"));
    }
}
