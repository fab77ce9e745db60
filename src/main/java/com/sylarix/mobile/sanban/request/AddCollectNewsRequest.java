/*
 * Builds the POST that adds an article to the user's collection on the passport service, and
 * supplies the parser for its reply. The static factory sends the article's id, time and title as
 * form-encoded parameters and the token as a User-Token header. decode receives the raw reply
 * bytes and maps the whole JSON body onto AddCollectNewsResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.model.AddCollectNewsResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class AddCollectNewsRequest implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * The three article values go out only as parameters, and the token only as a header.
     */
    public static Request getAddCollectNewsRequest(String token, String article_id, String article_title, String article_time) {
        return new Request(RequestID.ADD_COLLECT).withMethod(Request.Method.POST)
                .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/collect/create"))
                .withContentType("application/x-www-form-urlencoded")
                .withParam("article_id", article_id)
                .withParam("article_time", article_time)
                .withParam("article_title", article_title)
                .withHeader("User-Token", token)
                .withDataParser(new AddCollectNewsPaser());
    }

    /**
     * A new instance is created for every request built; it keeps no state between calls.
     */
    public static class AddCollectNewsPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            String s = StringUtils.toUTF8Str(data);
            s.length();
            return JsonUtils.fromJsonUTF8(data,AddCollectNewsResult.class);
        }
    }
}
