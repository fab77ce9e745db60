/*
 * Builds a POST that sends the caller's device map as parameters; no data parser is set, so the
 * reply is not decoded into a model here.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;

import java.util.Map;

public class SaveActiveDeviceRequest {

    public static Request getActiveDeviceRequest(Map<String, String> params) {
        return new Request(RequestID.SAVE_ACTIVE_DEVICE)
                .withUrl("http://apis.market-data.example/app/activeandroiddevice")
                .withParams(params)
                .withMethod(Request.Method.POST);
    }
}
