package com.dorrovel.videolibrary.dowloadvideo;

/*
 * 下载状态监听接口
 */

public interface DownloadListner {


    /*
     *  通知当前的进度
     */

    void onProgress(float progress);

    /*
     *  下载成功的时候调用
     */
    void onFinished();

    /*
     *  暂停的时候回调
     */
    void onPause();

    /*
     *  取消的时候回调
     */
    void onCancel();
}
