/*
 * Sends HTTP requests through a shared OkHttp client and turns each JSON reply into exactly one
 * success or error report on the DataCallBack, followed by onFinished. postData, getData and
 * postFile read replies with handleResponse, which expects a boolean "success" envelope.
 * postNewData reads replies with handleNewResponse, which expects a "flag" envelope. The OkHttp
 * callbacks run off the UI thread, so every outcome goes through postToMaintThread, which replays
 * it on the main looper. That way the callback never sees a background thread.
 */
package com.dorrovel.videolibrary.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorrovel.videolibrary.okhttp.CommonOkHttpClient;
import com.dorrovel.videolibrary.okhttp.CommonRequest;
import com.dorrovel.videolibrary.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：model对象
 */

public class DataController {

    /**
     * Keys of the envelope that handleResponse reads: a boolean under SUCCESS, the server's code
     * under ERROR_CODE and its message under MESSAGE.
     */
    private final String SUCCESS="success";
    protected final String MESSAGE="errMessage";
    protected final String ERROR_CODE="errCode";
    protected final String RESULT_CODE="code";
    public  static final String TIME_OUT ="time_out";
    /**
     * FAILED_CODE is the code reported for failures detected locally, such as a network error, an
     * empty body, a missing envelope key or unparsable JSON, instead of one read from the reply.
     */
    private  final String SUCCESS_CODE="1";
    private  final String FAILED_CODE="0";

    /**
     * Keys of the envelope that handleNewResponse reads: FLAG equal to "T" marks success, and
     * err_code and err_desc carry the code and message.
     */
    private String FLAG="flag";//"T"--成功
    private String err_code="err_code";//失败码 非公共码
    private String err_desc="err_desc";//错误信息

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler mHandler;
    DataCallBack callBack;

    public DataController(DataCallBack callBack) {

        this.callBack = callBack;
        if(gson==null)
         gson = new Gson();

         // Main looper rather than the constructing thread's looper, so a controller built on a
         // background thread still delivers on the UI thread.
         mHandler=new Handler(Looper.getMainLooper());
    }



    /**
     *新post请求
     */
    public <T> void postNewData(String uri,
                                Map<String, String> params, final Class<T> tClass,final Context context) {

        Call call = CommonOkHttpClient.okHttpClient.newCall(CommonRequest.
                createPostRequest(uri, params));
        // enqueue returns at once, and OkHttp calls onFailure or onResponse later on one of its
        // own threads.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToMaintThread(false,FAILED_CODE,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status is. An error page therefore goes
                // through the same parsing and usually ends in "result error" or in the catch
                // block.
                String result=response.body().string();
                LogUtil.log("meng"," new post返回 "+result);
                handleNewResponse(result,tClass);
            }
        });
    }

    /**
     * Example: {"flag":"T","err_code":"0"} with a class deserializes the whole body into that
     * class and calls onSuccess. {"flag":"F","err_code":"7","err_desc":"x"} calls
     * onError("7","x"). Any other flag value, including "t", counts as failure.
     */
    private <T> void handleNewResponse(String result,final Class<T> tClass){
        if (result==null||result.equals("")){
            postToMaintThread(false,FAILED_CODE,"service error");
        }else {
            try {
                JSONObject resultObject=new JSONObject(result);
                if (resultObject.has(FLAG)) {
                    String flag = resultObject.optString(FLAG);
                    String code = resultObject.optString(err_code);
                    String msg = resultObject.optString(err_desc);
                    if (flag.equals("T")) {
                        if (tClass != null) {

                            // Gson maps the entire body, envelope fields included, into tClass, so
                            // the target class declares the fields it wants at the top level.
                            Object obj = new Gson().fromJson(result, tClass);
                            if (obj == null) {

                                // The Exception reaches onError through toString(), so the message
                                // is "java.lang.Exception: json_error".
                                postToMaintThread(false, code, new Exception("json_error"));

                            } else {

                                postToMaintThread(true, code, obj);
                            }
                        } else {

                            // A success reply with no target class is still reported through
                            // onError, carrying the server's message.
                            postToMaintThread(false, code, msg);

                        }

                    } else {

                        postToMaintThread(false, code, msg);

                    }
                } else {
                    // Valid JSON without the envelope key is reported with FAILED_CODE.
                    postToMaintThread(false, FAILED_CODE, "result error");
                }
            } catch (JSONException | JsonParseException e) {
                postToMaintThread(false,FAILED_CODE,"unkown error");
                e.printStackTrace();
            }
        }
    }

    /**
     *post请求
     */
    public <T> void postData(String uri,
                        Map<String, String> params, final Class<T> tClass,final Context context) {

        Call call = CommonOkHttpClient.okHttpClient.newCall(CommonRequest.
                                 createPostRequest(uri, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToMaintThread(false,FAILED_CODE,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               String result=response.body().string();
               LogUtil.log("meng","post返回 "+result);
                handleResponse(result,tClass);
            }
        });
    }


    /**
     * Example: {"success":false,"errCode":"102","errMessage":"bad"} calls onError("102","bad").
     * {"success":true} with a class deserializes the body and calls onSuccess.
     */
    private <T> void handleResponse(String result,final Class<T> tClass){
        if (result==null||result.equals("")){
            postToMaintThread(false,FAILED_CODE,"service error");
        }else {
            try {
                JSONObject resultObject=new JSONObject(result);
                if (resultObject.has(SUCCESS)) {
                    boolean success = resultObject.optBoolean(SUCCESS);
                    String code = resultObject.optString(ERROR_CODE);
                    String msg = resultObject.optString(MESSAGE);
                    if (success) {
                        if (tClass != null) {

                            Object obj = new Gson().fromJson(result, tClass);
                            if (obj == null) {

                                postToMaintThread(false, code, new Exception("json_error"));

                            } else {

                                postToMaintThread(true, code, obj);
                            }
                        } else {

                            postToMaintThread(false, code, msg);

                        }
                    } else {

                        postToMaintThread(false, code, msg);

                    }
                } else {
                    postToMaintThread(false, FAILED_CODE, "result error");
                }
            } catch (JSONException | JsonParseException e) {
                postToMaintThread(false,FAILED_CODE,"unkown error");
                e.printStackTrace();
            }
        }
    }


    private Gson gson;
    /**
     *get请求
     */
    public <T> void getData(String uri,
                            Map<String, Object> params, final Class<T> tClass,final Context context) {

        // Parameters are logged only when present, and LogUtil prints only while its debug switch
        // is on.
        if (params!=null)
        LogUtil.logw("meng","get 请求参数"+params.toString());

        Call call = CommonOkHttpClient.okHttpClient.newCall(CommonRequest.
                createGetRequest(uri, params));
        // Same flow as postData. Only the request differs: parameters go into a GET request built
        // by CommonRequest.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToMaintThread(false,FAILED_CODE,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                LogUtil.log("meng","get返回 "+result);
                handleResponse(result,tClass);
            }
        });
    }


    public <T> void postFile(String uri,
                            Map<String, Object> params, final Class<T> tClass,final Context context) {



        // Parameters go into a multipart POST built by createMultiPostRequest. The reply is
        // handled by handleResponse like postData.
        Call call = CommonOkHttpClient.okHttpClient.newCall(CommonRequest.
                createMultiPostRequest(uri, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               postToMaintThread(false,FAILED_CODE,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result=response.body().string();
                LogUtil.log("meng",result);
                handleResponse(result,tClass);
            }
        });

    }

    /**
     * Every outcome ends here. On the main thread it calls onSuccess or onError, then onFinished,
     * so onFinished always follows exactly one of the two.
     */
    private void postToMaintThread(final boolean isSuccess, final String code,final Object object)  {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isSuccess) {
                    callBack.onSuccess(object);
                } else {
                    // object.toString() turns both plain messages and Exception objects into the
                    // error description.
                    callBack.onError(code, object.toString());
                }
                callBack.onFinished();
            }
        });
    }
}
