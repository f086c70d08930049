/*
 * Sorts Android key events into groups and describes them for D-pad style navigation. It groups
 * key codes into confirm, arrow and back keys, maps arrows to View focus directions and builds
 * short debug strings. KeyTracking remembers one key code so that a key-up can be matched with the
 * key-down that started it. The static methods read only the event passed in; the state of
 * KeyTracking belongs to each instance.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

public class KeyEventUtil {
    /*
        static var and func
     */
    public static final int KEYEVTDESC_KEYACTION = 0x1;
    public static final int KEYEVEDESC_KEYREPEAT = 0x2;

    @TargetApi(12)
    public static String keyCodeStr(int keyCode) {
        String str;
        // keyCodeToString exists only from API 12, so older systems get the bare number.
        if (Build.VERSION.SDK_INT >= 12) {
            str = KeyEvent.keyCodeToString(keyCode);
        } else {
            str = String.valueOf(keyCode);
        }
        return str;
    }

    public static String keyCodeStr(KeyEvent event) {
        return keyCodeStr(event.getKeyCode());
    }

    public static boolean isKeyDown(KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public static boolean isFirstKeyDown(KeyEvent event) {
        // A repeat count of 0 picks out the first press and drops the auto-repeat down events sent
        // while the key is held.
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
    }

    public static boolean isKeyUp(KeyEvent event) {
        return KeyEvent.ACTION_UP == event.getAction();
    }

    public static boolean isConfirmKey(KeyEvent event) {
        boolean bResult;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                bResult = true;
                break;
            default:
                bResult = false;
                break;
        }
        return bResult;
    }

    public static boolean isArrowKey(KeyEvent event) {
        boolean bResult;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                bResult = true;
                break;
            default:
                bResult = false;
                break;
        }
        return bResult;
    }

    public static boolean isBackKey(KeyEvent event) {
        boolean bResult;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            // Gamepad B and Escape count as back, alongside KEYCODE_BACK.
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_ESCAPE:
                bResult = true;
                break;
            default:
                bResult = false;
                break;
        }
        return bResult;
    }

    public static int arrowKeyToFocusDirection(KeyEvent event) {
        int direction;
        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            direction = View.FOCUS_UP;
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
            direction = View.FOCUS_DOWN;
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
            direction = View.FOCUS_LEFT;
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
            direction = View.FOCUS_RIGHT;
        } else {
            // Only the four D-pad arrows are valid input, so check with isArrowKey first; any
            // other key fails the assertion, and -1 is returned if execution continues.
            AssertEx.logic(false);
            direction = -1;
        }
        return direction;
    }

    public static String descKeyEvent(KeyEvent event, int flag) {
        // For KEYCODE_ENTER pressed down with flag 0x3, the result on API 12+ is
        // "KEYCODE_ENTER~act 0~repeat 0".
        String str = keyCodeStr(event);
        if ((flag & KEYEVTDESC_KEYACTION) != 0) {
            str = str + "~act " + event.getAction();
        }

        if ((flag & KEYEVEDESC_KEYREPEAT) != 0) {
            str = str + "~repeat " + event.getRepeatCount();
        }
        return str;
    }

    /*
        external class
     */
    /*
     * 用于跟踪按键事件。
     *
     * 某些按键，诸如back、home等按键，系统会在onKeyDown中捕获，进行一些操作。 这样，导致在界面中捕获onKeyUp事件时，心理有一些不明就里。
     * 使用这个跟踪类，可以对这种情况下的按键操作进行跟踪，做到onKeyDown和onKeyUp的配对。
     *
     * 使用者须先调用startTracking()函数设置要跟踪的按键值；之后在onKeyUp中，调用isTracking()判断web keyEvent是否和之前配置的keyevent一致；
     * 若一致，则说明是配对的onKeyDown和onKeyUp事件。
     */
    public static class KeyTracking {
        // -- var
        private int mTrackingKeyCode;

        // -- func
        public KeyTracking() {
            // 0 means nothing is tracked, which isReset reports.
            mTrackingKeyCode = 0;
        }

        public void startTracking(KeyEvent event) {
            mTrackingKeyCode = event.getKeyCode();
        }

        public boolean isReset() {
            return mTrackingKeyCode == 0;
        }

        public boolean isTracking(KeyEvent event) {
            // Compares only the key code, not the action, so any event of the same key matches
            // until reset is called.
            return event.getKeyCode() == mTrackingKeyCode;
        }

        public String getTrackingKeyCodeStr() {
            return keyCodeStr(mTrackingKeyCode);
        }

        public void reset() {
            mTrackingKeyCode = 0;
        }
    }
}
