/*
 * Settings screen with a custom title bar. Its back button reports a click to user tracking and
 * closes the activity. It also looks up a QR code image view and a text view. Page name, refer
 * page and properties feed the user-tracking interface the activity implements.
 */
package com.yunos.videochat.phone.gui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ut.mini.IUTPageTrack;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.phone.app.RR;

import java.util.Map;

public class SettingsActivity extends BaseActivity implements IUTPageTrack {

    private TextView qrcodeText = null;
    private ImageView qrcodeImage = null;
    private ImageButton backButton = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and the title layout
        // is installed afterwards through setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(RR.layout("phone_activity_settings"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, RR.layout("phone_windowbar_settings"));
        backButton = (ImageButton) findViewById(RR.id("settings_backButton"));
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                VCUserTrackProxy.buttonClicked("SettingsBackBtn", getPageName(), null);
                finish();
            }
            
        });
        setContentView(RR.layout("phone_activity_settings"));
        qrcodeImage = (ImageView) findViewById(RR.id("qrcodeImage"));
        qrcodeText = (TextView) findViewById(RR.id("qrcodeText"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public String getReferPage() {
        return null;
    }

    @Override
    public String getPageName() {
        return "Settings";
    }


    @Override
    public Map<String, String> getPageProperties() {
        // Properties come from the shared tracking proxy rather than being built for this page
        // alone.
        return VCUserTrackProxy.getProperties();
    }

    @Override
    protected String getUtPage() {
        return "Settings";
    }

}
