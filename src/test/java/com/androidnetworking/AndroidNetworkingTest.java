package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidNetworkingTest {

    private HttpServer server;
    private JSONObject response;
    private ANError error;
    private Thread callbackThread;

    /** Answers with the given status; the body repeats the request's method and body. */
    private String serve(final int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.3", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            byte[] reply = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"got\":"
                    + (body.size() == 0 ? "null" : body.toString("UTF-8")) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return "http://127.0.0.3:" + server.getAddress().getPort() + "/app/api/Test";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private final JSONObjectRequestListener listener = new JSONObjectRequestListener() {
        @Override
        public void onResponse(JSONObject json) {
            callbackThread = Thread.currentThread();
            response = json;
        }

        @Override
        public void onError(ANError anError) {
            callbackThread = Thread.currentThread();
            error = anError;
        }
    };

    private void awaitCallback() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (response == null && error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void postSendsTheJsonBodyAndHandsBackTheParsedReply() throws Exception {
        String url = serve(200);
        JSONObject body = new JSONObject().put("result", new JSONObject().put("user_id", "7"));
        AndroidNetworking.post(url).addJSONObjectBody(body).setPriority(Priority.HIGH).build()
                .getAsJSONObject(listener);
        awaitCallback();

        assertNull(error);
        assertEquals("POST", response.getString("method"));
        assertEquals("7", response.getJSONObject("got").getJSONObject("result").getString("user_id"));
    }

    @Test
    public void anErrorStatusGivesItsCodeAndBody() throws Exception {
        String url = serve(404);
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsJSONObject(listener);
        awaitCallback();

        assertNull(response);
        assertEquals(404, error.getErrorCode());
        assertEquals("GET", new JSONObject(error.getErrorBody()).getString("method"));
    }

    @Test
    public void aFailedConnectionGivesCodeZeroAndConnectionError() throws Exception {
        String url = serve(200);
        server.stop(0);
        server = null;
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().getAsJSONObject(listener);
        awaitCallback();

        assertNull(response);
        assertNotNull(error);
        assertEquals(0, error.getErrorCode());
        assertEquals("connectionError", error.getErrorDetail());
    }
}
