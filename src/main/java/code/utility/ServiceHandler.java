package code.utility;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

public class ServiceHandler {

    public final static int POST = 2;

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the pairs as a form POST (the caller's method) and returns the reply body, or null
     * when the request fails. Runs on the calling thread.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        Request.Builder request = new Request.Builder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                form.add(pair.getName(), ServiceUtility.chkNull(pair.getValue()).toString());
            }
        }
        request.url(url).post(form.build());
        try {
            Response response = client.newCall(request.build()).execute();
            try {
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            Log.e("ServiceHandler", "request failed", e);
            return null;
        }
    }
}
