/*
 * Defines the contract between a screen and its data loader. The Presenter starts requests with a
 * URL, parameters and a target class, and the View receives the parsed object, an error, or a
 * finished signal.
 */
package com.dorrovel.videolibrary.mvp;

import android.content.Context;

import java.util.Map;

/**
 * 类描述： Contact 契约类
 */
public interface LoadDataContract {

    /**
     * Four request styles mirror DataController: form POST, form POST with the "flag" envelope,
     * GET, and multipart upload.
     */
    interface Presenter {

        <T> void  postData(String uri,
                           Map<String, String> params, Class<T> tClass,Context context);

        <T> void newPostData(String uri,
                             Map<String, String> params, Class<T> tClass,Context context);
        <T> void getData(String uri,
                         Map<String, Object> params, Class<T> tClass,Context context);
        <T> void postFile(String uri,
                          Map<String, Object> params, Class<T> tClass,Context context);

    }

    /**
     * Called on the main thread. finishedLoad arrives after showView or showError for each
     * request.
     */
    interface  View {

        <T>  void showView(T object);

        void showError(String err_code, String err_desc);

        void finishedLoad();

    }
}
