package com.alibaba.analytics.core.sync;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.UTBaseConfMgr;
import com.alibaba.analytics.core.config.UTStreamConfBiz;
import com.alibaba.analytics.core.model.Log;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.analytics.utils.GzipUtils;
import com.alibaba.motu.crashreporter.utils.RC4;
import com.sun.net.httpserver.HttpServer;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * UploadTask against a local HTTP server that unpacks the uploaded stream part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTaskTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence the concurrent list
     * and the volatile fields.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private volatile String query;
    private volatile String answer;
    /**
     * -1 means onUploadExcuted was never called.
     */
    private final AtomicLong uploaded = new AtomicLong(-1);
    private final LogStoreMgr store = LogStoreMgr.getInstance();
    private final UploadTask task = new UploadTask(1, UploadTask.NetworkStatus.ALL) {
        @Override
        public void onUploadExcuted(long count) {
            uploaded.set(count);
        }
    };

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at end of stream, where read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        // Loopback on port 0, so the system picks a free port, which is read back for the transfer
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps each byte to one char and back, so binary part bodies survive the
            // string split unchanged.
            String body = new String(readAll(exchange.getRequestBody()), ISO_8859_1);
            // "boundary=" is 9 characters, so the substring starts at the boundary value itself.
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int start = part.indexOf("\r\n\r\n");
                // start > 0 skips pieces with no header block, such as the leading and closing
                // ones. Only the default stream part is decoded.
                if (start > 0 && part.contains("name=\"" + UTStreamConfBiz.DEFAULT_STREAM + "\"")) {
                    // +4 skips the blank line after the headers, and -2 drops the CRLF before the
                    // next boundary.
                    byte[] data = part.substring(start + 4, part.length() - 2).getBytes(ISO_8859_1);
                    // The part is gzip data under RC4 with the SDK's key. RC4 is symmetric, so the
                    // same call decrypts it.
                    byte[] zipped = RC4.rc4(data, GzipUtils.RC4_KEY);
                    received.add(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(zipped))), UTF_8));
                }
            }
            // answer must be set before task.run(), or this handler fails on null.
            byte[] out = answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        Variables variables = Variables.getInstance();
        variables.init(RuntimeEnvironment.getApplication());
        variables.setTransferUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
        variables.setRequestAuthentication(new UTSecuritySDKRequestAuthentication("videochat-key"));
        // Clears whatever the shared store kept from earlier runs before the two test logs are
        // added.
        store.delete(store.get(Integer.MAX_VALUE));
        store.add(new Log("2001", "3", "eventId=2001||page=Splash"));
        store.add(new Log("2101", "3", "eventId=2101||arg1=call"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void runPostsStoredLogsOverHttpAfterTnetDeniesAndDeletesWhatWasAccepted() {
        answer = "{\"success\":true}";
        Variables.getInstance().setDenyService(false);

        // With the deny flag off, the first run takes the other transport. That run sets the flag,
        // sends nothing to the HTTP server and keeps both logs.
        task.run();
        assertTrue(Variables.getInstance().isDenyService());
        assertTrue(received.isEmpty());
        assertEquals(2, store.get(100).size());

        // This run posts over HTTP, with both logs in one part joined by a newline. Accepted logs
        // are then deleted.
        task.run();
        assertEquals(Arrays.asList("eventId=2001||page=Splash\neventId=2101||arg1=call"), received);
        assertTrue(query, query.contains("ak=videochat-key") && query.contains("is=1"));
        assertTrue(store.get(100).isEmpty());
        assertEquals(2, uploaded.get());
    }

    @Test
    public void logsTheServerRefusesStayInTheStore() {
        // A refused reply keeps the logs and exposes its "ret" as the static error code, which
        // stays visible to later tests.
        answer = "{\"success\":false,\"ret\":\"E_BUSY\"}";
        // With the flag already set, the run goes straight to HTTP, hence exactly one post.
        Variables.getInstance().setDenyService(true);

        task.run();

        assertEquals(1, received.size());
        assertEquals(2, store.get(100).size());
        assertEquals("E_BUSY", UploadTask.mErrorCode);
        // The value is 0 rather than -1 because the callback still runs and reports that nothing
        // was sent.
        assertEquals(0, uploaded.get());
    }

    @Test
    public void parserConfigHandsEachNamespaceToTheConfigManager() {
        final Map<String, Map<String, String>> dispatched = new HashMap<String, Map<String, String>>();
        Variables.getInstance().setConfMgr(new UTBaseConfMgr() {
            @Override
            public void updateAndDispatch(String namespace, Map<String, String> configs) {
                dispatched.put(namespace, configs);
            }
        });

        // Every key under "config" is dispatched, an empty object as an empty map. Non-string
        // values such as 50 arrive as strings.
        task.parserConfig("{\"config\":{\"ut_sample\":{\"rate\":50,\"on\":\"true\"},\"ut_stream\":{}}}");

        Map<String, String> sample = new HashMap<String, String>();
        sample.put("rate", "50");
        sample.put("on", "true");
        assertEquals(sample, dispatched.get("ut_sample"));
        assertEquals(new HashMap<String, String>(), dispatched.get("ut_stream"));
        assertEquals(2, dispatched.size());
    }
}
