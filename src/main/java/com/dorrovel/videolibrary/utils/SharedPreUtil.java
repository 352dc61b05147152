/*
 * Stores the logged-in user's profile, a sync date and a history id in one SharedPreferences file.
 * It is reached through a process-wide instance. initSharedPreference must run before getInstance,
 * because getInstance returns null until then. Instance methods are synchronized and write with
 * commit, so a put is on disk before it returns and later gets see it.
 */
package com.dorrovel.videolibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrovel.videolibrary.bean.User;

/**
 * 类描述：本地数据存储
 */

public class SharedPreUtil {

    public static final String KEY_USERNAME = "KEY_NAME";

    public static final String KEY_PASSWORD = "KEY_PASSWORD";

    public static final String KEY_USERID = "KEY_USERID";
    public static final String KEY_GENDER = "KEY_GENDER";
    public static final String KEY_USER_PIC = "KEY_USER_PIC";
    public static final String KEY_USER_COLLECTIONS = "KEY_USER_COLLECTIONS";
    public static final String TOKEN = "TOKEN";
    public static final String  PRIMARY ="primary";
    public static final String SYNC_DATE="SYNC_DATA";

    public static final String HISTORYID="HISTORYID";


    private static SharedPreUtil sharedPreUtil;

    private SharedPreferences msp;


    /**
     * Only the first call creates the instance. Later calls with another Context are ignored.
     */
    public static synchronized void initSharedPreference(Context context) {

        if (sharedPreUtil == null) {
            sharedPreUtil = new SharedPreUtil(context);
        }
    }

    /**
     * The constructor is public, so callers can also create separate instances over the same
     * preferences file.
     */
    @SuppressLint("WrongConstant")
    public SharedPreUtil(Context context) {
        msp = context.getSharedPreferences("naton_sp", Context.MODE_APPEND);
    }

    public synchronized static SharedPreUtil getInstance() {

        return sharedPreUtil;

    }

    public synchronized void putUser(User user) {
        SharedPreferences.Editor editor = msp.edit();
        // Nullable getters are stored as given. The user's id and gender are stored as ints and
        // must not be null.
        editor.putString(KEY_USERNAME, user.getUserName());
        // The password is never kept on the device.
        editor.remove(KEY_PASSWORD);
        editor.putInt(KEY_USERID,user.getUserId());
        editor.putInt(KEY_GENDER,user.getGender());
        editor.putString(KEY_USER_PIC,user.getUserPic());
        editor.putString(KEY_USER_COLLECTIONS,user.getCollections());
        editor.putString(PRIMARY,user.getPrimary());
        editor.putString(TOKEN,user.getToken());
        LogUtil.log("meng","存入user"+user.getUserName()+"  --  "
         +user.getUserId()+"  --  "+user.getUserPic()+" -- "+user.getGender()
        +" collections "+user.getCollections());
        // commit writes synchronously, blocking the caller until the file is written.
        editor.commit();
    }

    /**
     * Builds a new User on every call. Missing values come back as null, and as -1 for id and
     * gender.
     */
    public synchronized  User  getUser(){
        User user=new User();
        user.setUserPic(msp.getString(KEY_USER_PIC,null));
        user.setUserName(msp.getString(KEY_USERNAME, null));
        user.setPassWrod(msp.getString(KEY_PASSWORD,null));
        user.setUserId(msp.getInt(KEY_USERID,-1));
        user.setToken(msp.getString(TOKEN,null));
        user.setGender(msp.getInt(KEY_GENDER,-1));
        user.setPrimary(msp.getString(PRIMARY,null));
        user.setCollections(msp.getString(KEY_USER_COLLECTIONS,null));
        return user;
    }


    public synchronized void putSyncDate(String syncDate){
        SharedPreferences.Editor editor = msp.edit();

        editor.putString(SYNC_DATE,syncDate);

        editor.commit();
    }

    public synchronized String  getSyncDate(){
        String syncDate=msp.getString(SYNC_DATE,null);

       return  syncDate;
    }

    public synchronized void setHistoryid(int  historyid){
        SharedPreferences.Editor editor = msp.edit();
        editor.putInt(HISTORYID,historyid);
        editor.commit();
    }

    public synchronized int getHistoryId(){
        // Defaults to 0 when no history id has been saved.
        int historyid=msp.getInt(HISTORYID,0);
        return historyid;
    }


}
