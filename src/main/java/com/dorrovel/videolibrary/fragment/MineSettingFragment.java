/*
 * Shows the signed-in user's avatar, nickname and gender, taken from the locally stored User, and
 * lets the user change them, change the password or sign out. Taps on the rows either open a
 * bottom popup menu, which is reused for each menu, or push PasswordAndNameFragment onto the
 * activity's back stack. Menu choices either launch the ISNav gallery or camera screen, or send an
 * update request through the presenter. Each update request records in changType what it changed.
 * When the reply arrives, showView reads that flag to decide which broadcast to send, then writes
 * the new values back to the stored User.
 */
package com.dorrovel.videolibrary.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrovel.videolibrary.LoginActivity;
import com.dorrovel.videolibrary.MIneSettingActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.bean.BaseBean;
import com.dorrovel.videolibrary.bean.UpLoadPicBean;
import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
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

public class MineSettingFragment extends BaseFragment implements View.OnClickListener, LoadDataContract.View {
    /**
     * Request codes for the gallery picker and the camera screen, passed to ISNav when each one is
     * launched.
     */
    public static final int REQUEST_CAMERA_CODE = 201;
    public static final int REQUEST_LIST_CODE = 202;
    private MIneSettingActivity activity;
    private CircleImageView iconImage;
    private FragmentManager manager;
    private RelativeLayout nameRe;
    private RelativeLayout genderRe;
    private RelativeLayout passwordRe;
    private Button quitBtn;
    private CustomPopupWindow mPop;
    private TextView genderTv;
    /**
     * Gender code as kept in the stored User: 0 is shown as 女 and 1 as 男; any other value leaves
     * the label unchanged.
     */
    private int gender;
    /**
     * Server-relative path of the avatar; Url.rootUrl is put in front of it whenever it is loaded.
     */
    private String userIconPath;
    private TextView userNameTv;
    private String userName;
    LoadDataContract.Presenter presenter;
    /**
     * Marks what the outstanding UPDATE_USER request changed: 0 for gender, 1 for nickname, 2 for
     * avatar. showView reads it to choose the broadcast.
     */
    public int changType;
    /**
     * Set to true once a nickname or avatar update succeeds; nothing in this class sets them back
     * to false.
     */
    public boolean isUserNameChange ;
    public boolean isUserPicChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MIneSettingActivity, whose fragment manager, title bar
        // and shared fragment fields are used below.
        activity = (MIneSettingActivity) context;
        manager = activity.getSupportFragmentManager();
    }

    @Override
    public int setViewID() {
        // The presenter is created together with the layout id. Every update call below goes
        // through it, and its replies come back to showView or showError.
        presenter = new LoadDataPresenter(this);
        return R.layout.fragment_mine_setting;
    }

    @Override
    public void initView() {
        iconImage = (CircleImageView) rootView.findViewById(R.id.icon_image);
        nameRe = (RelativeLayout) rootView.findViewById(R.id.name_relative);
        genderRe = (RelativeLayout) rootView.findViewById(R.id.gender_relative);
        passwordRe = (RelativeLayout) rootView.findViewById(R.id.password_relative);
        quitBtn = (Button) rootView.findViewById(R.id.quit_btn);
        genderTv = (TextView) rootView.findViewById(R.id.gender_tv);
        userNameTv= (TextView) rootView.findViewById(R.id.user_name_tv);
        mPop = new CustomPopupWindow(activity);
        // Registers a Glide-backed loader with the ISNav singleton, so the picker screens opened
        // from the popup can draw their images.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    @Override
    public void setListener() {
        iconImage.setOnClickListener(this);
        nameRe.setOnClickListener(this);
        genderRe.setOnClickListener(this);
        passwordRe.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The starting values come from the locally stored User, not from a server request.
        gender= SharedPreUtil.getInstance().getUser().getGender();
        userIconPath=SharedPreUtil.getInstance().getUser().getUserPic();
        userName=SharedPreUtil.getInstance().getUser().getUserName();
        if (gender==0){
            genderTv.setText("女");
        }else if (gender==1){
            genderTv.setText("男");
        }
        // The stored path is relative, so it is appended to Url.rootUrl; if loading fails, the
        // default_pic placeholder is shown.
        Glide.with(activity).load(Url.rootUrl+userIconPath).error(R.mipmap.default_pic).into(iconImage);
        userNameTv.setText(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_image:
                // The same popup instance serves both the photo menu and the gender menu, so its
                // container is emptied before the new buttons are added.
                mPop.mPopView.removeAllViews();
                Button photo = new Button(activity);
                photo.setText("手机相册");
                photo.setBackgroundColor(Color.WHITE);
                mPop.mPopView.addView(photo);
                // The tags 1, 2 and 5 set on these buttons pick the branch in bottonListener.
                photo.setTag(1);
                photo.setOnClickListener(bottonListener);
                TextView lineText = new TextView(activity);
                lineText.setBackgroundColor(Color.DKGRAY);
                // A 1-pixel divider line; LinearLayout.LayoutParams heights are given in pixels.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineText.setLayoutParams(lineParams);
                mPop.mPopView.addView(lineText);
                Button takePhoto = new Button(activity);
                takePhoto.setText("拍照");
                takePhoto.setBackgroundColor(Color.WHITE);
                mPop.mPopView.addView(takePhoto);
                takePhoto.setTag(2);
                takePhoto.setOnClickListener(bottonListener);
                TextView lineText2 = new TextView(activity);
                lineText2.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_eee));
                // A thicker 15-pixel gray gap separates the cancel button from the two choices.
                LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15);
                lineText2.setLayoutParams(lineParams2);
                mPop.mPopView.addView(lineText2);
                Button cancle = new Button(activity);
                cancle.setText("取消");
                cancle.setTextColor(Color.RED);
                cancle.setBackgroundColor(Color.WHITE);
                cancle.setTag(5);
                cancle.setOnClickListener(bottonListener);
                mPop.mPopView.addView(cancle);
                mPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.name_relative:
                gotoFragment(1, "修改昵称");
                break;
            case R.id.password_relative:
                gotoFragment(2, "修改密码");
                break;
            case R.id.quit_btn:
                // Signing out stores a fresh User in place of the current one, then closes this
                // screen and opens LoginActivity.
                User user=new User();
                SharedPreUtil.getInstance().putUser(user);
                activity.finish();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            case R.id.gender_relative:
                mPop.mPopView.removeAllViews();
                Button man = new Button(activity);
                man.setText("男");
                man.setBackgroundColor(Color.WHITE);
                // Tags 3 and 4 map to gender codes 1 and 0 in bottonListener.
                man.setTag(3);
                man.setOnClickListener(bottonListener);
                mPop.mPopView.addView(man);
                TextView line = new TextView(activity);
                line.setBackgroundColor(Color.DKGRAY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(params);
                mPop.mPopView.addView(line);
                Button woman = new Button(activity);
                woman.setText("女");
                woman.setBackgroundColor(Color.WHITE);
                woman.setTag(4);
                woman.setOnClickListener(bottonListener);
                mPop.mPopView.addView(woman);
                mPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * One handler serves every popup button and is keyed by the integer tag set on each. Tag 5,
     * the cancel button, matches no case, so it only dismisses the popup, as every tag does at the
     * end.
     */
    private View.OnClickListener bottonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            switch (tag) {
                case 1:
                    ISNav.getInstance().toListActivity(activity, setPhotoConfig(), REQUEST_LIST_CODE);
                    break;
                case 2:
                    // The camera result is cropped to a 1:1 aspect ratio with a 200 by 200 output,
                    // the same as the gallery path.
                    ISCameraConfig config =
                            new ISCameraConfig
                                    .Builder()
                                    .needCrop(true)
                                    .cropSize(1, 1, 200, 200)
                                    .build();
                    ISNav.getInstance().toCameraActivity(activity, config, REQUEST_CAMERA_CODE);
                    break;
                case 3:
                    // The gender field holds the chosen code. updateUserUI shows and stores it
                    // once the server accepts the change, and showError resets it otherwise.
                    updataGender(1);
                    gender=1;
                    break;
                case 4:
                    gender=0;
                    updataGender(0);
                    break;
            }
            mPop.dismiss();
        }
    };

    /**
     * Opens the editor in nickname mode (i = 1) or password mode (i = 2). The mode is left in
     * activity.nameAndPassWrod for PasswordAndNameFragment to read, and one editor instance is
     * kept on the activity and reused. Adding it over R.id.content with a back-stack entry lets
     * Back return to this screen.
     */
    private void gotoFragment(int i, String name) {
        activity.titleBar.setTitleName(name);
        activity.nameAndPassWrod = i;
        FragmentTransaction transaction = manager.beginTransaction();
        if (activity.passwordAndNameFragment == null) {
            activity.passwordAndNameFragment = new PasswordAndNameFragment();
        }
        transaction.add(R.id.content, activity.passwordAndNameFragment, "passwordAndNameFragment");
        transaction.addToBackStack("passwordAndNameFragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Gallery picker settings: exactly one image, no camera tile, cropped to a 1:1 aspect ratio at
     * 200 by 200.
     */
    private ISListConfig setPhotoConfig() {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.mipmap.left_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .cropSize(1, 1, 200, 200)
                .needCrop(true)
                .needCamera(false)
                .maxNum(1)
                .build();
        return config;
    }

    /**
     * First step of an avatar change: posts the image file and the user id to UPLOAD_ICON. The
     * reply reaches showView as an UpLoadPicBean carrying the server path, which starts
     * updateUserPic.
     */
    public void uploadPic(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("file", new File(path));
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        presenter.postFile(Url.UPLOAD_ICON, map, UpLoadPicBean.class, activity);
    }

    /**
     * Second step of an avatar change: saves the uploaded path on the user record and sets
     * changType to 2.
     */
    private void updateUserPic(String pic) {
        Map<String, Object> map = new HashMap<>();
        map.put("picUrl", pic);
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        presenter.getData(Url.UPDATE_USER, map, BaseBean.class, activity);
        changType=2;
    }

    /**
     * Sends the new gender code and sets changType to 0, so a successful reply refreshes the
     * screen without sending any broadcast.
     */
    private void updataGender(int gerder){
        Map<String,Object> map=new HashMap<>();
        map.put("gender",gerder);
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        presenter.getData(Url.UPDATE_USER, map, BaseBean.class, activity);
        changType=0;
    }

    /**
     * The name is kept in userName before the request, so that updateUserUI can apply it when the
     * reply succeeds.
     */
    public void updataUserName(String name){
        userName=name;
        Map<String,Object> map=new HashMap<>();
        map.put("nickname",name);
        map.put("id", SharedPreUtil.getInstance().getUser().getUserId());
        presenter.getData(Url.UPDATE_USER, map, BaseBean.class, activity);
        changType=1;
    }
    @Override
    public <T> void showView(T t) {
        // An upload reply only chains into the user update, while a BaseBean reply means an
        // UPDATE_USER call succeeded. For example, an avatar change gives an UpLoadPicBean, then
        // updateUserPic runs, then a BaseBean arrives with changType 2, which sends USE_PIC_CHANGE
        // and refreshes the screen.
        if (t instanceof UpLoadPicBean) {
            userIconPath=((UpLoadPicBean) t).getData();
            updateUserPic(userIconPath);
        } else if (t instanceof BaseBean) {
            if (changType==1){
                isUserNameChange=true;
                activity.sendBroadcast(new Intent("USE_NAME_CHANGE"));
            }else if (changType==2){
                activity.sendBroadcast(new Intent("USE_PIC_CHANGE"));
                isUserPicChange=true;
            }
            updateUserUI();
        }
    }
    /**
     * Refreshes the labels and the avatar from the fields, then copies the fields into the stored
     * User, so later reads through SharedPreUtil see the change.
     */
    private void updateUserUI(){
        if (gender==0){
            genderTv.setText("女");
        }else if (gender==1){
            genderTv.setText("男");
        }
        Glide.with(activity).load(Url.rootUrl+userIconPath).into(iconImage);
        userNameTv.setText(userName);
        User user=SharedPreUtil.getInstance().getUser();
        user.setUserPic(userIconPath);
        user.setUserName(userName);
        user.setGender(gender);
        SharedPreUtil.getInstance().putUser(user);
    }
    @Override
    public void showError(String code, String error) {
        // The refused change is dropped: the fields go back to the stored user.
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        gender= SharedPreUtil.getInstance().getUser().getGender();
        userIconPath=SharedPreUtil.getInstance().getUser().getUserPic();
        userName=SharedPreUtil.getInstance().getUser().getUserName();
    }

    /**
     * Left empty: this fragment never shows a progress indicator, so there is nothing to hide.
     */
    @Override
    public void finishedLoad() {

    }

}
