/*
 * Builds a POST with no parameters to /other/lawerfirm and decodes the full reply into
 * LvShiAndKuaiJiShiResult. KuanJiShiRequest shares that model and differs only in its
 * /other/accountingfirm path.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class LvShiRequest implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * false makes the parser map the entire body rather than pass the "result" key.
     */
    private static final JsonDataParser LvShiRequestPaser = new JsonDataParser(LvShiAndKuaiJiShiResult.class,false);

    public static Request getLvShiRequest() {
        return new Request(RequestID.LVSHI)
                .withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/other/lawerfirm"))
                .withMethod(Request.Method.POST)
                .withDataParser(LvShiRequestPaser);
    }



}
