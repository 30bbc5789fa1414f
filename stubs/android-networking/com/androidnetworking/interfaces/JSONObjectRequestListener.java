package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * Stands in for Fast Android Networking's JSONObjectRequestListener (com.androidnetworking is not
 * served). Both methods are called on the main thread.
 */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
