/*
 * Connects a View to a DataController. The presenter acts as the controller's DataCallBack and
 * passes each result straight to the view. Request methods forward to the controller unchanged.
 * One controller serves all requests, so results of overlapping requests reach the view in
 * completion order.
 */
package com.dorrovel.videolibrary.mvp;

import android.content.Context;

import java.util.Map;

/**
 * Registering itself as the callback means every controller outcome passes through onSuccess,
 * onError and onFinished below.
 */
public class LoadDataPresenter implements LoadDataContract.Presenter,DataCallBack{

    LoadDataContract.View view;

    DataController dataController;
    public LoadDataPresenter(LoadDataContract.View view) {
        if(dataController==null)
              dataController=new DataController(this);
        // The view can be assigned after the controller is built, because callbacks arrive later
        // through the main-thread Handler.
        this.view = view;
    }


    @Override
    public <T> void onSuccess(T t) {
        view.showView(t);
    }

    @Override
    public void onError(String err_code, String err_desc) {
        view.showError(err_code,err_desc);
    }

    @Override
    public void onFinished() {
        view.finishedLoad();
    }

    @Override
    public <T> void  postData(String uri,
                              Map<String, String> params, Class<T> tClass,Context context) {

        dataController.postData(uri,params,tClass,context);
    }


    @Override
    public <T> void newPostData(String uri,
                                Map<String, String> params, Class<T> tClass,Context context) {
        // newPostData maps to postNewData, which reads the "flag"/"T" envelope instead of the
        // boolean "success" one.
        dataController.postNewData(uri,params,tClass,context);
    }

    @Override
    public   <T> void getData(String uri, Map<String, Object> params, Class<T> tClass,Context context) {
        dataController.getData(uri,params,tClass,context);
    }

    @Override
    public <T> void postFile(String uri, Map<String, Object> params, Class<T> tClass, Context context) {
        dataController.postFile(uri,params,tClass,context);
    }

}
