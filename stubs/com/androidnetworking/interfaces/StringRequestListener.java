// Stand-in for Fast Android Networking's StringRequestListener: gets a reply as a String, or the error.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
