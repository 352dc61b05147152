/*
 * Shows the signed-in user's avatar and name from stored preferences and turns taps on its rows
 * into navigation. The collect row, the opinion row and the avatar each open the settings activity
 * with a different FRAGMENT_TAG value. The FAQ row offers to call the number shown in faqTv after
 * a confirmation dialog.
 */
package com.dorrovel.videolibrary.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrovel.videolibrary.MIneSettingActivity;
import com.dorrovel.videolibrary.MainActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mineCollect;
    private RelativeLayout mineOpinion;

    private RelativeLayout mineFaqPhone;
    public CircleImageView mineIcon;
    private MainActivity activity;
    public TextView nameTv;
    public TextView faqTv;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity, which is then used as the context for
        // Glide, dialogs and activity starts.
        activity = (MainActivity) context;
    }

    @Override
    public int setViewID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        mineCollect  = (RelativeLayout) rootView.findViewById(R.id.mine_collect_relative);
        mineOpinion = (RelativeLayout) rootView.findViewById(R.id.mine_opinion_relative);
        mineFaqPhone = (RelativeLayout) rootView.findViewById(R.id.mine_faq_relative);
        mineIcon = (CircleImageView) rootView.findViewById(R.id.mine_icon);
        nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        faqTv = (TextView) rootView.findViewById(R.id.faq_tv);

        // Each field is set only when stored; the avatar path is prefixed with Url.rootUrl, and
        // default_pic is shown if Glide fails to load it.
        if(SharedPreUtil.getInstance().getUser().getUserPic()!=null){
            Glide.with(activity).load(Url.rootUrl+SharedPreUtil.getInstance().getUser().getUserPic())
                    .error(R.mipmap.default_pic)
                    .into(mineIcon);
        }
        if(SharedPreUtil.getInstance().getUser().getUserName()!= null){
            nameTv.setText(SharedPreUtil.getInstance().getUser().getUserName());
        }

    }

    @Override
    public void setListener() {
        mineCollect.setOnClickListener(this);
        mineOpinion.setOnClickListener(this);
        mineFaqPhone.setOnClickListener(this);
        // The avatar is clickable too and opens settings page 1.
        mineIcon.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // FRAGMENT_TAG picks the page the settings activity opens: 2 here, 3 for opinion and 1
            // for the avatar.
            case R.id.mine_collect_relative:
                Intent intent = new Intent(activity,MIneSettingActivity.class);
                intent.putExtra(MIneSettingActivity.FRAGMENT_TAG,2);
                activity.startActivity(intent);
                break;

            case R.id.mine_opinion_relative:
                Intent intent1 = new Intent(activity,MIneSettingActivity.class);
                intent1.putExtra(MIneSettingActivity.FRAGMENT_TAG,3);
                activity.startActivity(intent1);
                break;
            case R.id.mine_faq_relative:
                // The number dialled is whatever faqTv displays, trimmed, so changing that text
                // changes the number called.
                final String phone = faqTv.getText().toString().trim();
                new AlertDialog.Builder(activity)
                        .setMessage("是否拨打客服电话" + phone)
                        .setTitle("提示")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call without a dialer step. It needs the
                                // CALL_PHONE permission, so until it is granted it is asked for
                                // and the next confirm calls.
                                Intent intent = new Intent(Intent.ACTION_CALL,Uri
                                        .parse("tel:"+phone));
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // The request goes through the activity, so its result, keyed
                                    // by request code 1, arrives in the activity rather than in
                                    // this fragment.
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                } else {
                                    activity.startActivity(intent);
                                }
                                // Dismissed on both branches, so the dialog closes whether or not
                                // the call started.
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.mine_icon:
                Intent intent2 = new Intent(activity,MIneSettingActivity.class);
                intent2.putExtra(MIneSettingActivity.FRAGMENT_TAG,1);
                activity.startActivity(intent2);
                break;
        }
    }
}
