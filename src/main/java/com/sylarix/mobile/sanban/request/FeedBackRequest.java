/*
 * Builds the POST to /suggest/create on the passport service. It sends the content string as a
 * parameter and the session token as a User-Token header. decode maps the whole JSON reply onto
 * FeedBackResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.FeedBackResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class FeedBackRequest implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Note the argument order: content first, token second.
     */
    public  static Request getFeedBackRequest(String content, String token){
        return new Request(RequestID.FEED_BACK)
                .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/suggest/create"))
                .withHeader("User-Token",token)
                .withParam("content",content)
                .withMethod(Request.Method.POST)
                .withDataParser(new FeedBackPaser());
    }

    /**
     * Holds no state; each request gets its own instance.
     */
    public static class FeedBackPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data,FeedBackResult.class) ;
        }
    }
}
