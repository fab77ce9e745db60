/*
 * Builds a POST with no parameters to /other/accountingfirm on the apis service. It decodes the
 * whole reply into LvShiAndKuaiJiShiResult, the same model LvShiRequest uses for /other/lawerfirm.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class KuanJiShiRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * false makes the parser map the full body rather than pass the "result" key.
     */
    private static final JsonDataParser KuaiJiShiRequestPaser = new JsonDataParser(LvShiAndKuaiJiShiResult.class,false);

    public static Request getKuanJiShiRequest() {
        return new Request(RequestID.KUAIJISHI)
                .withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/other/accountingfirm"))
                .withMethod(Request.Method.POST)
                .withDataParser(KuaiJiShiRequestPaser);
    }



}
