package com.yunos.videochat.phone.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The mask over the call-log list while the dial pad is shown.
public class DialMaskView extends View {

    /**
     * Only the XML constructor exists, so it comes from a layout.
     */
    public DialMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
