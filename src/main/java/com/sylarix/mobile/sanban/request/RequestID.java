/*
 * Holds the integer IDs passed to each Request constructor, grouped loosely by feature: news,
 * watch list, quotes, login, charts, and a 0x10xx range for home-screen and other pages. As
 * interface fields they are implicitly public, static and final, so they are compile-time
 * constants usable in switch labels. Values are written in a mix of hexadecimal and decimal.
 */
package com.sylarix.mobile.sanban.request;

public interface RequestID {

    /**
     * Negative, so it cannot equal any other ID here, since all the others are positive.
     */
    int NULL = -1;

    int SYNC_STOCK_LIST = 1;

    int USER_REGIST = 1280;

    int NEWS_LIST = 0x0100;
    int GET_NEWSDETAIL = 0x1000;

    int NEWS_SPECIAL_LIST = 0x0101;
    int  MYSTOCK_NAME = 0x0405;  // 自选股列表 获取股票名称
    int GET_FORGET_PWD = 0x0700;  // 获取忘记密码短信
    int RESET_FORGET_PWD = 0x0701; // 忘记密码重置

    /**
     * 2048 is 0x0800, and the password group below, 2304 to 2306, is 0x0900 to 0x0902.
     */
    int CHANGE_NICK_NAME = 2048;  // 修改用户昵称
    /**
     * 4352 to 4357 are 0x1100 to 0x1105, just below the live VIP IDs that start at 0x1106.
     */
    int LIVE_FOCUS = 4352;// 获取直播焦点图
    int LIVE_LIST =  4353;  // 获取直播列表
    int LIVE_JIABIN = 4354; // 获取家宾列表
    int LIVE_SEND_MSG = 4355;// 直播发送消息
    int LIVE_GET_MSG = 4356; // 获取直播消息
    int LIVE_GET_MY = 4357; // 获取我的直播

    int CHANGE_PASSWORD = 2304;      // 修改密码
    int CHANGE_MOBILE_GETCODE = 2305; // 修改绑定手机 获取验证码
    int CHANGE_MOBILE = 2306; // 用户修改绑定手机

    /**
     * The watch-list IDs 0x0400 to 0x0404 match the factories in MyStockRequest, and MYSTOCK_NAME
     * above takes the next value, 0x0405.
     */
    int MYSTOCK_GET = 0x0400;  // 自选股列表
    int MYSTOCK_ADD = 0x0401;  // 增加自选股
    int MYSTOCK_DEL = 0x0402;  // 删除自选股
    int MYSTOCK_SYNC = 0x0403;  // 同步自选股
    int MYSTOCK_HQ = 0x0404;    // 自选股涨幅排序

    // 行情
    int MARKET_NULL = 0x0200;
    int QUOTATION_INDEX = 0x0300;
    int QUOTATION_LIST = 0x0301;
    int QUOTATION_LIST_MORE = 0x0302;
    int QUOTATION_BLOCK = 0x0303;

    // 添加验证码
    int USER_MOBILE_CODE = 0x0600;
    int MOBILE_USER_LOGIN = 0x0601;
    /**
     * 1539 to 1542 are 0x0603 to 0x0606, continuing the 0x06xx login group after
     * MOBILE_USER_LOGIN.
     */
    int NOMAL_USER_LOGIN = 1539; // 普通用户登录
    int USER_EXIT = 1540;//用户退出
    int USER_ACTIVE = 1541;//app激活
    int USER_INFO = 1542; // 获取用户信息

    /**
     * 收藏
     */
    int ADD_COLLECT = 0x1003;
    int COLLECT_LIST = 0x1002;
    int DEL_COLLECT = 0x1004;
    /**
     * 反馈
     */
    int FEED_BACK = 0x1001;

    int CHARTS_DETAIL = 0x0500; // 获取行情详情
    int CHARTS_FENSHI = 0x0501; // 获取行情-分时图
    int CHARTS_KXIAN = 0x0502; // 获取行情-K线图
    int CHARTS_WUDANG = 0x0503; // 获取行情-五档
    int CHARTS_MINGXI = 0x0504; // 获取行情-明细
    int CHARTS_XINWEN = 0x0505; // 获取行情-新闻
    int CHARTS_PANKOU = 0x0506; // 获取行情-盘口
    int CHARTS_GONGGAO = 0x0507; // 获取行情-公告
    int CHARTS_CAIWU = 0x0508; // 获取行情-财务
    int CHARTS_JIANKUANG = 0x0509; // 获取行情-简况
    /**
     * 0x0511 is declared before CHARTS_F10 although its value is one higher than 0x0510.
     */
    int CHARTS_ZSS = 0x0511; // 获取行情-资深股评人
    int CHARTS_F10 = 0x0510; // 获取行情-F10
    int CHARTS_XSBFC = 0x0512; // 获取行情-新三板分层
    int CHARTS_FCBZ = 0x0513; // 获取行情-分层标准

    int CHARTS_CAIWU_IMG = 0x0514; // 获取行情-财务图表

    /**
     * 全局收藏
     */
    int COLLECT_ID_LIST = 0x1005;
    /**
     * 三板行情
     */
    int SANBANMARKETQUOTES = 0x1008;
    /**
     * 会计师
     */
    int KUAIJISHI = 0x1006;
    /**
     * 律师
     */
    int LVSHI = 0x1007;
    /**
     * 三板市场统计数据
     */
    int SANBANMARKETSTATISTICS = 0x1014;
    /**
     * 第三方登录
     */
    int THIRDPARTYLOGIN = 0x1009;
    /**
     * 首页融资
     */
    int RONGZI = 0x1019;
    /**
     * 首页交易提醒
     */
    int JIAOYITIXING = 0x1017;
    /**
     * 首页交易提醒公告详情
     */
    int GONGGAODETAIL = 0x1018;
    /**
     * 首页部门设置
     */
    int BUMENSHEZHI = 0x1016;
    /**
     * 首页券商详情
     */
    int QUANSHANGDETAIL = 0x1015;
    /**
     * 修改头像
     */
    int USERUPLOADAVATAR = 0x1010;
    /**
     * 保存用户设备信息
     */
    int SAVEDEVICEINFO = 0x1023;

    int UPDATEVERSION = 0x1021;

    int RONGZI_DETAIL = 0x1020;//    融资详情
    int VIP_GET_CODE = 0x1106;// 直播vip获取验证码
    int VIP_CHECK_CODE = 0x1107; // 直播vip验证码验证
    int SAVE_ACTIVE_DEVICE = 0x1109; // 直播激活设别信息
    int VIP_GET_INFO = 0x1108; // 直播vip获取信息
    int MARKET_MANAGE = 0x1110; // 大盘管理者
    int STATIC_H5 = 0x1111; // 动态h5

    /**
     * 三板基金
     **/
    int SANBANFUND = 0x1024;

    int XINPIGONGGAO_LIST = 0x1011;
    int XINPISUB_LIST = 0x1012;
    int XINPIJYGK_LIST = 0x1013;

    /**
     * 每日交易统计推送历史
     */
    int HISTORYPUSH = 0x1022;

    /**
     * 今日三板主板券商数据
     */
    int ZHUBANQUANSHANG = 0x1011;
    /**
     * These four run from 0x1025 to 0x1028, but 0x1026 and 0x1027 are declared in swapped order.
     */
    int ZUOSHISHANG = 0x1025;
    int ZUOSHISHANGNUM = 0x1027;
    int ZUOSHISHANGSTOCK = 0x1026;
    int ZUOSHISHANGSTOCKNUM = 0x1028;

}
