/*
 * Passes logs to android.util.Log only while isDebug is true.
 */
package com.dorrovel.videolibrary.utils;

import android.util.Log;

/**
 * 类描述：log
 * 可控是否打印
 */

public class LogUtil {

    /**
     * Off by default, so every method below prints nothing until this is set.
     */
    public static boolean isDebug=false;


    public static void log(String mode,String msg){
        if (isDebug){
            Log.e(mode,msg);
        }
    }
    public static void logw(String mode,String msg){
        if (isDebug){
            Log.w(mode,msg);
        }
    }
    public static void logi(String mode,String msg){
        if (isDebug){
            Log.i(mode,msg);
        }
    }
    public static void logd(String mode,String msg){
        if (isDebug){
            Log.d(mode,msg);
        }
    }


}
