/*
 * Builds a POST that uploads the caller's device-info map as parameters, using a URL from
 * MyUrlUtil.getUrl and setting no data parser, so the reply is not decoded here.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.util.Map;

public class SaveDeviceInfoRequest {

    public static Request sendDeviceInfoRequest(Map<String, String> params) {
        return new Request(RequestID.SAVEDEVICEINFO)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/app/saveandroid"))
                .withParams(params)
                .withMethod(Request.Method.POST);
    }
}
