package com.yunos.videochat.phone.gui;

import android.os.Bundle;

import com.yunos.videochat.phone.app.RR;

// How to use the app.
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout("phone_activity_help"));
    }

    @Override
    protected String getUtPage() {
        // Reported to user tracking each time this screen resumes.
        return "Help";
    }
}
