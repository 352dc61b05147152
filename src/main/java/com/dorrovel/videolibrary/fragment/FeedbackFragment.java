/*
 * Collects a feedback message and a phone number and posts them, with the stored user name, when
 * the title bar's "提交" action is tapped. The presenter is created in setListener and reports back
 * through showView on success, showError on failure and finishedLoad to hide the progress shown at
 * submit. A successful post shows a confirmation dialog whose button removes this fragment from
 * the hosting settings activity.
 */
package com.dorrovel.videolibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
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

public class FeedbackFragment extends BaseFragment implements View.OnClickListener,
        LoadDataContract.View {

    MIneSettingActivity activity;
    LoadDataContract.Presenter presenter;
    private EditText messageEdit;
    private EditText phoneEdit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties the fragment to MIneSettingActivity, whose title bar and removeFragment
        // are used below.
        activity = (MIneSettingActivity) context;
    }

    @Override
    public int setViewID() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void setListener() {
        presenter = new LoadDataPresenter(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_edit);
        messageEdit = (EditText) rootView.findViewById(R.id.message_edit);
        // Registers this fragment as the click listener for the title bar's right text, which
        // onClick matches by the right_tv id.
        activity.titleBar.setRightTv("提交", this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                // The message is checked before the phone, so with both empty only the message
                // prompt appears; whitespace-only input passes, since only the exact empty string
                // is rejected.
                if (messageEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请写入意见", Toast.LENGTH_SHORT).show();
                } else {
                    if (phoneEdit.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("nickname", SharedPreUtil.getInstance().getUser().getUserName());
                        map.put("phone", phoneEdit.getText().toString());
                        map.put("content", messageEdit.getText().toString());
                        presenter.postData(Url.FEEDBACK, map, BaseBean.class, activity);
                        // The progress is shown after the post is issued and cleared in
                        // finishedLoad.
                        showProgress(getActivity());
                        Utils.hideSoftInput(getActivity(), rootView);
                    }
                }
                break;
        }
    }

    @Override
    public <T> void showView(T t) {
        new AlertDialog.Builder(activity)
                .setTitle("提示").setMessage("提交成功")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closes the feedback screen once the user acknowledges success.
                        activity.removeFragment();
                    }
                }).create()
                .show();
    }

    @Override
    public void showError(String code, String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        canleProgress();
    }
}
