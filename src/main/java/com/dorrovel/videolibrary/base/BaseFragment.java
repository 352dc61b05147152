/*
 * Fragment counterpart of the activity base: onCreateView inflates setViewID's layout into
 * rootView without attaching it, runs initView, setListener and loadData, then returns the view.
 * It keeps its own lazily built progress dialog.
 */
package com.dorrovel.videolibrary.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment  Base 类
 */

public abstract class BaseFragment extends Fragment{

    public View rootView;
    private ProgressDialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setViewID(),container,false);
        initView();
        setListener();
        // loadData runs every time onCreateView runs, so subclasses reload their data whenever the
        // fragment's view is rebuilt.
        loadData();
        return rootView;
    }

    /**
     * 设置根布局
     * @return
     */
    public abstract int setViewID();

    /**
     *初始化视图
     */
    public abstract void initView();

    /**
     * 设置事件监听
     */
    public abstract void setListener();

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 展示加载进度条
     */
    public void showProgress(Context context){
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
        // Does nothing if showProgress was never called.
        if (dialog != null){
            dialog.cancel();
        }
    }
}
