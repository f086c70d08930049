package com.yunos.videochat.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yunos.videochat.phone.app.AppProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** the device's config files, at the paths the app reads, relative to the working directory as the app names them */
    @Test
    public void appStartReadsTheDeviceConfigs() throws Exception {
        // Relative paths resolve against the working directory, so the files land where the app
        // looks under the test runner.
        File vc = new File("system/media/yunos_videochat_config.json");
        File test = new File("sdcard/mmpc/videochat_config.json");
        try {
            vc.getParentFile().mkdirs();
            test.getParentFile().mkdirs();
            Files.write(vc.toPath(), ("{\"focus_frame_rate\": 25, \"show_voice_tips\": false,\n"
                    + "\"internal_SDcardPath\": \"/storage/inner\", \"scale_frame_rate\": \"12\"}")
                    .getBytes(StandardCharsets.UTF_8));
            Files.write(test.toPath(), "{\"rtmp_pre_test\": true}".getBytes(StandardCharsets.UTF_8));
            // The configs are read at app start, so the files are written before the restart.
            AppProcess.restart();

            assertEquals(25, VcConfig.focusFrameRate);
            assertFalse(VcConfig.isShowVoiceTips());
            assertEquals("/storage/inner", VcConfig.internalSDcardPath);
            assertEquals(10, VcConfig.scaleFrameRate); // a value of another type is left as it was
            assertTrue(TestConfig.isRtmpPreTest());
        } finally {
            vc.delete();
            test.delete();
            // Directories are deleted deepest first. delete fails on a non-empty directory, so one
            // still holding other files stays.
            new File("system/media").delete();
            new File("system").delete();
            new File("sdcard/mmpc").delete();
            new File("sdcard").delete();
            // These fields are static and outlive this test, so they are set back here whatever
            // the outcome.
            VcConfig.focusFrameRate = 20;
            VcConfig.showVoiceTips = true;
            VcConfig.internalSDcardPath = null;
            TestConfig.rtmpPreTest = false;
        }
    }
}
