/*
 * Editor screen for either the nickname or the password, chosen when the views are built by the
 * activity's nameAndPassWrod value (1 or 2). A nickname save goes through the title-bar button to
 * MineSettingFragment.updataUserName, and then the editor is removed. The password path first
 * requests an SMS code for the entered phone number while a 60-second countdown runs on the
 * button. It then sends the password, phone number and code to UPDATE_USER. The isSendCode flag
 * tells showView which of these two requests a success reply belongs to.
 */
package com.dorrovel.videolibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrovel.videolibrary.MIneSettingActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.bean.BaseBean;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PasswordAndNameFragment extends BaseFragment implements View.OnClickListener, LoadDataContract.View {
    MIneSettingActivity activity;
    RelativeLayout niRelative;
    LinearLayout passRelative;
    private EditText userName;
    private Button codeBtn;
    private EditText phoneEdt;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button saveBtn;
    Thread codeThread;
    /**
     * Set in onDetach so that a running countdown thread leaves its loop at its next check.
     */
    private boolean isStop;
    LoadDataContract.Presenter presenter;
    /**
     * True after a code request and false after a password submit; showView uses it to pick its
     * message.
     */
    private boolean isSendCode;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity= (MIneSettingActivity) context;
    }

    @Override
    public int setViewID() {
        presenter =new LoadDataPresenter(this);
        return R.layout.fragment_password_and_name;
    }

    @Override
    public void initView() {
        niRelative= (RelativeLayout) rootView.findViewById(R.id.ni_relative);
        passRelative= (LinearLayout) rootView.findViewById(R.id.password_relative);
        userName= (EditText) rootView.findViewById(R.id.user_name_edit);
        codeBtn= (Button) rootView.findViewById(R.id.get_code_btn);
        phoneEdt= (EditText) rootView.findViewById(R.id.phone_edit);
        codeEdit= (EditText) rootView.findViewById(R.id.code_edit);
        passwordEdit= (EditText) rootView.findViewById(R.id.password_edit);
        saveBtn= (Button) rootView.findViewById(R.id.save_btn);
        // The title-bar Save button is set up in both modes but shown only in nickname mode. A
        // blank or whitespace-only nickname is refused with a toast.
        activity.titleBar.setRightTv("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userName.getText().toString().trim().equals("")){
                    activity.mineSettingFragment.updataUserName(userName.getText().toString().trim());
                    activity.removeFragment();
                }else{
                    Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (activity.nameAndPassWrod==1){
            niRelative.setVisibility(View.VISIBLE);
            passRelative.setVisibility(View.GONE);
            activity.titleBar.rightTv.setVisibility(View.VISIBLE);
            // Fills in the current nickname when one is stored.
            if (SharedPreUtil.getInstance().getUser().getUserName()!=null){
                userName.setText(SharedPreUtil.getInstance().getUser().getUserName());
            }
        }else if(activity.nameAndPassWrod==2){
            niRelative.setVisibility(View.GONE);
            passRelative.setVisibility(View.VISIBLE);
            activity.titleBar.rightTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        codeBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                if (checkPhone()) {
                    codeBtn.setEnabled(false);
                    // Counts i down from 60 to 0, sleeping one second before each step. The button
                    // therefore reads 60, 59 … 1, and it is re-enabled on the step where i = 0,
                    // about 61 seconds after the tap.
                    codeThread = new Thread() {
                        @Override
                        public void run() {
                            for (int i = 60; i >= 0; i--) {
                                if (isStop) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                    // Copied into a final local so that the UI runnable captures
                                    // this step's value.
                                    final int finalI = i;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isAdded() guards these updates because
                                            // getResources() throws once the fragment is no longer
                                            // attached.
                                            if (finalI == 0 && isAdded()) {
                                                codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_s));
                                                codeBtn.setText("获取动态密码");
                                                codeBtn.setEnabled(true);
                                            } else if (isAdded()) {
                                                codeBtn.setText(String.valueOf(finalI));
                                                codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_h));
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    codeThread.start();
                    // The code request is sent right after the countdown starts, and the button
                    // stays disabled until the countdown ends, whatever the reply.
                    Map<String,Object>map=new HashMap<>();
                    map.put("phone",phoneEdt.getText().toString().trim());
                    presenter.getData(Url.GET_CODE,map, BaseBean.class,activity);
                    isSendCode=true;
                    Utils.hideSoftInput(activity,rootView);
                }
                break;
            case R.id.save_btn:
                if (checkPhone()){
                    if (passwordEdit.getText().toString().trim().equals("")){
                        Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
                    }else if(passwordEdit.getText().toString().trim().length()<5){
                        Toast.makeText(activity, "密码太简单", Toast.LENGTH_LONG).show();
                    }else if (checkCode()){
                        Map<String,Object>map=new HashMap<>();
                        map.put("password",passwordEdit.getText().toString().trim());
                        map.put("id",SharedPreUtil.getInstance().getUser().getUserId());
                        map.put("phone",phoneEdt.getText().toString().trim());
                        map.put("smsCode",codeEdit.getText().toString().trim());
                        presenter.getData(Url.UPDATE_USER,map, BaseBean.class,activity);
                        // The progress indicator is shown only for the password submit;
                        // finishedLoad hides it.
                        showProgress(activity);
                        isSendCode=false;
                        Utils.hideSoftInput(activity,rootView);
                    }
                }
                break;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown loop; any runnables it already posted still check isAdded() before
        // touching views.
        isStop=true;
        Utils.hideSoftInput(activity,rootView);
    }

    @Override
    public <T> void showView(T t) {
        // A successful code request gets only a toast. A successful password update opens a dialog
        // whose confirm button closes the editor.
        if (isSendCode){
            Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show();
        }else{
            new AlertDialog.Builder(activity).setMessage("密码修改成功").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.removeFragment();
                }
            }).create().show();
        }
    }

    @Override
    public void showError(String code, String error) {
        // Errors only show a toast, and isSendCode keeps its current value.
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        canleProgress();
    }

    private boolean checkPhone(){
        boolean flag=false;
        // The empty check uses the raw text while the format check trims it, so whitespace-only
        // input reaches Utils.casePhone as an empty string.
        if (phoneEdt.getText().toString().equals("")){
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if (!Utils.casePhone(phoneEdt.getText().toString().trim())){
            Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }else{
            flag=true;
        }
        return flag;
    }
    /**
     * Only checks that the code is not blank after trimming.
     */
    private boolean checkCode(){
        boolean flag=false;
        if (codeEdit.getText().toString().trim().equals("")){
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else {flag=true;}
        return flag;
    }
}
