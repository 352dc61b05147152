package com.dorrovel.videolibrary.mvp;

/**
 * 类描述：请求回调
 */

public interface DataCallBack {

    /**
     * 请求成功回调
     */
     <T> void onSuccess( T object);

    /**
     * 请求错误回调
     */
    void onError(String err_code, String err_desc);

    /**
     * 请求结束回调
     */
    void onFinished();

}
