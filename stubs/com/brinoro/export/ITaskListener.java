// Stand-in for the uploader SDK's ITaskListener: the task's state changes.
package com.brinoro.export;

public interface ITaskListener {

    void onStart(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onProgress(IUploaderTask task, int progress);
}
