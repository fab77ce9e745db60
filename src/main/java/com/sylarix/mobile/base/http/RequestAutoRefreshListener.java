package com.sylarix.mobile.base.http;

/**
 * @Description 自动刷新的接口，子类必须实现的方法
 */
public interface RequestAutoRefreshListener extends ResponseInterface {

    /**
     * 同类型的Request请求是否排除在外
     */
    public boolean isExcludeRequest(int existingRequestId, int newRequestId);

}
