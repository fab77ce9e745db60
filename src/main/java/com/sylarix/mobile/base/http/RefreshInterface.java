package com.sylarix.mobile.base.http;

/**
 * 对listView下拉刷新接口实现
 */
public interface RefreshInterface {

    /**
     * 下拉刷新获取数据的实现
     */
    public void onRefresh();

}
