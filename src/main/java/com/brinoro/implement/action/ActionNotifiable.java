/*
 * Turns a task state change into a Runnable that calls the matching ITaskListener callback, then
 * runs it on the given Handler's thread or on a shared thread pool. notify builds the runnable and
 * chooses where it runs, while run switches on the type code and casts the payload to the type
 * that callback takes. Nothing is scheduled when the listener is null.
 */
package com.brinoro.implement.action;

import android.os.Handler;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.implement.util.ThreadPoolExecutorFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A runnable to notify task listener state changed.
 *
 */
class ActionNotifiable implements Runnable {

    /**
     * Source-only marker that tags the int type parameter of notify; it has no members and is not
     * kept in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Definition {
    }

    /**
     * Event codes passed as type; each one selects a single listener callback in run.
     */
    final static int ON_SUCCESS = 0x00000000;
    final static int ON_CANCEL = 0x00000001;
    final static int ON_FAILURE = 0x00000002;
    final static int ON_PROGRESS = 0x00000003;
    final static int ON_PAUSE = 0x00000004;
    final static int ON_START = 0x00000005;
    final static int ON_RESUME = 0x00000006;
    final static int ON_WAIT = 0x00000007;

    final IUploaderTask task;
    final ITaskListener listener;
    final int type;
    /**
     * Payload for the callbacks that take one: ITaskResult for ON_SUCCESS, TaskError for
     * ON_FAILURE, Integer for ON_PROGRESS; run ignores it for the other codes.
     */
    final Object object;

    static void notify(Handler scheduler, @Definition int type, IUploaderTask task, ITaskListener listener, Object object) {
        if (listener != null) {
            Runnable notifiable = new ActionNotifiable(type, task, listener, object);
            // With no Handler the callback runs on a pool thread, not on a looper thread.
            if (scheduler == null) { //on thread pool
                ThreadPoolExecutorFactory.submit(notifiable);
            } else {
                scheduler.post(notifiable);
            }
        }
    }

    private ActionNotifiable(final int type, IUploaderTask task, ITaskListener listener, Object object) {
        this.type = type;
        this.task = task;
        this.listener = listener;
        this.object = object;
    }

    @Override
    public void run() {
        // A type code outside the eight constants matches no case, so the runnable does nothing.
        switch (this.type) {
            case ActionNotifiable.ON_START:
                this.listener.onStart(this.task);
                break;
            case ActionNotifiable.ON_PAUSE:
                this.listener.onPause(this.task);
                break;
            case ActionNotifiable.ON_CANCEL:
                this.listener.onCancel(this.task);
                break;
            case ActionNotifiable.ON_RESUME:
                this.listener.onResume(this.task);
                break;
            case ActionNotifiable.ON_WAIT:
                this.listener.onWait(this.task);
                break;
            case ActionNotifiable.ON_SUCCESS:
                // A payload that does not match the type code throws ClassCastException here at
                // run time.
                this.listener.onSuccess(this.task, (ITaskResult) this.object);
                break;
            case ActionNotifiable.ON_FAILURE:
                this.listener.onFailure(this.task, (TaskError) this.object);
                break;
            case ActionNotifiable.ON_PROGRESS:
                this.listener.onProgress(this.task, (Integer) this.object);
                break;
        }
    }
}
