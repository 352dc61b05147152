package com.dorrovel.videolibrary.bean;

/**
 * Register reply. data is the new user's id.
 */
public class SignInBean extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }
}
