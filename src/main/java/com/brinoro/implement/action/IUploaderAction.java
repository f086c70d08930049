/*
 * Declares one unit of upload work bound to a task: it is started on a session, can be cancelled
 * or told to wait, reports to an optional listener, and exposes a category and a state drawn from
 * the constants below.
 */
package com.brinoro.implement.action;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brinoro.export.IUploaderTask;
import com.brinoro.implement.session.IUploaderSession;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动作对象
 */
public interface IUploaderAction {
    int IDLE = 0;//只是创建了，什么都没做
    int STEP1 = 1;//执行第一步完毕
    int STEP2 = 2;
    int FINISH = 3;//执行完毕
    int CANCELLED = 4;//已取消
    int ERROR1 = 5;
    int ERROR2 = 6;

    @IntDef({IDLE, STEP1, STEP2, FINISH, CANCELLED, ERROR1, ERROR2})
    @Retention(RetentionPolicy.SOURCE)
    @interface Definition {
    }

    void onStart(@NonNull IUploaderSession s);

    void setActionListener(@Nullable IActionListener listener);

    /**
     * Unlike onStart, the session here may be null.
     */
    void onCancel(@Nullable IUploaderSession session);

    void onWait();

    @NonNull
    IUploaderTask getTask();

    int getCategory();

    int getState();
}
