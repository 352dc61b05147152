/*
 * Lets a user either finish a new account's profile (avatar and nickname) or reset a password with
 * phone number, SMS code and new password, chosen by the FLAG intent extra. setViewID reads that
 * flag and builds the presenter, and initView branches on the flag to show one of two panels.
 * Every request goes through the presenter, and replies come back in showView, showError and
 * finishedLoad. showView tells replies apart by the result's class, the isUpdatePWD field and the
 * flag. Avatars picked or shot through the image selector arrive in onActivityResult, are
 * uploaded, and the returned server path is kept in userIconPath for the later profile save.
 */
package com.dorrovel.videolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.bean.BaseBean;
import com.dorrovel.videolibrary.bean.UpLoadPicBean;
import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.fragment.MineSettingFragment;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.view.CustomPopupWindow;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NextActivity extends BaseActivity implements View.OnClickListener, LoadDataContract.View {
    private Button saveBtn;
    private CircleImageView userIcon;
    private EditText username;
    private TextView leftTv;
    /**
     * Starts false, so until a password save is sent, a non-avatar reply counts as a code send in
     * reset mode or as a profile save otherwise.
     */
    private boolean isUpdatePWD;
    private RelativeLayout nextRelative;
    private RelativeLayout forgetPasswordRelative;
    private CustomPopupWindow mPop;
    private TextView takePhoto;
    private Button codeBtn;
    /**
     * Intent extra key read in setViewID; when the extra is absent the flag is -1, which matches
     * neither mode, so initView changes neither panel's visibility.
     */
    public static final String FLAG="FLAG";
    public static final int NEXT_STEP=1;
    public static final int FORGET_PASSWORD=2;
    private int flag;//1 完善个人信息，2 忘记密码
    private EditText phoneEdt;
    private EditText codeEdit;
    private EditText pwdEdt;
    /**
     * Server-side path returned by a successful avatar upload; it stays null until then, and
     * updateUserPicAndName refuses to save while it is null or empty.
     */
    private String userIconPath;
    private LoadDataContract.Presenter presenter;
    /**
     * Countdown thread started by the code button; it runs until the count reaches 0 or isStop is
     * set.
     */
    Thread codeThread;
    @Override
    protected int setViewID() {
        presenter=new LoadDataPresenter(this);
        flag=getIntent().getIntExtra(FLAG,-1);
        return R.layout.activity_next;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        leftTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        userIcon=(CircleImageView)rootView.findViewById(R.id.user_icon_img);
        username=(EditText)rootView.findViewById(R.id.nicheng_edit);
        saveBtn=(Button)rootView.findViewById(R.id.save_btn);
        leftTv=(TextView)rootView.findViewById(R.id.left_back);
        nextRelative=(RelativeLayout)rootView.findViewById(R.id.post_icon_relative);
        forgetPasswordRelative=(RelativeLayout)rootView.findViewById(R.id.forget_password__relative);
        takePhoto=(TextView)rootView.findViewById(R.id.take_phote);
        codeBtn=(Button)rootView.findViewById(R.id.get_code_btn);
        phoneEdt=(EditText)rootView.findViewById(R.id.phone_tv);
        codeEdit=(EditText)rootView.findViewById(R.id.code_edit);
        pwdEdt=(EditText)rootView.findViewById(R.id.code_edit_sign_up_edit);
        // Only one of the two panels is visible, but the save button is shared; onClick checks the
        // flag again to decide what it submits.
        if(flag==NEXT_STEP){
            nextRelative.setVisibility(View.VISIBLE);
            forgetPasswordRelative.setVisibility(View.GONE);
        }
        else if(flag==FORGET_PASSWORD){
            nextRelative.setVisibility(View.GONE);
            forgetPasswordRelative.setVisibility(View.VISIBLE);
            saveBtn.setText("保存");
        }
        mPop=new CustomPopupWindow(this);
        // Registers Glide as the image selector's loader, so the selector's picture grid is drawn
        // by Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(NextActivity.this).load(path).into(imageView);
            }
        });

    }
    /**
     * Set in onDestroy; the countdown loop checks it before each one-second sleep, so the thread
     * stops within about a second of the activity being destroyed.
     */
    public boolean isStop=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back:
                finish();
                break;
            case R.id.save_btn:
                // Fields are checked in the order phone, password, code; the first empty one shows
                // its own toast and nothing is sent.
                if(flag==FORGET_PASSWORD){
                    if(phoneEdt.getText().toString().trim().equals("")){
                        Toast.makeText(NextActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if(pwdEdt.getText().toString().trim().equals("")){
                        Toast.makeText(NextActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if(codeEdit.getText().toString().trim().equals("")){
                        Toast.makeText(NextActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Values are trimmed before sending, so input made only of spaces has already
                    // been rejected above.
                    Map<String,String> m=new HashMap<>();
                    m.put("phone",phoneEdt.getText().toString().trim());
                    m.put("password",pwdEdt.getText().toString().trim());
                    m.put("smsCode",codeEdit.getText().toString().trim());
                    presenter.postData(Url.UPDATE_USER,m,BaseBean.class,this);
                    // showView uses this flag to report the next non-avatar response as a password
                    // change and not as a code send, until a new code is asked for.
                    isUpdatePWD=true;

                    return;
                }
                // Profile mode: the checks for an uploaded avatar and a nickname happen inside
                // updateUserPicAndName.
                updateUserPicAndName(userIconPath);
                break;
            case R.id.user_icon_img://选择上传头像
                // The popup's buttons are rebuilt on every tap; clearing first keeps repeated taps
                // from stacking duplicate rows.
                mPop.mPopView.removeAllViews();
                Button photo=new Button(this);
                photo.setText("手机相册");
                photo.setBackgroundColor(Color.WHITE);
                mPop.mPopView.addView(photo);
                // Tags 1, 2 and 5 are read by bottonListener; 5 matches no case there, so the
                // cancel button only dismisses the popup.
                photo.setTag(1);
                photo.setOnClickListener(bottonListener);
                TextView lineText=new TextView(this);
                lineText.setBackgroundColor(Color.DKGRAY);
                // One-pixel divider between the album and camera buttons, with a 15-pixel grey gap
                // before the cancel button.
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
                lineText.setLayoutParams(p1);
                mPop.mPopView.addView(lineText);
                Button takePhoto=new Button(this);
                takePhoto.setText("拍照");
                takePhoto.setBackgroundColor(Color.WHITE);
                mPop.mPopView.addView(takePhoto);
                takePhoto.setTag(2);
                takePhoto.setOnClickListener(bottonListener);
                TextView lineText2=new TextView(this);
                lineText2.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_eee));
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 15);
                lineText2.setLayoutParams(p2);
                mPop.mPopView.addView(lineText2);
                Button cancle=new Button(this);
                cancle.setText("取消");
                cancle.setTextColor(Color.RED);
                cancle.setBackgroundColor(Color.WHITE);
                cancle.setTag(5);
                cancle.setOnClickListener(bottonListener);
                mPop.mPopView.addView(cancle);
                mPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.get_code_btn:
                // The button is disabled first, so further taps cannot start a second countdown
                // thread while one is running.
                codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_h));
                codeBtn.setEnabled(false);
                codeThread=new Thread(){
                    @Override
                    public void run() {
                        // Counts from 60 down to 0 with a one-second sleep before each step, so
                        // the button shows 60 after the first second and is enabled again at 0,
                        // about 61 seconds after the tap.
                        for(int i=60;i>=0;i--){
                            if(isStop){
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                                // Copied into a final local because the Runnable below must
                                // capture a value that does not change.
                                final int finalI = i;
                                // View updates are posted to the main thread, since this loop runs
                                // on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(finalI ==0){
                                            codeBtn.setBackground(getResources().getDrawable(R.drawable.login_code_bg_s));
                                            codeBtn.setText("获取动态密码");
                                            codeBtn.setEnabled(true);
                                        }else {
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

                // The countdown starts before the code request, so it runs whether or not sending
                // the code succeeds.
                codeThread.start();
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phoneEdt.getText().toString().trim());
                map.put("type", 1);
                presenter.getData(Url.GET_CODE, map, BaseBean.class, this);
                // Cleared so the reply to this request is reported as a code send rather than a
                // password change.
                isUpdatePWD=false;
                break;
            default:
                break;
        }
    }
    private View.OnClickListener bottonListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer by setTag and is unboxed here.
            int tag=(int)v.getTag();
            switch (tag){
                case 1:
                    // The album result comes back to onActivityResult under
                    // MineSettingFragment.REQUEST_LIST_CODE.
                    ISNav.getInstance().toListActivity(NextActivity.this, setPhotoConfig(), MineSettingFragment.REQUEST_LIST_CODE);
                    Toast.makeText(NextActivity.this,"相册",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The camera photo is cropped to a 1:1 square of 200 by 200 before it is
                    // returned under REQUEST_CAMERA_CODE.
                    ISCameraConfig config=new ISCameraConfig.Builder()
                            .needCrop(true).cropSize(1,1,200,200).build();
                    ISNav.getInstance().toCameraActivity(NextActivity.this, config,MineSettingFragment.REQUEST_CAMERA_CODE);

                    Toast.makeText(NextActivity.this,"拍照",Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every tag, so choosing album, camera or cancel each closes the popup.
            mPop.dismiss();
        }
    };
    /**
     * 显示图片选择参数
     */
    private ISListConfig setPhotoConfig() {

        // Single selection with at most one image and a 1:1 crop of 200 by 200, so
        // onActivityResult can take the first entry of the returned list.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.GRAY)
                // “确定”按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.mipmap.left_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .cropSize(1, 1, 200, 200)
                .needCrop(true)
                // 是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(1)
                .build();
        return config;
    }
    @Override
    public <T> void showView(T t) {
        // An avatar upload reply: its data is the server path, shown by prefixing Url.rootUrl and
        // stored for the profile save.
        if(t instanceof UpLoadPicBean){
            userIconPath=((UpLoadPicBean)t).getData();
            Toast.makeText(NextActivity.this,"头像上传成功",Toast.LENGTH_SHORT).show();
            // Clears the background of the takePhoto TextView field from the layout, not the popup
            // button of the same name.
            takePhoto.setBackground(null);
            Glide.with(this).load(Url.rootUrl+userIconPath).into(userIcon);

        }else {
            // Any other reply is a BaseBean; the flag check comes after isUpdatePWD, so in reset
            // mode the code-sent message appears only while no password save has been sent since
            // the last code request.
            if(isUpdatePWD){
                Toast.makeText(NextActivity.this, "修改成功", Toast.LENGTH_LONG).show();
            }else if(flag==FORGET_PASSWORD){
                Toast.makeText(NextActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(NextActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Profile mode: the save succeeded, so the stored user gets the uploaded picture
                // path and the trimmed nickname.
                User u=SharedPreUtil.getInstance().getUser();
                u.setUserPic(userIconPath);
                u.setUserName(username.getText().toString().trim());
                // The stored user keeps its id and token and takes the picture and nickname
                // before going to MainActivity.
                SharedPreUtil.getInstance().putUser(u);
                Toast.makeText(NextActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                // Finishing removes this screen, so Back from MainActivity does not return to the
                // profile form.
                finish();
            }
        }

    }

    @Override
    public void showError(String code, String error) {
        // The error code is ignored; only the message text is shown.
        Toast.makeText(NextActivity.this,error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        // Hides the progress indicator that updateUserPicAndName shows after sending the profile
        // save.
        canleProgress();
    }

    /**
     * 上传头像
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The camera hands back one path under "result", while the album hands back a list under
        // the same key, of which only the first entry is used.
        if (requestCode == MineSettingFragment.REQUEST_CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null){
                    String path=data.getStringExtra("result");
                    uploadPic(path);
                    LogUtil.logw("dev","拍照地址"+path);
                }
            }
        } else if (requestCode == MineSettingFragment.REQUEST_LIST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null){
                    String path=data.getStringArrayListExtra("result").get(0);
                    uploadPic(path);
                    LogUtil.logw("dev","选择图片地址="+path);
                }
            }
        }

    }
    /**
     * 上传头像图片
     *
     */
    public void uploadPic(String path) {

        // Sent as a file upload together with the stored user's id; the reply arrives in showView
        // as an UpLoadPicBean.
        Map<String, Object> map = new HashMap<>();
        map.put("file", new File(path));
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        presenter.postFile(Url.UPLOAD_ICON,map, UpLoadPicBean.class,this);
    }

    /**
     * 更新用户信息头像数据
     */
    private void updateUserPicAndName(String pic) {
        // The checks read the field, and the only caller passes that same field as pic.
        if(userIconPath==null||userIconPath.equals("")){
            Toast.makeText(NextActivity.this, "请上传头像", Toast.LENGTH_LONG).show();
            return;
        }
        if(username.getText().toString().trim().equals("")){
            Toast.makeText(NextActivity.this, "请输入昵称", Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("picUrl", pic);
        map.put("nickname", username.getText().toString().trim());
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        // The profile save goes through getData, and its reply reaches the final else branch of
        // showView.
        presenter.getData(Url.UPDATE_USER, map, BaseBean.class, this);
        showProgress(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread from posting more updates after the activity is gone.
        isStop=true;
    }
}
