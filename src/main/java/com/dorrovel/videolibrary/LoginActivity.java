/*
 * Drives one screen that switches between password login, SMS-code login and registration, all
 * sharing a phone field and a second input field. `pageType` records the mode. `choiceLoginType`
 * reconfigures the views for that mode and clears both inputs. `onClick` validates input and sends
 * requests through the presenter. Results come back through `showView` (user saved and
 * `MainActivity` opened, registration stored, or code-sent notice), `showError` and
 * `finishedLoad`. A background countdown thread locks the get-code button for about a minute after
 * each request, and `onDestroy` stops it through the `isStop` flag.
 */
package com.dorrovel.videolibrary;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.bean.BaseBean;
import com.dorrovel.videolibrary.bean.SignInBean;
import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.bean.UserBean;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.Md5Util;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoadDataContract.View {
    /**
     * Countdown thread created anew on each accepted tap of the get-code button; it only updates
     * `codeBtn` text, background and enabled state on the UI thread.
     */
    Thread codeThread;
    /**
     * Set only in `onDestroy`; the countdown loop checks it at the start of each iteration, so the
     * thread exits after at most one more sleep and UI update.
     */
    public boolean isStop = false;

    private EditText phoneEdt;
    private LoadDataContract.Presenter presenter;
    private TextView singUpBtn;
    private TextView codeLoginTitleTv;
    private TextView passwordLoginTitleTv;
    private TextView code_text1;
    private EditText passwordEdt;
    private Button codeBtn;
    private Button signInBtn;
    private ImageView eyeTop;

    private TextView registerTitleTv;
    /**
     * Current mode: 1 password login, 2 SMS-code login, 3 registration; it selects the request
     * built in `loginAction` and the `type` value sent with a code request.
     */
    private int pageType;
    private Button nextBtn;
    private RelativeLayout signup_password_relative;
    private EditText signUpPasswordEdit;
    private ImageView eye2;
    private TextView forgetPassTv;

    @Override
    protected int setViewID() {
        // The presenter is built with this activity as its view, so every request result returns
        // through `showView`, `showError` and `finishedLoad`.
        presenter = new LoadDataPresenter(this);
        pageType = 1;
        return R.layout.activity_login;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void setListener() {
        passwordLoginTitleTv.setOnClickListener(this);
        codeLoginTitleTv.setOnClickListener(this);
        singUpBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        forgetPassTv.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        eyeTop.setOnClickListener(this);
        eye2.setOnClickListener(this);
    }

    /**
     * False means the field is masked; this matches the password input type that `choiceLoginType`
     * sets, so the first tap on an eye icon reveals the text.
     */
    boolean eyeOpen = false; //开
    boolean eyeOpen2 = false; //开

    @Override
    protected void initView() {
        passwordLoginTitleTv = (TextView) rootView.findViewById(R.id.password_login_tv);
        codeLoginTitleTv = (TextView) rootView.findViewById(R.id.code_login_tv);
        code_text1 = (TextView) rootView.findViewById(R.id.code_text1);
        forgetPassTv = (TextView) rootView.findViewById(R.id.forget_password_tv);
        registerTitleTv = (TextView) rootView.findViewById(R.id.register_title_tv);
        codeBtn = (Button) rootView.findViewById(R.id.get_code_btn);
        passwordEdt = (EditText) rootView.findViewById(R.id.code_edit);
        singUpBtn = (TextView) rootView.findViewById(R.id.register_tv);
        signInBtn = (Button) rootView.findViewById(R.id.login_btn);
        nextBtn = (Button) rootView.findViewById(R.id.next_btn);
        signup_password_relative = (RelativeLayout) rootView.findViewById(R.id.signup_password_relative);
        signUpPasswordEdit = (EditText) rootView.findViewById(R.id.code_edit_sign_up_edit);
        phoneEdt = (EditText) rootView.findViewById(R.id.phone_tv);
        eyeTop = (ImageView) rootView.findViewById(R.id.password_image_top);
        eye2 = (ImageView) rootView.findViewById(R.id.eye2);
        // The screen always opens in password-login mode, which also clears both input fields.
        choiceLoginType(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_login_tv:
                choiceLoginType(1);
                pageType = 1;
                break;
            case R.id.code_login_tv:
                choiceLoginType(2);
                pageType = 2;
                break;
            case R.id.register_tv:
                choiceLoginType(3);
                pageType = 3;
                break;
            case R.id.forget_password_tv://忘记密码
                Intent i = new Intent(LoginActivity.this, NextActivity.class);
                i.putExtra(NextActivity.FLAG, NextActivity.FORGET_PASSWORD);
                startActivity(i);
                break;
            case R.id.login_btn:
                LogUtil.logw("applog", "登陆");
                // In both login modes the second input is `passwordEdt`, so `checkCode` only
                // checks that it is non-empty, whether it holds a password or an SMS code.
                if (checkPhone() && checkCode()) {
                    loginAction();
                }
                break;
            case R.id.eye2:
                // Toggles between a masked text type and a visible-password type and swaps the
                // icon; this button affects only the registration password field.
                if (eyeOpen2) {
                    signUpPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eye2.setImageResource(R.mipmap.login_eye_off);
                    eyeOpen2 = false;
                } else {
                    signUpPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eye2.setImageResource(R.mipmap.login_eye_on);
                    eyeOpen2 = true;
                }
                break;
            case R.id.next_btn:
                // Registration needs a valid phone, a non-empty code and a non-empty new password.
                // The reply is parsed as `SignInBean`, and the progress shown here is dismissed in
                // `finishedLoad`.
                if (checkPhone() && checkCode()) {
                    if (signUpPasswordEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, Object> m = new HashMap<>();
                        m.put("phone", phoneEdt.getText().toString().trim());
                        m.put("smsCode", passwordEdt.getText().toString().trim());
                        m.put("password", signUpPasswordEdit.getText().toString().trim());
                        presenter.getData(Url.SING_IN, m, SignInBean.class, this);
                        showProgress(this);
                    }
                }
                break;


            case R.id.get_code_btn:
                // The button is disabled before the request is sent, so it stays locked for the
                // whole countdown even if the request fails.
                if (checkPhone()) {
                    codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_h));
                    codeBtn.setEnabled(false);
                    codeThread = new Thread() {
                        @Override
                        public void run() {
                            // Each pass sleeps one second and then posts the value. The button
                            // therefore shows 60 after one second, counts down to 1, and on the
                            // 61st second (i == 0) gets its label and enabled state back.
                            for (int i = 60; i >= 0; i--) {
                                if (isStop) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                    final int finalI = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only the final tick restores the selectable
                                            // background and re-enables the button; every other
                                            // tick just shows the remaining seconds.
                                            if (finalI == 0) {
                                                codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_s));
                                                codeBtn.setText("获取动态密码");
                                                codeBtn.setEnabled(true);
                                            } else {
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
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", phoneEdt.getText().toString().trim());
                    // The code request carries type 0 for registration and 2 for code login; in
                    // password mode the button is hidden, and no type would be sent.
                    if (pageType == 3) {
                        map.put("type", 0);
                    } else if (pageType == 2) {
                        map.put("type", 2);
                    }
                    presenter.getData(Url.GET_CODE, map, BaseBean.class, this);
                }
                break;
            case R.id.password_image_top:
                if (eyeOpen) {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeTop.setImageResource(R.mipmap.login_eye_off);
                    eyeOpen = false;
                } else {
                    passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeTop.setImageResource(R.mipmap.login_eye_on);
                    eyeOpen = true;
                }
                break;
        }
    }


    /**
     * Digests the trimmed phone number, drops 5 characters from each end and upper-cases the rest;
     * a 32-character hex digest yields 22 characters.
     */
    private String getPhoneMD5() {
        String md5 = Md5Util.getMd5(phoneEdt.getText().toString().trim());
        md5 = md5.substring(5, md5.length() - 5);
        LogUtil.log("applog", "md5 = " + md5);
        return md5.toUpperCase();
    }

    /**
     * Both login modes post to the same URL with the phone number; only the second key differs
     * (`password` or `smsCode`), and the reply is parsed as `UserBean`.
     */
    private void loginAction() {
        switch (pageType) {
            case 1: // 输入密码登陆
                Map<String, String> map = new HashMap<>();
                map.put("phone", phoneEdt.getText().toString().trim());
                map.put("password", passwordEdt.getText().toString().trim());

                presenter.postData(Url.LOGIN_URL, map, UserBean.class, this);
                break;
            case 2: //输入验证码登陆

                Map<String, String> codeMap = new HashMap<>();
                codeMap.put("phone", phoneEdt.getText().toString().trim());
                codeMap.put("smsCode", passwordEdt.getText().toString().trim());

                presenter.postData(Url.LOGIN_URL, codeMap, UserBean.class, this);

                break;
        }
    }

    /**
     * @param type 切换账户登录方式 type=1 密码登录，2验证码登录
     */
    private void choiceLoginType(int type) {
        // Assigns `pageType` itself, so the extra assignments in `onClick` repeat the same value.
        pageType = type;
        // Both shared inputs are emptied on every mode switch; the registration password field is
        // not cleared here.
        passwordEdt.setText("");
        phoneEdt.setText("");
        if (type == 1) {
            code_text1.setText("密码");
            codeLoginTitleTv.setVisibility(View.VISIBLE);
            passwordLoginTitleTv.setVisibility(View.VISIBLE);
            signInBtn.setVisibility(View.VISIBLE);
            registerTitleTv.setVisibility(View.GONE);
            singUpBtn.setVisibility(View.VISIBLE);
            signup_password_relative.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            codeLoginTitleTv.setTextColor(ContextCompat.getColor(this, R.color.login_text_color_n));
            passwordLoginTitleTv.setTextColor(ContextCompat.getColor(this, R.color.login_text_color_s));
            code_text1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.login_password_icon), null, null, null);
            code_text1.setCompoundDrawablePadding(15);
            codeBtn.setVisibility(View.GONE);
            forgetPassTv.setVisibility(View.VISIBLE);
            passwordEdt.setHint("输入密码");
            eyeTop.setVisibility(View.VISIBLE);
            // Changing the input type resets masking, which is why password mode always starts
            // hidden; the code modes limit input to 6 digits, and passwords to 30 characters.
            passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        } else if (type == 2) {
            codeLoginTitleTv.setVisibility(View.VISIBLE);
            passwordLoginTitleTv.setVisibility(View.VISIBLE);
            registerTitleTv.setVisibility(View.GONE);
            singUpBtn.setVisibility(View.VISIBLE);
            signInBtn.setVisibility(View.VISIBLE);
            signup_password_relative.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            forgetPassTv.setVisibility(View.GONE);
            codeLoginTitleTv.setTextColor(ContextCompat.getColor(this, R.color.login_text_color_s));
            passwordLoginTitleTv.setTextColor(ContextCompat.getColor(this, R.color.login_text_color_n));
            code_text1.setText("验证码");
            code_text1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.login_code_icon), null, null, null);
            code_text1.setCompoundDrawablePadding(15);
            codeBtn.setVisibility(View.VISIBLE);
            passwordEdt.setHint("输入验证码");
            eyeTop.setVisibility(View.GONE);
            passwordEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (type == 3) {
            // Registration mode does not set the code field's hint or icon, so it keeps whatever
            // the previous mode left on them.
            codeLoginTitleTv.setVisibility(View.INVISIBLE);
            passwordLoginTitleTv.setVisibility(View.GONE);
            registerTitleTv.setVisibility(View.VISIBLE);
            singUpBtn.setVisibility(View.INVISIBLE);
            signInBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
            forgetPassTv.setVisibility(View.GONE);
            codeBtn.setVisibility(View.VISIBLE);
            code_text1.setText("验证码");
            passwordEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            signup_password_relative.setVisibility(View.VISIBLE);
            signUpPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            signUpPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the countdown thread finish instead of posting further updates to a destroyed
        // screen.
        isStop = true;
    }

    @Override
    public <T> void showView(T t) {
        // The result type decides the branch: a login reply fills the stored `User` and opens
        // `MainActivity`, a registration reply stores the returned id and goes back to password
        // mode, and any other `BaseBean` is treated as a code-sent confirmation. `BaseBean` is
        // tested last, so the specific types are matched first.
        if (t instanceof UserBean) {
            Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
            User u = SharedPreUtil.getInstance().getUser();
            u.setUserId(((UserBean) t).getData().getId());
            u.setUserName(((UserBean) t).getData().getNickname());
            u.setGender(((UserBean) t).getData().getGender());
            u.setPassWrod(((UserBean) t).getData().getPassword());
            u.setCollections(((UserBean) t).getData().getCollectVideos());
            u.setPrimary(((UserBean) t).getData().getUtoken().getPrimary());

            String pic = ((UserBean) t).getData().getPicUrl();
            if (pic != null && !pic.equals("")) {
                // Removes the server root from the picture URL, so only the remaining path is
                // stored; an empty or null URL leaves the stored picture unchanged.
                pic = pic.replace(Url.rootUrl, "");
                LogUtil.logw("applog", "pic  " + pic);
                u.setUserPic(pic);
            }
            // The modified user is written back to shared preferences before this screen finishes,
            // so the next screen can read it.
            SharedPreUtil.getInstance().putUser(u);


            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else if (t instanceof SignInBean) {
            User u = SharedPreUtil.getInstance().getUser();
            // Only the id from the registration reply is stored; the user must still log in in
            // password mode, which `choiceLoginType(1)` opens with empty fields.
            u.setUserId(((SignInBean) t).getData());
            SharedPreUtil.getInstance().putUser(u);

            Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
            choiceLoginType(1);
        } else if (t instanceof BaseBean) {
            Toast.makeText(this, "验证码发送成功", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showError(String code, String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishedLoad() {
        // Dismisses the progress dialog that the registration request opened.
        canleProgress();
    }

    private boolean checkPhone() {
        boolean b = false;
        // The empty check uses the raw text, while the format check uses the trimmed text, so
        // input of spaces only fails as a bad format rather than as empty.
        if (phoneEdt.getText().toString().equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!Utils.casePhone(phoneEdt.getText().toString().trim())) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }


    private boolean checkCode() {
        boolean b = false;
        if (passwordEdt.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In registration mode, Back returns to password login and consumes the key; in the other
        // modes it falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && pageType == 3) {
            choiceLoginType(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
