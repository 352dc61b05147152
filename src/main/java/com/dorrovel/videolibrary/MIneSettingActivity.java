/*
 * Hosts one of three fragments (settings, collection or feedback), chosen by the integer extra
 * `FRAGMENT_TAG` (1, 2 or 3) and added to `R.id.content` on the back stack. The title bar's back
 * control and the hardware Back key both call `removeFragment`. That method pops a fragment while
 * more than one entry remains, and otherwise finishes the activity. Image results from the camera
 * or album are forwarded to the settings fragment for upload.
 */
package com.dorrovel.videolibrary;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.fragment.CollectFragment;
import com.dorrovel.videolibrary.fragment.FeedbackFragment;
import com.dorrovel.videolibrary.fragment.MineSettingFragment;
import com.dorrovel.videolibrary.fragment.PasswordAndNameFragment;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.view.BaseTitleBar;

public class MIneSettingActivity extends BaseActivity implements View.OnClickListener {
    public static String FRAGMENT_TAG = "FRAGMENT_TAG";
    public BaseTitleBar titleBar;
    public MineSettingFragment mineSettingFragment;
    private CollectFragment collectFragment;
    private FeedbackFragment feedbackFragment;
    private String fragmentTag;
    private int tag;
    public int nameAndPassWrod;
    public PasswordAndNameFragment passwordAndNameFragment;

    @Override
    protected int setViewID() {
        // Defaults to -1 when the extra is missing; no case in `initView` matches that value, so
        // no fragment is added and the first Back finishes the activity.
        tag = getIntent().getIntExtra(FRAGMENT_TAG, -1);
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleBar) rootView.findViewById(R.id.base_title_bar);
        titleBar.setLeftBackListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each case sets the title, adds its fragment under a fixed tag, records a back-stack
        // entry with the same name and commits. The null and non-null branches add the fragment in
        // the same way.
        switch (tag) {
            case 1: //设置
                titleBar.setTitleName(getString(R.string.mine_setting_fragment));
                if (mineSettingFragment == null) {
                    mineSettingFragment = new MineSettingFragment();
                    transaction.add(R.id.content, mineSettingFragment, "mineSettingFragment");
                    transaction.addToBackStack("mineSettingFragment");
                } else {
                    transaction.add(R.id.content, mineSettingFragment, "mineSettingFragment");
                    transaction.addToBackStack("mineSettingFragment");
                }
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case 2:
                titleBar.setTitleName(getString(R.string.fragment_collect));
                if (collectFragment == null) {
                    collectFragment = new CollectFragment();
                    transaction.add(R.id.content, collectFragment, "collectFragment");
                    transaction.addToBackStack("collectFragment");
                } else {
                    transaction.add(R.id.content, collectFragment, "collectFragment");
                    transaction.addToBackStack("collectFragment");
                }
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case 3:
                titleBar.setTitleName(getString(R.string.fragment_faq));
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                    transaction.add(R.id.content, feedbackFragment, "feedbackFragment");
                    transaction.addToBackStack("feedbackFragment");
                } else {
                    transaction.add(R.id.content, feedbackFragment, "feedbackFragment");
                    transaction.addToBackStack("feedbackFragment");
                }
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are defined by `MineSettingFragment`. The camera returns one path
        // under `result`, while the album returns a list under the same key, from which only the
        // first entry is used. Nothing is uploaded unless the settings fragment exists.
        if (requestCode == MineSettingFragment.REQUEST_CAMERA_CODE) { //相机拍摄
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("result");


                if (mineSettingFragment != null) {
                    mineSettingFragment.uploadPic(path);
                }
                LogUtil.logw("applog", "拍照地址" + path);
            }
        } else if (requestCode == MineSettingFragment.REQUEST_LIST_CODE) { //相册
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringArrayListExtra("result").get(0);

                if (mineSettingFragment != null) {
                    mineSettingFragment.uploadPic(path);
                }
                LogUtil.logw("applog", "选择图片地址=" + path);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_relative:
                removeFragment();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Back press is consumed here, so leaving the activity happens only through
        // `finish()` in `removeFragment`.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void removeFragment() {
        // A single remaining entry is the fragment added in `initView`; popping it would leave an
        // empty container, so the activity finishes instead. Example: with two entries, one is
        // popped, the count drops to 1, and entry 0 becomes the top.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
            // Reads the name of the new top entry after the synchronous pop, then hides the right
            // text and sets a fixed title, whichever fragment is now showing.
            FragmentManager.BackStackEntry backStack = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            fragmentTag = backStack.getName();
            titleBar.rightTv.setVisibility(View.GONE);
            titleBar.setTitleName("个人资料");

        } else {
            finish();
        }
    }
}
