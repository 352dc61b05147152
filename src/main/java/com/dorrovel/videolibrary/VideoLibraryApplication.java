/*
 * Sets up app-wide storage once per process: shared preferences first, then the single
 * DatabaseManager over a new SQLiteHelper, so both exist before any screen asks for them.
 */
package com.dorrovel.videolibrary;

import android.app.Application;

import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

/**
 * 应用入口：启动本地存储和数据库
 */
public class VideoLibraryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreUtil.initSharedPreference(this);
        DatabaseManager.initializeInstance(new SQLiteHelper(this));
    }
}
