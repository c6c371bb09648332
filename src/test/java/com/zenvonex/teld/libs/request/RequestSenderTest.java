package com.zenvonex.teld.libs.request;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.JsonCallback;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests built by WebHelper and sent by RequestSender through xUtils to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSenderTest {

    public static class HostActivity extends TeldBaseActivity {
        @Override
        public void requestJsonOnStart(int msgFlag) {
        }

        @Override
        public void requestJsonOnSucceed(String json, int msgFlag) {
        }

        @Override
        public void requestJsonOnError(int msgFlag, WebListAsset webAsset) {
        }

        @Override
        public void requestJsonOnTokenError(boolean forceRetry) {
        }
    }

    /** records what reaches the JsonCallback */
    static class Recorder implements JsonCallback {
        /**
         * Stays null until a success arrives, and waitFor stops once it is set.
         */
        String json;
        int succeededFlag;
        /**
         * Zero means no error yet, so the message flag these tests use must not be 0.
         */
        int errorFlag;

        @Override
        public void requestJsonOnError(int msgFlag, WebListAsset webAsset) {
            errorFlag = msgFlag;
        }

        @Override
        public void requestJsonOnSucceed(String json, int msgFlag) {
            this.json = json;
            succeededFlag = msgFlag;
        }

        @Override
        public void requestJsonOnStart(int msgFlag) {
        }

        @Override
        public void requestJsonOnTokenError(boolean forceRetry) {
        }
    }

    private HttpServer server;
    /**
     * Synchronized because the server's handler runs on a server thread while the test thread
     * reads the list.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        x.Ext.init(RuntimeEnvironment.getApplication());
        TokenManager.activity = Robolectric.buildActivity(HostActivity.class).create().get();
        TeldRefreshTokenInfo session = new TeldRefreshTokenInfo();
        session.setSessionID("sid-1");
        session.setAccessToken("access-1");
        TokenManager.accessTokenInfo = session;
        // Under -1 a request goes out at once; the last test sets 1 to make it wait in the queue.
        TokenManager.accessState = -1;
        TokenManager.refreshState = -1;
        TokenManager.pendingAssets.clear();

        // Port 0 lets the system pick a free port, which base() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The \A delimiter reads the whole body as one token; an empty body has no token,
            // which is why hasNext is checked.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            // Records the Cookie, X-Token and body joined by "|", which the assertions split apart
            // again.
            seen.add(exchange.getRequestHeaders().getFirst("Cookie") + "|"
                    + exchange.getRequestHeaders().getFirst("X-Token") + "|" + body);
            byte[] answer = "{\"state\":\"1\",\"data\":\"pong\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is given before the body, so the answer goes out with a fixed
            // Content-Length and closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TokenManager.reset(false);
        TokenManager.activity = null;
    }

    private WebListAsset postAsset(String base, Recorder recorder) {
        WebHelper helper = new WebHelper(base, "api/echo", WebHelper.WebMethod.POST);
        // With this flag, the first test still finds TELDSID in the Cookie and the access token in
        // X-Token.
        helper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("name", "ping"));
        // 2001 is the message flag that the callback must get back, on success and on error alike.
        return new WebListAsset(params, helper, 2001, recorder);
    }

    /** runs the main looper (where xUtils delivers) until done() or 15 s */
    private void waitFor(Recorder recorder) throws InterruptedException {
        // 300 rounds of 50 ms make the 15 s limit; on timeout the method returns quietly and
        // leaves the failure to the assertions.
        for (int i = 0; i < 300 && recorder.json == null && recorder.errorFlag == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the network thread time to finish between idles.
            Thread.sleep(50);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void postWithSessionReachesServerAndAnswerReachesCallback() throws Exception {
        Recorder recorder = new Recorder();
        new RequestSender(postAsset(base(), recorder), recorder).execute();
        waitFor(recorder);

        assertEquals("{\"state\":\"1\",\"data\":\"pong\"}", recorder.json);
        assertEquals(2001, recorder.succeededFlag);
        assertEquals(1, seen.size());
        // The fields are Cookie, X-Token and body, in that order; request[0] also serves as the
        // failure message.
        String[] request = seen.get(0).split("\\|");
        assertTrue(request[0], request[0].contains("TELDSID=sid-1"));
        assertEquals("access-1", request[1]);
        assertEquals("name=ping", request[2]);
    }

    @Test
    public void unreachableServerEndsInRequestJsonOnError() throws Exception {
        // Binding a free port and closing it at once leaves a port that is very likely unused, so
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        Recorder recorder = new Recorder();
        new RequestSender(postAsset("http://127.0.0.1:" + port, recorder), recorder).execute();
        waitFor(recorder);

        assertEquals(2001, recorder.errorFlag);
        assertNull(recorder.json);
    }

    @Test
    public void requestWaitsWhileTokenRefreshRunsAndGoesOutAfterIt() throws Exception {
        TokenManager.accessState = 1; // refresh in progress
        Recorder recorder = new Recorder();
        WebListAsset asset = postAsset(base(), recorder);
        new RequestSender(asset, recorder).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(asset), TokenManager.pendingAssets);
        assertTrue(seen.isEmpty());

        TokenManager.accessState = -1; // refresh done: the queue is replayed
        TokenManager.handler.sendEmptyMessage(1);
        waitFor(recorder);

        assertEquals(2001, recorder.succeededFlag);
        assertEquals(1, seen.size());
        assertTrue(TokenManager.pendingAssets.isEmpty());
    }
}
