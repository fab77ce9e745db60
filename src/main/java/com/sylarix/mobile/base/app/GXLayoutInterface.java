package com.sylarix.mobile.base.app;

/**
 * @Description GXFinmobo布局初始化框架满足的接口
 */
public interface GXLayoutInterface {

    /** layout布局文件的ID */
    int layoutResID();

    /** 具体界面控件的初始化实现*/
    void initViewsProperty();

    /** 菜单资源的ID */
    int menuResID();

}
