package com.yunos.videochat.phone.gui;

import android.os.Bundle;

// The call screen: hosts the CallForm (inviting, ringing) and then the ChatForm (the video chat).
public class VideoChatActivity extends BaseActivity {

    @Override
    protected String getUtPage() {
        return "VideoChat";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
