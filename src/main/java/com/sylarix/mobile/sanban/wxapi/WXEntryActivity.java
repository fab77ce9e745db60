/*
 * Handles requests arriving from WeChat. For a show-message request it reads the extension info,
 * and if that holds at least two comma-separated fields, it opens SplashActivity with the first
 * field as "name" and the second as "code". Every request is then handed to the base callback
 * activity.
 */
package com.sylarix.mobile.sanban.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.sanban.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {

        // Only type 4 is cast to ShowMessageFromWX.Req; other types go straight to super.
        if (4 == req.getType()) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMsg = showReq.message;
            WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
            String extInfo = obj.extInfo;
            L.d("WXEntryActivity", "WXAppExtendObject: " + extInfo);
            if(!TextUtils.isEmpty(extInfo)) {
            	// For extInfo "abc,123,x", name is "abc", code is "123" and the third field is
            	// ignored; "abc" alone starts nothing.
            	String[] strs = extInfo.split(",");
	            if(strs != null && strs.length >= 2) {
	            	Bundle bundle = new Bundle();
	            	bundle.putString("name", strs[0]);
	            	bundle.putString("code", strs[1]);
	            	Intent intent = new Intent(this, SplashActivity.class);
	            	intent.putExtras(bundle);
	            	startActivity(intent);
	            }
            }
        }

        super.onReq(req);
    }
    
}
