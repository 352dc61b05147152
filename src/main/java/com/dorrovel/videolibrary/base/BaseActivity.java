/*
 * Base for the app's activities: onCreate inflates the layout named by setViewID, sets it as
 * content, then calls initView, setListener and loadData in that order, so each hook can rely on
 * the ones before it. It also owns one reusable progress dialog that the user cannot dismiss.
 */
package com.dorrovel.videolibrary.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity base类
 */

public abstract class BaseActivity extends FragmentActivity{

    public View rootView;
    public FragmentManager fragmentManager;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(setViewID(),null,false);
        fragmentManager = getSupportFragmentManager();
        setContentView(rootView);
        initView();
        setListener();
        loadData();
    }

    /**
     * 设置根布局
     * @return
     */
    protected abstract int setViewID();

    /**
     *初始化视图
     */
    protected abstract void initView();

    /**
     * 设置事件监听
     */
    protected abstract void setListener();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 展示加载进度条
     */
    public void showProgress(Context context){
        // The dialog is built once, with the first context passed, and later calls reuse it;
        // setCancelable(false) stops the back key from dismissing it.
        if (dialog == null){
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * 取消加载进度条
     */
    public void canleProgress(){
        if (dialog != null){
            dialog.cancel();
        }
    }
}
