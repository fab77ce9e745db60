package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MarketScratchTest {
    static void show(String name, Activity a) {
        Screens.idle(2500);
        System.out.println("== " + name + " " + Screens.texts(a));
    }
    @Test
    public void explore() {
        MainActivity main = Screens.open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Screens.idle(1500);
        System.out.println("== hub " + Screens.texts(main));
        String[] tites = {"公司公告", "业务信息", "监管信息", "审查信息", "交易公开", "信息披露"};
        for (String t : tites) { Bundle b = new Bundle(); b.putString("tite", t); show(t, Screens.open(XinPiSubActivity.class, b)); }
        for (String t : new String[]{"flfg","ywgz","bmgz","fwzn","tzwd","zxdt","ly","jrgp"}) { Bundle b = new Bundle(); b.putString("NEWSTAG", t); show(t, Screens.open(XinPicommonItemActivity.class, b)); }
        show("tixing", Screens.open(XinPiJiaoYiTiXingActivity.class, null));
        show("rongzi", Screens.open(XinPiRongZiActivity.class, null));
        Bundle b = new Bundle(); b.putString("pid", "r01"); b.putString("title", "博远医疗"); b.putString("symbol", "831006");
        show("rongzidetail", Screens.open(RongZiDetailActivity.class, b));
        show("fund", Screens.open(SanBanFundListActivity.class, null));
        b = new Bundle(); b.putString("tite", "主办券商"); show("zbqs", Screens.open(ZhuBanQuanShangActivity.class, b));
        b = new Bundle(); b.putString("name", "华信证券"); b.putString("id", "QS001"); show("qsdetail", Screens.open(XinPiQuanShangDetailActivity.class, b));
        show("zss", Screens.open(ZuoShiShangActivity.class, null));
        b = new Bundle(); b.putString("name", "华信证券"); b.putString("code", "QS001"); show("zssstock", Screens.open(ZuoShiShangStockActivity.class, b));
        b = new Bundle(); b.putString("shiWuSuo_TAG", "律所"); show("law", Screens.open(LvShiAndKuaiJiShiActivity.class, b));
        b = new Bundle(); b.putString("shiWuSuo_TAG", "会计所"); show("acc", Screens.open(LvShiAndKuaiJiShiActivity.class, b));
        show("fcbz", Screens.open(XsbFcbzActivity.class, null));
        show("sktj", Screens.open(XinPiShiKuangTongJiActivity.class, null));
    }
}
