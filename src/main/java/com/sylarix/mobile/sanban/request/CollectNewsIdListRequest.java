/*
 * Builds a GET to /collect/all on the passport service and decodes the reply into
 * CollectedIdListResult. Its only input is the token, sent as a User-Token header. The request
 * carries no paging parameters, unlike CollectNewsListRequest, which pages with limit and page.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.CollectedIdListResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class CollectNewsIdListRequest implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * A fresh parser is attached on each call; it holds no state.
     */
    public  static Request getCollectNewsIdList(String token){
        return new Request(RequestID.COLLECT_ID_LIST)
                .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/collect/all"))
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(new CollectNewsIdListPaser());
    }

    public static class CollectNewsIdListPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data,CollectedIdListResult.class) ;
        }
    }

}
