// Stand-in for Fast Android Networking's JSONObjectRequestListener: gets a reply parsed as a JSONObject, or the error.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
