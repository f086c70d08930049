package com.brinoro.implement.action;

/**
 * when an action has been finished,
 * the listener will get notified.
 */
public interface IActionListener {

    /**
     * Notify this event when an action has been finished.
     *
     * @param task a finished action.
     */
    void onFinish(IUploaderAction task);
}
