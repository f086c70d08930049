/*
 * Adds its own cancellation flag on top of AsyncTask: new_cancel sets it before calling cancel,
 * and onPostExecute reads it to send the result either to onCancelled or to the subclass's
 * new_onPostExecute.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask_fixAndroidBug<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private String tag() { return LogEx.tag(this);}

    private final AtomicBoolean mCancelled = new AtomicBoolean();

    /**
     * Only cancellation through this method sets the flag; calling cancel directly leaves
     * new_isCancelled false.
     */
    public final boolean new_cancel(boolean interruptIfRunning) {
        mCancelled.set(true);
        return this.cancel(interruptIfRunning);
    }

    public final boolean new_isCancelled() {
        return mCancelled.get();
    }

    @SuppressLint("NewApi")
    @Override
    @Deprecated
    protected void onPostExecute(Result result) {
        if(mCancelled.get()) {
            LogEx.e(tag(), "task has been cancelled yet");
            // The onCancelled(Result) overload exists only from API 11, so older releases get the
            // no-argument form.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                onCancelled(result);
            }else {
                onCancelled();
            }
        }else {
            new_onPostExecute(result);
        }
    }

    protected abstract void new_onPostExecute(Result result);
}
