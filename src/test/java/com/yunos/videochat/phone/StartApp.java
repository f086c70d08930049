package com.yunos.videochat.phone;

import static com.yunos.videochat.phone.app.AppProcess.follow;
import static com.yunos.videochat.phone.app.AppProcess.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.gui.CallLogListActivity;
import com.yunos.videochat.phone.gui.SplashActivity;
import com.yunos.videochat.phone.gui.WizardActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README, "Start"): the stand-in number server, the app created from the manifest, its
 * launcher SplashActivity, then the screens the app opens itself, each printed with what it shows.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        NumberServer server = NumberServer.start();
        try {
            AppProcess.restart();
            // The launcher intent comes from the manifest, as a home screen would start the app.
            Intent launcher = AppProcess.app().getPackageManager().getLaunchIntentForPackage("com.yunos.videochat.phone");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            print(splash);

            // The splash opens the wizard after delayed or background work, so the looper runs
            // until an activity has been started.
            idleUntil("the wizard", () -> shadowOf(AppProcess.app()).peekNextStartedActivity() != null);
            // follow consumes the started intent, so the next wait looks for a new one.
            WizardActivity wizard = follow(WizardActivity.class).get();
            ViewPager pages = (ViewPager) wizard.findViewById(RR.id("wizard_pages"));
            int count = pages.getAdapter().getCount();
            System.out.println("WizardActivity: " + count + " pages");
            for (int page = 0; page < count; page++) {
                // No smooth scroll, so each page is current at once.
                pages.setCurrentItem(page, false);
                System.out.println("  page " + (pages.getCurrentItem() + 1) + "/" + count);
            }
            // Tapping the page with a click listener leaves the wizard for the call-log list.
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).hasOnClickListeners()) { // the last page
                    System.out.println("  tap the last page" + texts(pages.getChildAt(i)));
                    pages.getChildAt(i).performClick();
                }
            }

            idleUntil("the call-log list", () -> shadowOf(AppProcess.app()).peekNextStartedActivity() != null);
            CallLogListActivity list = follow(CallLogListActivity.class).get();
            ListView rows = (ListView) list.findViewById(RR.id("callloglist_view"));
            // The logs load in the background; the screen is printed only once the adapter has
            // rows and they are laid out.
            idleUntil("the call logs", () -> rows.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
            print(list);
        } finally {
            // Stopped even when a step fails, so no server outlives the test.
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView()));
    }

    /** The texts shown in a view tree. */
    private static String texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        // Empty when nothing is shown, so the line is the class name alone; otherwise ": a | b".
        return out.isEmpty() ? "" : ": " + String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
