package com.dorrovel.videolibrary.bean;

/**
 * Common reply of the video service: success, errCode and errMessage. Every response bean
 * extends it; Gson fills the fields.
 */
public class BaseBean {

    private boolean success;
    private String errCode;
    private String errMessage;
}
