package com.yunos.videochat.phone.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.videochat.phone.app.RR;

// The dial pad: digit keys, the number screen and backspace.
public class DialPad extends LinearLayout {

    private final StringBuilder mNumberList = new StringBuilder();
    private TextView mNumberScreen;

    public DialPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(RR.layout("phone_dialpad"), this, true);
        mNumberScreen = (TextView) findViewById(RR.id("dialpad_number"));

        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key's label is what gets typed, so the labels must be the digits.
                mNumberList.append(((Button) v).getText());
                mNumberScreen.setText(mNumberList);
            }
        };
        // The layout must hold dialpad_key_0 to dialpad_key_9.
        for (int digit = 0; digit <= 9; digit++) {
            findViewById(RR.id("dialpad_key_" + digit)).setOnClickListener(keyListener);
        }
        findViewById(RR.id("dialpad_backspace")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on an empty number does nothing.
                if (mNumberList.length() > 0) {
                    mNumberList.deleteCharAt(mNumberList.length() - 1);
                    mNumberScreen.setText(mNumberList);
                }
            }
        });
    }

    // A number has been typed.
    public boolean isNumberListValid() {
        return mNumberList.length() > 0;
    }

    public String getNumberListString() {
        return mNumberList.toString();
    }

    public void clearNumberScreen() {
        // Empties the number in place; the same builder keeps feeding the screen.
        mNumberList.setLength(0);
        mNumberScreen.setText(mNumberList);
    }
}
