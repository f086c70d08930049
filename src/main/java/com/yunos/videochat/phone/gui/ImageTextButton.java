package com.yunos.videochat.phone.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A button of an image (android:src) over a text (android:text).
public class ImageTextButton extends LinearLayout {

    private static final int[] ATTRS = { android.R.attr.src, android.R.attr.text };

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        // Index 0 is android:src and 1 is android:text, following ATTRS order; a missing one gives
        // null.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ImageView image = new ImageView(context);
        image.setImageDrawable(a.getDrawable(0));
        addView(image);
        TextView text = new TextView(context);
        text.setText(a.getText(1));
        addView(text);
        // Everything is read before recycling; the array is not touched afterwards.
        a.recycle();
    }
}
