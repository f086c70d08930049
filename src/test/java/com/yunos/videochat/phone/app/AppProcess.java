package com.yunos.videochat.phone.app;

import ali.mmpc.interfaces.AppType;

import android.os.Handler;
import android.os.HandlerThread;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.number.business.NumberManager;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.RuntimeEnvironment;

/**
 * The app created from the manifest, started again as in a new process: Robolectric keeps the statics that
 * the app's last start left (the number server address its init prefixed, the handler thread its terminate
 * quit, the conference clients).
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
        newHandlerThread();
        ChatClientFactory.destoryClient(AppType.vc);
        ChatClientFactory.destoryClient(AppType.ra);
        app().onCreate();
        return app();
    }

    private static void newHandlerThread() throws Exception {
        HandlerThread thread = new HandlerThread("videochat");
        thread.start();
        set(VideoChatApplication.class, "mHandlerThread", thread);
        set(VideoChatApplication.class, "mHandlerLooper", new Handler(thread.getLooper()));
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Records the events the UI subscribes to on the default EventBus. */
    public static class Events {
        public final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        public void onEvent(Object event) {
            queue.add(event);
        }
    }
}
