/*
 * Runs the base application's init, then sets up the database session, ColorUtils, the news read
 * list and push, in that order.
 */
package com.sylarix.mobile.sanban;

import android.content.Context;

import com.sylarix.mobile.base.app.GXBaseApplication;
import com.sylarix.mobile.sanban.db.DBDaoSessionUtils;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.PushUtil;

/**
 * 应用入口: 图片加载(基类), 数据库会话(sanban.db), 推送, 涨跌颜色, 新闻已读列表
 */
public class GXApplication extends GXBaseApplication {

    @Override
    protected void init(Context context) {
        // The base init runs first, so everything below starts after whatever the base class
        // prepares.
        super.init(context);
        DBDaoSessionUtils.getInstance().init(context);
        ColorUtils.init(context);
        NewsUtil.initReadList(context);
        PushUtil.initPush(this);
    }
}
