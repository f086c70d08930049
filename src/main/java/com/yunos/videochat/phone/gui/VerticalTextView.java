package com.yunos.videochat.phone.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// The number and status lines of the call screen.
public class VerticalTextView extends TextView {

    /**
     * Adds nothing to TextView; only the XML constructor exists.
     */
    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
