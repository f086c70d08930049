package com.yunos.videochat.base.usertrack;

import static org.junit.Assert.assertEquals;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.gui.HelpActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCUserTrackProxyTest {

    @Test
    public void pageShownAndButtonClickedReachTheTracker() throws Exception {
        AppProcess.restart();
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        // Hits the app's start already sent are counted, so only the two sent here are checked.
        int before = tracker.getSentHits().size();

        // Showing HelpActivity sends one page hit under the page name Help.
        Robolectric.buildActivity(HelpActivity.class).setup().pause().stop().destroy();
        VCUserTrackProxy.buttonClicked("Button_Call", "Help", null);

        List<Map<String, String>> hits = tracker.getSentHits();
        assertEquals(before + 2, hits.size());
        assertEquals(UTTracker.EVENT_PAGE, hits.get(before).get(UTTracker.FIELD_EVENT));
        assertEquals("Help", hits.get(before).get(UTTracker.FIELD_PAGE));
        Map<String, String> click = hits.get(before + 1);
        assertEquals("Button_Call", click.get(UTTracker.FIELD_EVENT));
        assertEquals("Help", click.get(UTTracker.FIELD_PAGE));
        // SELF_ID is sent as an empty string rather than left out.
        assertEquals("", click.get(VCUserTrackProxy.SELF_ID));
    }
}
