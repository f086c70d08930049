package com.yunos.videochat.base.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Idling the main looper after each broadcast runs the watcher's receiver before the next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeWatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void closeSystemDialogs(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyAndRecentAppsReachTheListenerWhileWatching() {
        final List<String> pressed = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(app);
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                pressed.add("home");
            }

            public void onHomeLongPressed() {
                pressed.add("long");
            }
        });
        watcher.startWatch();
        // Only the presses sent between startWatch and stopWatch may reach the listener.
        closeSystemDialogs("homekey");
        // recentapps is reported as a long press.
        closeSystemDialogs("recentapps");
        // A reason other than homekey or recentapps reaches neither callback.
        closeSystemDialogs("lock");
        watcher.stopWatch();
        // The watcher has stopped, so this press adds nothing to the list.
        closeSystemDialogs("homekey");

        assertEquals(List.of("home", "long"), pressed);
    }
}
