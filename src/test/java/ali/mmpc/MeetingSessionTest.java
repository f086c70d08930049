package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ali.mmpc.mt_session.ConfSetting;
import ali.mmpc.mt_session.IMTSession;
import ali.mmpc.mt_session.IMTSessionCb;
import ali.mmpc.mt_session.MMPChannelID;
import ali.mmpc.mt_session.MtChannelType;
import ali.mmpc.mt_session.MtChannel_Data;
import ali.mmpc.mt_session.MtRoster_Data;
import ali.mmpc.mt_session.impl.MTSession;
import ali.mmpc.mt_session.impl.NativeThread;
import ali.mmpc.util.LoadLibraryUtil;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Meetings: a session on its native thread joins a conference, adds and updates a video channel, and leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeetingSessionTest {
    /**
     * What the session returns for the refused calls in the second test.
     */
    private static final int NOT_READY = 10005;
    /**
     * Callback records in arrival order. A blocking queue, since callbacks may come on another
     * thread.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @Test(timeout = 30000)
    public void sessionJoinsAddsAndUpdatesAChannelAndLeaves() throws Exception {
        // The native libraries must be loaded before any native call.
        LoadLibraryUtil.LoadMeetingAndAvengineSo();
        NativeThread thread = new NativeThread();
        // Start fails with -1 before Init and succeeds after it.
        assertEquals(-1, thread.Start());
        assertEquals(0, thread.Init());
        assertEquals(0, thread.Start());
        IMTSession session = new MTSession();
        assertSame(session, MTSession.getMTSessionInstance());
        assertEquals(0, session.init(thread, new Events(), 0, 0));
        // The callback the session handed the engine. Calling its entry points plays the engine's
        // answers.
        IMTSessionCb engine = Engine.handed(session, "sessionCB");
        Map<String, String> properties = Collections.singletonMap("title", "weekly");

        // Each request is followed by the engine answer it waits for, so the session sees the
        // order a real conference gives.
        assertEquals(0, session.create_conf("gk.example:8000", "alice", conference(), 1, properties));
        engine.on_conf_create_result(0, "conf-1", "alice", "token", "gk.example:8000");
        assertEquals(0, session.join_conf(1, 1));
        engine.on_conf_join_result(0, "conf-1", 1, properties);
        engine.on_roster_add_notify(new MtRoster_Data("bob", 2, "Bob", 0, 1));
        assertEquals(0, session.create_VideoChannel("camera", Collections.<String, String>emptyMap(), properties));
        MtChannel_Data channel = channel(7, 1, "alice", "camera");
        engine.on_channel_add_notify(channel);
        assertEquals(0, session.join_channel(channel.id));
        engine.on_channel_join_result(0, channel.id, properties);
        assertEquals(0, session.update_channel_properties(channel.id, Collections.singletonMap("bitrate", "800")));
        // The update carries a new device name, which Events records.
        engine.on_channel_update_notify(channel(7, 1, "alice", "camera 2"));
        assertEquals(0, session.leave_channel(channel.id));
        engine.on_channel_leave_result(0, channel.id);
        assertEquals(0, session.leave_conf(0));
        engine.on_conf_leave_result(0, "conf-1");
        // The records must come exactly in this order. Any other callback Events records, such as
        // a conf event or close, would break the match. Type 1 prints as MT_VIDEO_CHANNEL.
        for (String event : new String[] {"created conf-1", "joined conf-1 as 1", "roster bob", "channel 7 MT_VIDEO_CHANNEL camera",
                "joined channel 7", "channel update camera 2", "left channel 7", "left conf-1"}) {
            assertEquals(event, events.take());
        }
        // Tears down in reverse: session first, then its thread.
        assertEquals(0, session.uninit());
        thread.Stop();
        // Once stopped, the thread holds no native pointer.
        assertEquals(0, thread.GetNativeThreadPoint());
    }

    @Test
    public void callsWithoutTheirArgumentsAreRefusedAndChannelTypesMapped() throws Exception {
        LoadLibraryUtil.LoadMeetingAndAvengineSo();
        IMTSession session = new MTSession();
        // Calls lacking their thread, address, device name or user name are refused with
        // NOT_READY.
        assertEquals(NOT_READY, session.init(null, new Events(), 0, 0));
        assertEquals(NOT_READY, session.create_conf(null, "alice", conference(), 1, null));
        assertEquals(NOT_READY, session.create_VideoChannel(null, null, null));
        assertEquals(NOT_READY, session.kick_user(null, 0));
        // Type 0 maps to MT_AUDIO_CHANNEL, and a type outside the known ones, such as 5, maps to
        // MT_UNKNOWN_CHANNE.
        assertEquals(MtChannelType.MT_AUDIO_CHANNEL, channel(1, 0, "a", "mic").type);
        assertEquals(MtChannelType.MT_UNKNOWN_CHANNE, channel(2, 5, "a", "screen").type);
    }

    /** Ten members, from now for an hour, at most four videos. */
    private static ConfSetting conference() {
        // Times are in seconds, so the end is 3600 past the start.
        long now = System.currentTimeMillis() / 1000;
        return new ConfSetting(10, now, now + 3600, 0, 60, 4, 0, 4, 3);
    }

    /** A channel as the engine makes it (its constructor is for the engine only). */
    private static MtChannel_Data channel(long id, int type, String owner, String name) throws Exception {
        // The constructor is not public, so it is opened by reflection.
        Constructor<MtChannel_Data> make = MtChannel_Data.class.getDeclaredConstructor(long.class, int.class, int.class,
                String.class, String.class);
        make.setAccessible(true);
        return make.newInstance(id, type, 0, owner, name);
    }

    /**
     * Records only the callbacks the first test checks; the rest do nothing.
     */
    private class Events implements IMTSessionCb {
        public void on_conf_create_result(int result, String id, String user, String token, String gk_addr) { events.add("created " + id); }
        public void on_conf_close_result(int result, String id) { events.add("closed " + id); }
        public void on_conf_join_result(int result, String id, int user_role, Map<String, String> conf_properties) {
            events.add("joined " + id + " as " + user_role);
        }
        public void on_conf_leave_result(int result, String id) { events.add("left " + id); }
        public void on_conf_event(int event, int reason) { events.add("event " + event); }
        public void on_conf_properties_update(Map<String, String> conf_properties) {}
        public void on_conf_msg(String content) {}
        public void on_roster_add_notify(MtRoster_Data roster) { events.add("roster " + roster.name); }
        public void on_roster_update_notify(MtRoster_Data roster) {}
        public void on_roster_remove_notify(MtRoster_Data roster) {}
        public void on_roster_properties_update(String roster_name, Map<String, String> roster_properties) {}
        public void on_channel_add_notify(MtChannel_Data channel) {
            events.add("channel " + channel.id.GetId() + " " + channel.type + " " + channel.dev_name);
        }
        public void on_channel_update_notify(MtChannel_Data channel) { events.add("channel update " + channel.dev_name); }
        public void on_channel_remove_notify(MtChannel_Data channel) {}
        public void on_channel_join_result(int result, MMPChannelID channel_id, Map<String, String> channel_properties) {
            events.add("joined channel " + channel_id.GetId());
        }
        public void on_channel_leave_result(int result, MMPChannelID channel_id) { events.add("left channel " + channel_id.GetId()); }
        public void on_channel_properties_update(MMPChannelID channel_id, Map<String, String> channel_properties) {}
        public void on_videoChannel_create_result(int result, MMPChannelID channel_id, String devname, Map<String, String> setting) {}
        public void on_videoChannel_destory_result(int result, MMPChannelID channel_id) {}
        public void on_change_user_role_result(int result, String roster_name) {}
        public void on_kick_user_result(int result, String roster_name) {}
        public void on_attendee_ping_result(int result, String gk_addr, String Id, String token) {}
    }
}
