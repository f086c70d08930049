package com.yunos.videochat.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingPlayerTest {

    @Test
    public void incomingCallRingLoopsTheAssetUntilStopped() throws Exception {
        PhoneVideoChatApplication app = AppProcess.restart();
        final List<DataSource> played = new ArrayList<DataSource>();
        // Every data source the player opens is recorded and given a 500 ms duration, so preparing
        // it succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        byte[] head = new byte[4];
        app.getAssets().open("incomingcall.ogg").read(head);
        // The ring asset has to be an Ogg file, starting with the Ogg capture pattern.
        assertEquals("OggS", new String(head, "US-ASCII"));

        RingPlayer.getInstance().startRing(app);
        // The ring starts only after RING_SWITCH_TIME_DELAY, so the clock is advanced by that much
        // before the player exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RingPlayer.RING_SWITCH_TIME_DELAY));
        MediaPlayer player = player();
        // Runs the prepare and start steps posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, played.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(true, player.isLooping());
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);

        RingPlayer.getInstance().stopRing();
        // stopRing releases the player and clears its field, and abandons audio focus with the
        // listener it requested it with.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(player());
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener,
                shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /**
     * Reads RingPlayer's private mMediaPlayer by reflection; renaming the field breaks this.
     */
    private static MediaPlayer player() throws Exception {
        Field field = RingPlayer.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(RingPlayer.getInstance());
    }
}
