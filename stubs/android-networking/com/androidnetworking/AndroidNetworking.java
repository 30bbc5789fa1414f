/*
 * Each request runs on OkHttp's own threads, and every outcome is posted to a main-looper Handler.
 * With Robolectric's paused looper, a listener therefore runs only when a test advances that
 * looper.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stands in for Fast Android Networking's AndroidNetworking (com.androidnetworking is not served),
 * with only the calls the app makes: post(url) or get(url), an optional JSON body, priority and
 * tag, build(), getAsJSONObject(listener). The request really goes out through one shared OkHttp
 * client; the reply is parsed as a JSON object and the listener is called on the main thread.
 */
public class AndroidNetworking {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public static class RequestBuilder {
        private final String method;
        private final String url;
        private JSONObject body;
        private Object tag;

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        // OkHttp's dispatcher has no priorities: requests go out in the order they are made.
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public RequestBuilder setTag(Object tag) {
            // The tag is only attached to the OkHttp request and nothing here reads it, unlike the
            // library, where AndroidNetworking.cancel(tag) drops pending requests carrying that
            // tag.
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            RequestBody requestBody = null;
            if (method.equals("POST")) {
                requestBody = RequestBody.create(JSON, body == null ? "" : body.toString());
            }
            return new ANRequest(new Request.Builder().url(url).method(method, requestBody).tag(tag).build());
        }
    }

    public static class ANRequest {
        private final Request request;

        ANRequest(Request request) {
            this.request = request;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(mainThread, listener, new ANError(0, null, "connectionError", e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String text;
                    try {
                        text = response.body().string();
                    } catch (IOException e) {
                        deliverError(mainThread, listener, new ANError(0, null, "connectionError", e));
                        return;
                    } finally {
                        response.close();
                    }
                    if (!response.isSuccessful()) {
                        deliverError(mainThread, listener,
                                new ANError(response.code(), text, response.message(), null));
                        return;
                    }
                    final JSONObject json;
                    try {
                        json = new JSONObject(text);
                    } catch (JSONException e) {
                        deliverError(mainThread, listener, new ANError(0, text, "parseError", e));
                        return;
                    }
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                }
            });
        }

        private static void deliverError(Handler mainThread, final JSONObjectRequestListener listener,
                                         final ANError error) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }
}
