// Stand-in for Fast Android Networking's AndroidNetworking: starts GET and form POST requests run by the small OkHttp client in ANRequest.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.Parser;

public class AndroidNetworking {

    static Parser.Factory parserFactory;

    private AndroidNetworking() {
    }

    /**
     * Empty, unlike the library, which builds its client here.
     */
    public static void initialize(Context context) {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static void setParserFactory(Parser.Factory parserFactory) {
        AndroidNetworking.parserFactory = parserFactory;
    }
}
