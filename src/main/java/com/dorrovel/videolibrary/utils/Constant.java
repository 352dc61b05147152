/*
 * Mutable statics for a video id and a height and width, shared process-wide.
 */
package com.dorrovel.videolibrary.utils;

/**
 * 类描述：存储常驻变量
 */

public class Constant {

    public static int videoId;
    public static int height;
    public static  int width;

}
