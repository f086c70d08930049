package com.yunos.videochat.phone.app;

import ali.mmpc.interfaces.AppType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.phone.data.PhoneCallLogDbDao;
import com.yunos.videochat.phone.data.PhoneContactDbDao;
import com.yunos.videochat.phone.data.PhoneDataManager;
import com.yunos.videochat.phone.data.PhoneDbHelper;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app created from the manifest, started again as in a new process: Robolectric keeps the statics that
 * the app's last start left (the number server address its init prefixed, the handler thread its terminate
 * quit, the conference clients, the phone database opened in the last test's storage).
 */
public final class AppProcess {
    private AppProcess() {
    }

    public static PhoneVideoChatApplication app() {
        return (PhoneVideoChatApplication) RuntimeEnvironment.getApplication();
    }

    /** Terminates the app and starts it in a new process, keeping its storage. */
    public static PhoneVideoChatApplication restart() throws Exception {
        newHandlerThread(); // the one the last test's terminate quit
        app().onTerminate();
        set(NumberManager.class, "mNumberUrl", "videocall.service.example");
        // A fresh thread for the new start, since the terminate just quit the one installed above.
        newHandlerThread();
        // The conference clients are static and would outlive the restart; destroyed so onCreate
        // builds new ones.
        ChatClientFactory.destoryClient(AppType.vc);
        ChatClientFactory.destoryClient(AppType.ra);
        app().onCreate();
        set(PhoneDbHelper.class, "instance", null); // the one of the last test's storage
        set(PhoneCallLogDbDao.class, "dbHelper", PhoneDbHelper.getInstance());
        set(PhoneContactDbDao.class, "dbHelper", PhoneDbHelper.getInstance());
        // The database helper and both DAOs were reset to the current storage above, so the data
        // is reloaded from it.
        PhoneDataManager.getInstance().rebuildFromDb(); // what the new process holds
        return app();
    }

    /**
     * Puts a started HandlerThread, and a Handler on its looper, into VideoChatApplication's
     * static fields.
     */
    private static void newHandlerThread() throws Exception {
        HandlerThread thread = new HandlerThread("videochat");
        thread.start();
        set(VideoChatApplication.class, "mHandlerThread", thread);
        set(VideoChatApplication.class, "mHandlerLooper", new Handler(thread.getLooper()));
    }

    /**
     * Sets a static field: the null target fits static fields only.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock 50 ms a step, until the condition holds: the app's background tasks post
     * back to it and its screens wait on delayed messages.
     */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        // A 20 s wall-clock limit, separate from the looper clock advanced 50 ms a step.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives background threads time to post back before the looper runs again.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Brings up the screen the app started last, as Android would, and checks it is of the class. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        // Consumes the next started intent; if nothing was started it is null and the next line
        // throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Records the events the UI subscribes to on the default EventBus. */
    public static class Events {
        public final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        /**
         * EventBus finds onEvent by name, and an Object parameter takes every posted event.
         */
        public void onEvent(Object event) {
            queue.add(event);
        }
    }
}
