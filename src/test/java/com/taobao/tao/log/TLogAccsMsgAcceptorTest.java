package com.taobao.tao.log;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogAccsMsgAcceptorTest {

    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        TLogInitializer.init(app);
        TLogAccsMsgAcceptor.init(app);
        // takeSent(0) does not wait. It returns null once the queue is empty.
        while (ACCSManager.takeSent(0) != null) {
            // drop what an earlier test left
        }
    }

    private void push(String command) {
        // Commands are written with single quotes, which become JSON double quotes here, so no
        // command may contain a literal apostrophe.
        assertTrue(ACCSManager.deliver("motu-remote", "user-1", "data-1", command.replace('\'', '"').getBytes(UTF_8)));
    }

    /** The replies up to and including the first one with this responseId. */
    private List<JSONObject> repliesUntil(int responseId) throws InterruptedException {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        while (true) {
            // Waits up to 5 s for each reply. On timeout the test fails and lists the replies seen
            // so far.
            String sent = ACCSManager.takeSent(5000);
            assertNotNull("no reply " + responseId + " after " + replies, sent);
            JSONObject reply = JSON.parseObject(sent);
            replies.add(reply);
            // Replies with other ids, such as the ack and progress replies, stay in the list for
            // the caller to inspect.
            if (reply.getIntValue("responseId") == responseId) {
                return replies;
            }
        }
    }

    /**
     * Earlier replies are consumed and dropped, so successive calls must follow the order in which
     * the replies are sent.
     */
    private JSONObject reply(int responseId) throws InterruptedException {
        List<JSONObject> replies = repliesUntil(responseId);
        return replies.get(replies.size() - 1);
    }

    @Test
    public void startRecordingSetsSwitchLevelAndModules() throws InterruptedException {
        push("{'serialNumber':1,'taskId':7,'session':'s1','command':3,'data':{'tlog_destroy':false,"
                + "'tlog_switch':true,'tlog_level':'DEBUG','tlog_module':'net:WARN','tlog_endtime':600}}");

        List<JSONObject> replies = repliesUntil(TLogCommandPareser.START_RECORDING_RES);
        // The first reply is the ack, and it carries taskId as a string.
        JSONObject ack = replies.get(0);
        assertEquals(TLogCommandPareser.ACK_RESPONSE_ID, ack.getIntValue("responseId"));
        assertEquals("7", ack.getString("taskId"));
        assertEquals("0", replies.get(replies.size() - 1).getString("errCode"));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(sp.getBoolean("tlog_switch", false));
        assertEquals("DEBUG", sp.getString("tlog_level", null));
        assertEquals("net:WARN", sp.getString("tlog_module", null));
        // "net:WARN" sets a level for the net module only. A lookup without a module falls back to
        // tlog_level, DEBUG.
        assertEquals(LogLevel.WARN, TLogInitializer.getTLogControler().getLogLevel("net"));
        assertEquals(LogLevel.DEBUG, TLogInitializer.getTLogControler().getLogLevel(null));
    }

    @Test
    public void uploadFileHandsTheMatchingFilesToTheUploadManager() throws Exception {
        File dir = new File(app.getFilesDir(), "tlog");
        dir.mkdirs();
        for (String name : new String[] {"videochat_20240101.tlog", "videochat_20240102.tnet", "videochat_20240103.tlog"}) {
            // createNewFile returns false when the file is already there, so isFile accepts a file
            // left by an earlier run.
            assertTrue(new File(dir, name).createNewFile() || new File(dir, name).isFile());
        }
        File extra = new File(app.getFilesDir(), "extra.log");
        extra.createNewFile();

        push("{'serialNumber':2,'command':1,'data':[{'fileName':'videochat','numberOfDay':0,"
                + "'day':'20240101,20240102','filePath':'" + extra.getAbsolutePath() + "'}]}");

        // The upload reply comes before the process-state reply, so they are read in this order.
        assertEquals("0", reply(TLogCommandPareser.UPLOAD_LOG_RES).getString("errCode"));
        JSONObject state = reply(TLogCommandPareser.PROCESS_STATE_RES_ID);
        // Three files: the .tlog for 20240101 and the .tnet for 20240102, which match the listed
        // days, plus the file at filePath. The 20240103 file is not listed.
        assertEquals("There are 3 files to upload!", state.getJSONObject("data").getString("content"));

        push("{'serialNumber':3,'command':1,'data':[{'fileName':'','numberOfDay':0}]}");

        // An empty fileName produces two upload replies, with errCode 2 and then 3.
        assertEquals("2", reply(TLogCommandPareser.UPLOAD_LOG_RES).getString("errCode"));
        assertEquals("3", reply(TLogCommandPareser.UPLOAD_LOG_RES).getString("errCode"));
    }

    @Test
    public void traceIdAndRealtimeChannelAnswerZeroAndTheirErrorCodeWhenMalformed() throws InterruptedException {
        push("{'serialNumber':4,'command':9,'data':{'prefix':'vc','timestamp':1700000000,'traceModules':'call'}}");
        assertEquals("0", reply(TLogCommandPareser.START_TRACE_ID_RES).getString("errCode"));
        // A trace command without data answers 2.
        push("{'serialNumber':5,'command':9}");
        assertEquals("2", reply(TLogCommandPareser.START_TRACE_ID_RES).getString("errCode"));

        push("{'serialNumber':6,'command':11,'data':{'model':'realtime','strategy':{'interval':10,'logNum':5,"
                + "'logSize':1024,'network':['wifi'],'retryTimes':3,'duration':60}}}");
        assertEquals("0", reply(TLogCommandPareser.OPEN_REALTIME_CHANNEL_RES).getString("errCode"));
        // A strategy missing the other fields answers 2.
        push("{'serialNumber':7,'command':11,'data':{'model':'realtime','strategy':{'interval':10}}}");
        assertEquals("2", reply(TLogCommandPareser.OPEN_REALTIME_CHANNEL_RES).getString("errCode"));
    }

    @Test
    public void userDefinedCommandReachesItsRegisteredListener() throws InterruptedException {
        final List<Object> got = new ArrayList<Object>();
        TLogInitializer.registCommandListener("videochat", new CommandListener() {
            @Override
            public boolean parserCommand(String serviceName, int commandID, JSONObject data) {
                got.add(serviceName);
                got.add(commandID);
                got.add(data.getString("what"));
                return true;
            }
        });

        // Command 65526 is routed by serviceName to the listener registered under "videochat".
        push("{'serialNumber':8,'command':65526,'data':{'serviceName':'videochat','commandID':42,'what':'dump'}}");
        assertEquals("0", reply(TLogCommandPareser.USER_DEFINE_CMD_RES).getString("errCode"));
        assertEquals(3, got.size());
        assertEquals("videochat", got.get(0));
        // commandID arrives as an Integer, so it equals the boxed 42.
        assertEquals(42, got.get(1));
        assertEquals("dump", got.get(2));

        // With no listener registered for "nobody", the reply is 2.
        push("{'serialNumber':9,'command':65526,'data':{'serviceName':'nobody','commandID':1}}");
        assertEquals("2", reply(TLogCommandPareser.USER_DEFINE_CMD_RES).getString("errCode"));
    }

    @Test
    public void complexCommandRunsItsCommandsInTheGivenOrder() throws InterruptedException {
        // orderBy lists serialNumbers, so 12 runs before 11 even though it is listed second.
        push("{'serialNumber':10,'command':65533,'data':{'orderBy':'12,11','commands':["
                + "{'serialNumber':11,'command':9,'data':{'prefix':'a','timestamp':1,'traceModules':''}},"
                + "{'serialNumber':12,'command':9,'data':{'prefix':'b','timestamp':2,'traceModules':''}}]}}");

        // The process-state reply comes before the replies of the inner commands.
        assertEquals("0", reply(TLogCommandPareser.PROCESS_STATE_RES_ID).getString("errCode"));
        List<String> order = new ArrayList<String>();
        while (order.size() < 2) {
            JSONObject r = reply(TLogCommandPareser.START_TRACE_ID_RES);
            assertEquals("0", r.getString("errCode"));
            // The serialNumber in each reply shows which inner command ran.
            order.add(r.getString("serialNumber"));
        }
        assertEquals("12", order.get(0));
        assertEquals("11", order.get(1));
    }
}
