/*
 * Builds the POST to /collect/delete that removes one article from the user's collection by its
 * article_id. It is the counterpart of AddCollectNewsRequest, which creates an entry under the
 * same key. The body is form-encoded, the token goes in a User-Token header, and decode maps the
 * full JSON reply onto DelCollectedNewsResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.DelCollectedNewsResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class DelCollectNewsRequest implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Only article_id is sent; the title and time that the add request carries are not part of
     * this call.
     */
    public static Request getDelCollectNewsRequest(String token, String article_id) {
        return new Request(RequestID.DEL_COLLECT).withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/collect/delete"))
                .withParam("article_id", article_id)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withContentType("application/x-www-form-urlencoded")
                .withDataParser(new DelCollectNewsPaser());
    }

    /**
     * Stateless; a new instance is created for each request.
     */
    public static class DelCollectNewsPaser implements DataParserInterface{
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data,DelCollectedNewsResult.class);
        }
    }

}
