package com.dorrovel.videolibrary.bean;

/**
 * Upload reply. data is the stored picture's path under Url.rootUrl.
 */
public class UpLoadPicBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }
}
