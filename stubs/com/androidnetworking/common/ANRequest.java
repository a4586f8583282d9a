// Stand-in for Fast Android Networking's ANRequest: a working GET or form POST over OkHttp, run off the main thread, with the reply or the error handed to the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every call to getAsString builds and queues a fresh OkHttp request on one shared client, and a
 * form body, which makes it a POST, is built only when form fields were passed in.
 */
public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> bodyParameters;
    private final Object tag;

    private ANRequest(String url, Map<String, String> bodyParameters, Object tag) {
        this.url = url;
        this.bodyParameters = bodyParameters;
        this.tag = tag;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    listener.onError(new ANError(e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void getAsString(StringRequestListener listener) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            post(() -> listener.onError(new ANError(e)));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (response.isSuccessful()) {
                        post(() -> listener.onResponse(text));
                    } else {
                        // The reply body read above is dropped here, and only the status reaches
                        // the listener as a message, whereas the library's ANError keeps the error
                        // code and body.
                        post(() -> listener.onError(new ANError("HTTP " + response.code())));
                    }
                } catch (IOException e) {
                    post(() -> listener.onError(new ANError(e)));
                }
            }
        });
    }

    // OkHttp rejects a malformed URL here, so the caller hands that to the listener like any other failure.
    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (bodyParameters != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class GetRequestBuilder {

        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public ANRequest build() {
            return new ANRequest(url, null, null);
        }
    }

    public static class PostRequestBuilder {

        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Priority is ignored here, while the library uses it to order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, bodyParameters, tag);
        }
    }
}
