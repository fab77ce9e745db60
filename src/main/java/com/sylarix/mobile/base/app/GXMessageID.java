/*
 * Integer what-codes for Handler messages, each distinct from 1 to 5, covering stopped refreshes,
 * delayed sends and hidden loading views.
 */
package com.sylarix.mobile.base.app;

/**
 * @Description Handler消息机制的标识
 */
public interface GXMessageID {

    public static final int STOP_REFRESH_SUCCESS = 1;
    public static final int STOP_REFRESH_FAILURE = 2;
    public static final int SEND_REQUEST_DELAY =   3;

    public static final int HIDE_LOADING_VIEW_SUCCESS = 4;
    public static final int HIDE_LOADING_VIEW_FAILURE = 5;

}
