/*
 * Builds the home screen from one list request: loadData asks the presenter for the home video
 * list, showView takes the parsed result, and showUI rebuilds the container with a looping image
 * banner followed by one card per video group. Each card has three sections of up to two tiles. A
 * section's "more" icon opens a list activity for that group and content type. A tile either plays
 * a video already recorded in the download history table or opens a confirm dialog. Confirming
 * fetches a download address on a worker thread and passes the outcome to a Handler, which
 * broadcasts a download request. The tapped tile's details sit in fields shared by the tile
 * listener, the dialog's click handler and the Handler, so a tile tap must come before a confirm.
 */
package com.dorrovel.videolibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ymex.widget.banner.Banner;
import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fi.peps.util.SourceUtil;
import com.dorrovel.videolibrary.MainActivity;
import com.dorrovel.videolibrary.MoreVideosActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.VideoPlayActivity;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.bean.BanneModel;
import com.dorrovel.videolibrary.bean.HomeVideoListBean;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.transformer.GallyPageTransformer;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.Md5Util;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.view.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements the presenter's view contract (showView, showError, finishedLoad) and is also the
 * click listener for the download dialog's confirm and cancel buttons.
 */
public class HomeFragment extends BaseFragment implements LoadDataContract.View, View.OnClickListener {

    /**
     * Host activity, set in onAttach and used as the Context for inflation, Glide loads and
     * starting activities.
     */
    private MainActivity activity;

    /**
     * Container that showUI clears and refills on every result; looked up in initView.
     */
    private LinearLayout homeListView;
    /**
     * Created in setViewID rather than in a constructor, so loadData depends on setViewID having
     * run first.
     */
    private LoadDataPresenter presenter;
    /**
     * Latest parsed response, replaced on each showView and read throughout showUI.
     */
    private HomeVideoListBean homeVideoListBean;
    /**
     * Dialog for the most recently tapped tile that has no history row; the cancel button and the
     * Handler close it.
     */
    private AlertDialog dialog;



    @Override
    public int setViewID() {
        // The presenter gets this fragment as its view, so results come back through showView and
        // finishedLoad.
        presenter = new LoadDataPresenter(this);
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        this.activity = (MainActivity) context;
    }

    @Override
    public void initView() {
        // rootView comes from the base class and must already be inflated when this runs.
        homeListView = (LinearLayout) rootView.findViewById(R.id.home_list_view);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {
        // No request parameters are passed; the class argument tells the presenter which type to
        // parse the response into, and that object arrives in showView.
        presenter.getData(Url.HOME_VIDEO_URL,null,HomeVideoListBean.class,getContext());
    }

    @Override
    public <T> void showView(T t) {

        // Unchecked cast: any object other than a HomeVideoListBean throws ClassCastException
        // here.
        homeVideoListBean = (HomeVideoListBean) t;
        showUI();

    }

    /**
     * dp 转 px
     **/
    public static int dip2px(float dpValue) {
        // Uses the system display metrics rather than the fragment's resources and truncates the
        // result; for example, 15 dp at density 1.5 is 22.5 px, which becomes 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Pads the banner's pager so the neighbouring pages show at its sides, and sets the gap
     * between pages.
     */
    public static void marginSide(Banner banner){
        int paddlr = dip2px(20);// 左右内边距
        int paddtb = dip2px(10); // 上下内边距
        banner.getPageView().setPadding(paddlr,paddtb,paddlr,paddtb);
        banner.getPageView().setPageMargin(dip2px(15)); //item间隔
        banner.getPageView().setClipToPadding(false); //继续显示padding外的item
    }

    private void showUI(){

        // Only each roll picture's URL is copied into a banner model; the banner binds its pages
        // from this list.
        List<BanneModel> list = new ArrayList<>();
        for (int i = 0; i < homeVideoListBean.getData().getRollPicList().size(); i++) {
            BanneModel banneModel = new BanneModel();
            banneModel.setUrl(homeVideoListBean.getData().getRollPicList().get(i).getPicUrl());
            list.add(banneModel);
        }



        // Clearing first makes a repeated showView replace the banner and cards instead of
        // appending a second set.
        homeListView.removeAllViews();

        // Passing the container with attachToRoot false gives the layout its parent's layout
        // params without attaching it; it is added explicitly after binding.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.banner_layout, homeListView, false);
        Banner banner = (Banner) frameLayout.findViewById(R.id.banner);

        marginSide(banner);

        banner.setLoop(true);// 轮播

        marginSide(banner); //边距

        // Each page loads its image with Glide, fit-centred with a corner radius of 1; the
        // listener only logs failures.
        banner.setPageTransformer(new GallyPageTransformer()).bindView(new BindViewCallBack<AppCompatImageView, BanneModel>() {
            @Override
            public void bindView(AppCompatImageView view, BanneModel data, int position) {
                Glide.with(activity).load(data.getUrl())
                        .fitCenter()
                        .transform(new GlideRoundTransform(activity,1))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Log.e("meng",e.toString());
                                // Returning false lets Glide carry on with its default failure
                                // handling.
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false leaves Glide to put the drawable on the view
                                // itself.
                                return false;
                            }
                        }).into(view);

            }
        }).setOnClickBannerListener(new OnClickBannerListener<AppCompatImageView, BanneModel>() {
            // Banner taps are accepted but do nothing.
            @Override
            public void onClickBanner(AppCompatImageView view, BanneModel data, int position) {
            }
        }).execute(list);
        // Added before the cards so the banner stays at the top of the container.
        homeListView.addView(frameLayout);



        // One card per video group; each card holds the read, explain and write sections in that
        // order.
        for (int i = 0; i < homeVideoListBean.getData().getVideoList().size(); i++) {
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_home_list_layout,homeListView,false);

            TextView titleQi = (TextView) linearLayout.findViewById(R.id.title_qi);
            titleQi.setText(homeVideoListBean.getData().getVideoList().get(i).getSumNumName());



            // 更多
            ImageView songdu_image = (ImageView) linearLayout.findViewById(R.id.songdu_image_more);
            ImageView jiangjie_image = (ImageView) linearLayout.findViewById(R.id.jiangjie_image_more);
            ImageView shuxie_image = (ImageView) linearLayout.findViewById(R.id.shuxie_image_more);

            // Each "more" button gets its own Holder. contentType is 1 for reading, 2 for
            // explanation and 3 for writing, matching the comments on the three card sections
            // below.
            Holder holder = new Holder();
            // The group number is stored in each tag, so the shared listener reads it from the
            // tapped view instead of capturing the loop index.
            holder.sumNum = homeVideoListBean.getData().getVideoList().get(i).getSumNum();
            holder.contentType = 1;
            songdu_image.setTag(holder);

            Holder holder2 = new Holder();
            holder2.sumNum = homeVideoListBean.getData().getVideoList().get(i).getSumNum();
            holder2.contentType = 2;
            jiangjie_image.setTag(holder2);

            Holder holder3 = new Holder();
            holder3.sumNum = homeVideoListBean.getData().getVideoList().get(i).getSumNum();
            holder3.contentType = 3;
            shuxie_image.setTag(holder3);

            // All three icons share one listener, which tells them apart only by the Holder in
            // each tag.
            songdu_image.setOnClickListener(moreListener);
            jiangjie_image.setOnClickListener(moreListener);
            shuxie_image.setOnClickListener(moreListener);


        // Section containers; each one receives a single two-tile row below.
        LinearLayout songduLinear = (LinearLayout) linearLayout.findViewById(R.id.songdu_lineear);
        LinearLayout jiangjieLinear = (LinearLayout) linearLayout.findViewById(R.id.jian_jie_lineear);
        LinearLayout shuxieLinear = (LinearLayout) linearLayout.findViewById(R.id.shuxie_lineear);



        // 朗读
        // 第一个item
        LinearLayout songdu1Linear = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_home_layout,songduLinear,false);
        // Only entries 0 and 1 of the read list are ever shown. With an empty list the body never
        // runs, so the row is added with no text, image or click listener set.
        for (int j = 0; j < homeVideoListBean.getData().getVideoList().get(i).getReadList().size(); j++) {
            RelativeLayout relativeLayout1 = (RelativeLayout) songdu1Linear.findViewById(R.id.relative1);
            RelativeLayout relativeLayout2 = (RelativeLayout) songdu1Linear.findViewById(R.id.relative2);
            ImageView imageView1 = (ImageView) songdu1Linear.findViewById(R.id.itemt_image1);
            ImageView imageView2 = (ImageView) songdu1Linear.findViewById(R.id.itemt_image2);
            TextView titleTv1 = (TextView) songdu1Linear.findViewById(R.id.item_title1);
            TextView titleTv2 = (TextView) songdu1Linear.findViewById(R.id.item_title2);
            TextView contentTv1 = (TextView) songdu1Linear.findViewById(R.id.item_content1);
            TextView contentTv2 = (TextView) songdu1Linear.findViewById(R.id.item_content2);


            // The first tile's text is made visible and the entry is stored as its tag so
            // imageListener can read the download details from it.
            if (homeVideoListBean.getData().getVideoList().get(i).getReadList().size() >=1){
                titleTv1.setVisibility(View.VISIBLE);
                contentTv1.setVisibility(View.VISIBLE);
                titleTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(0).getTitle());
                contentTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(0).getDescription());
                // Centre-cropped with a corner radius of 8; a failed load shows default_pic.
                Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(0).getPicUrl())
                        .centerCrop()
                        .transform(new GlideRoundTransform(activity,8))
                        .error(R.mipmap.default_pic)
                        .into(imageView1);
                relativeLayout1.setTag(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(0));
                relativeLayout1.setOnClickListener(imageListener);
            }

            // The second tile is bound only with two or more entries; with exactly one entry it
            // keeps its layout defaults and gets no click listener.
            if (homeVideoListBean.getData().getVideoList().get(i).getReadList().size() >= 2){
                titleTv2.setVisibility(View.VISIBLE);
                contentTv2.setVisibility(View.VISIBLE);
                titleTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(1).getTitle());
                contentTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(1).getDescription());
                Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(1).getPicUrl())
                        .centerCrop()
                        .transform(new GlideRoundTransform(activity,8))
                        .error(R.mipmap.default_pic)
                        .into(imageView2);
                relativeLayout2.setTag(homeVideoListBean.getData().getVideoList().get(i).getReadList().get(1));
                relativeLayout2.setOnClickListener(imageListener);

            }
        }

            // The row is added after binding, so it appears with its text already set.
            songduLinear.addView(songdu1Linear);



        // 讲解
        // 第二个item
            LinearLayout jiangjie2Linear = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_home_layout,songduLinear,false);
            // Mirrors the read section using the explain list; the row is inflated against
            // songduLinear only for layout params and is attached to jiangjieLinear.
            for (int k = 0; k < homeVideoListBean.getData().getVideoList().get(i).getExplainList().size(); k++) {
                RelativeLayout relativeLayout1 = (RelativeLayout) jiangjie2Linear.findViewById(R.id.relative1);
                RelativeLayout relativeLayout2 = (RelativeLayout) jiangjie2Linear.findViewById(R.id.relative2);
                ImageView imageView1 = (ImageView) jiangjie2Linear.findViewById(R.id.itemt_image1);
                ImageView imageView2 = (ImageView) jiangjie2Linear.findViewById(R.id.itemt_image2);
                TextView titleTv1 = (TextView) jiangjie2Linear.findViewById(R.id.item_title1);
                TextView titleTv2 = (TextView) jiangjie2Linear.findViewById(R.id.item_title2);
                TextView contentTv1 = (TextView) jiangjie2Linear.findViewById(R.id.item_content1);
                TextView contentTv2 = (TextView) jiangjie2Linear.findViewById(R.id.item_content2);


                if (homeVideoListBean.getData().getVideoList().get(i).getExplainList().size() >=1){
                    titleTv1.setVisibility(View.VISIBLE);
                    contentTv1.setVisibility(View.VISIBLE);
                    titleTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(0).getTitle());
                    contentTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(0).getDescription());
                    Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(0).getPicUrl())
                            .centerCrop()
                            .transform(new GlideRoundTransform(activity,8))
                            .error(R.mipmap.default_pic)
                            .into(imageView1);
                    // The tag is the explain entry itself; imageListener reads its download URL,
                    // title, picture and id.
                    relativeLayout1.setTag(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(0));
                    relativeLayout1.setOnClickListener(imageListener);
                }

                if (homeVideoListBean.getData().getVideoList().get(i).getExplainList().size() >= 2){
                    titleTv2.setVisibility(View.VISIBLE);
                    contentTv2.setVisibility(View.VISIBLE);
                    titleTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(1).getTitle());
                    contentTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(1).getDescription());
                    Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(1).getPicUrl())
                            .centerCrop()
                            .transform(new GlideRoundTransform(activity,8))
                            .error(R.mipmap.default_pic)
                            .into(imageView2);
                    relativeLayout2.setTag(homeVideoListBean.getData().getVideoList().get(i).getExplainList().get(1));
                    relativeLayout2.setOnClickListener(imageListener);
                }
            }

            // Explain row attached to its own section container.
            jiangjieLinear.addView(jiangjie2Linear);


        // 书写
        // 第3个item
            LinearLayout shuxie3Linear = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_home_layout,songduLinear,false);
            // Same two-tile binding again, this time for the write list.
            for (int m = 0; m < homeVideoListBean.getData().getVideoList().get(i).getWriteList().size(); m++) {
                RelativeLayout relativeLayout1 = (RelativeLayout) shuxie3Linear.findViewById(R.id.relative1);
                RelativeLayout relativeLayout2 = (RelativeLayout) shuxie3Linear.findViewById(R.id.relative2);
                ImageView imageView1 = (ImageView) shuxie3Linear.findViewById(R.id.itemt_image1);
                ImageView imageView2 = (ImageView) shuxie3Linear.findViewById(R.id.itemt_image2);
                TextView titleTv1 = (TextView) shuxie3Linear.findViewById(R.id.item_title1);
                TextView titleTv2 = (TextView) shuxie3Linear.findViewById(R.id.item_title2);
                TextView contentTv1 = (TextView) shuxie3Linear.findViewById(R.id.item_content1);
                TextView contentTv2 = (TextView) shuxie3Linear.findViewById(R.id.item_content2);


                if (homeVideoListBean.getData().getVideoList().get(i).getWriteList().size() >=1){
                    titleTv1.setVisibility(View.VISIBLE);
                    contentTv1.setVisibility(View.VISIBLE);
                    titleTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(0).getTitle());
                    contentTv1.setText(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(0).getDescription());
                    Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(0).getPicUrl())
                            .centerCrop()
                            .transform(new GlideRoundTransform(activity,8))
                            .error(R.mipmap.default_pic)
                            .into(imageView1);
                    relativeLayout1.setTag(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(0));
                    relativeLayout1.setOnClickListener(imageListener);
                }

                if (homeVideoListBean.getData().getVideoList().get(i).getWriteList().size() >= 2){
                    titleTv2.setVisibility(View.VISIBLE);
                    contentTv2.setVisibility(View.VISIBLE);
                    titleTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(1).getTitle());
                    contentTv2.setText(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(1).getDescription());
                    Glide.with(activity).load(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(1).getPicUrl())
                            .centerCrop()
                            .transform(new GlideRoundTransform(activity,8))
                            .error(R.mipmap.default_pic)
                            .into(imageView2);
                    relativeLayout2.setTag(homeVideoListBean.getData().getVideoList().get(i).getWriteList().get(1));
                    relativeLayout2.setOnClickListener(imageListener);
                }

            }

            // Write row attached to its section container.
            shuxieLinear.addView(shuxie3Linear);


            // The card is added only after all three sections are filled, placing it below the
            // banner and any earlier cards.
            homeListView.addView(linearLayout);
        }


    }

    /**
     * Small value pair carried in a view tag from showUI to moreListener: the group number and the
     * content type.
     */
    class Holder{
        int sumNum;
        int contentType;
    }

    @Override
    public void showError(String code, String error) {

    }

    @Override
    public void finishedLoad() {
        // Called by the presenter when a load ends; hands off to the base class's canleProgress.
        canleProgress();
    }


    /**
     * Reads the Holder from the tapped icon and opens MoreVideosActivity with contentType and
     * sumNum extras. A view without a Holder tag would throw here.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Holder holder = (Holder) v.getTag();

            Intent intent = new Intent(activity,MoreVideosActivity.class);
            intent.putExtra("contentType",holder.contentType);
            intent.putExtra("sumNum",holder.sumNum);
            activity.startActivity(intent);

        }
    };

    /**
     * Handles tile taps: it plays a video already in the download history, or opens the confirm
     * dialog that starts a download.
     */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HomeVideoListBean.DataBean.VideoListBean.ReadListBean readListBean = (HomeVideoListBean.DataBean.VideoListBean.ReadListBean) v.getTag();

            // A missing tag, or a null or empty download URL, shows an error toast instead of
            // querying the database.
            if (readListBean != null && readListBean.getDownloadUrl() != null && !readListBean.getDownloadUrl().equals("")){
                // Stored in fields because the dialog's confirm handler and the Handler read them
                // later, after this listener returns.
                sku = readListBean.getDownloadUrl();
                fileName = readListBean.getTitle();
                filePicUrl = readListBean.getPicUrl();
                videoId = String.valueOf(readListBean.getId());

                // The entry id is looked up in the download history; a matching row means the
                // video was already saved.
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                Cursor cursor = db.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " where video_id = ? ",new String[]{videoId});
                if (cursor.moveToFirst()) {
                    // Columns are read by position, index 5 as the sku and index 3 as the file
                    // path, so the table's column order must not change.
                    String filSku = cursor.getString(5);
                    String filePath = cursor.getString(3);
                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("filePath",filePath);
                    intent.putExtra("sku",filSku);
                    intent.putExtra("id",videoId);
                    activity.startActivity(intent);
                    // The cursor and the database are closed in both branches, each time after the
                    // last read from the cursor.
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();
                } else {
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();

                    // The dialog uses a custom layout, and the fragment itself handles both
                    // buttons in onClick.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LogUtil.logw("meng","视频id"+readListBean.getId());
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout,null,false);
                    TextView con = (TextView) view.findViewById(R.id.confirm_tv);
                    TextView can = (TextView) view.findViewById(R.id.cancel_tv);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    title.setText(fileName);
                    con.setOnClickListener(HomeFragment.this);
                    can.setOnClickListener(HomeFragment.this);
                    builder.setView(view);
                    dialog = builder.create();
                    // A transparent window background leaves only the custom layout's own shape
                    // visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }



            }else {
                Toast.makeText(activity,"下载地址出错！",Toast.LENGTH_LONG).show();
            }



        }
    };


    @Override
    public void onClick(View v) {
        // Only the two dialog buttons are routed here; other ids fall through the switch and do
        // nothing.
        switch (v.getId()){
            case R.id.cancel_tv:
                // Closes the dialog without starting any request.
                dialog.cancel();
                break;
            case R.id.confirm_tv:
                // The user key is read on the main thread and captured for the worker thread.
                String key = SharedPreUtil.getInstance().getUser().getPrimary();
                // A new UUID is made for each confirm; its uppercased string goes both into the
                // signature and into the request.
                final UUID uuid = UUID.randomUUID();

                // The signature is an MD5 of a fixed prefix plus the uppercased UUID, uppercased,
                // then hashed with MD5 again and uppercased.
                final String s = Md5Util.getNewMd5("ZHJDZYK" + String.valueOf(uuid).toUpperCase()).toUpperCase();
                final String sign = Md5Util.getNewMd5(s).toUpperCase();

                // Local copy of the field, so the worker thread uses the sku as it was at confirm
                // time.
                final String sku = this.sku;

                LogUtil.log("meng","UUID: " + String.valueOf(uuid).toUpperCase());
                LogUtil.log("meng","sku : " + sku);

                // The SDK call runs off the main thread; its outcome comes back as message 100 on
                // success or 102 with the error text.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            // Written on the worker thread and read by the Handler; it is assigned
                            // before message 100 is sent, so it is set by the time that message is
                            // handled.
                            downUrl = SourceUtil.getFileUrl(
                                    activity,
                                    "0102",
                                    "01",
                                    String.valueOf(uuid).toUpperCase(),
                                    sign,
                                    sku,
                                    "zyk",
                                    "zyk",
                                    key);

                            handler.sendEmptyMessage(100);

                            LogUtil.log("meng","sdk获取的下载文件地址  " + downUrl);

                        } catch (Exception e) {
                            LogUtil.log("meng","错误信息  " + e.toString());
                            // Message.obtain takes a message from the pool; obj carries the
                            // exception text that the Handler shows as a toast.
                            Message message = Message.obtain();
                            message.what = 102;
                            message.obj = e.toString();
                            handler.sendMessage(message);
                        }
                    }
                }.start();



                break;

        }
    }


    /**
     * Relative path returned by the SDK; the Handler puts a fixed host prefix in front of it.
     */
    String downUrl; //下载地址路径
    /**
     * Title of the tapped tile, also shown as the dialog title.
     */
    private String fileName;
    /**
     * Picture URL of the tapped tile, passed on in the download broadcast.
     */
    private String filePicUrl;
    /**
     * Id of the tapped entry as a string; used for the history lookup and passed on in the
     * download broadcast.
     */
    private String videoId;
    /**
     * Download URL of the tapped tile, set by imageListener.
     */
    private String sku;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there; the toasts and dialog calls need that to be the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:

                    // Carries the full URL, title, picture, id and sku of the last tapped tile to
                    // whatever receiver handles "DOWNLOAD".
                    Intent intent = new Intent("DOWNLOAD");
                    // Setting the package limits delivery to receivers inside this app.
                    intent.setPackage(activity.getPackageName());
                    // The extra key is spelled "URl", and receivers must read it under that exact
                    // key.
                    intent.putExtra("URl","http://files.example" + downUrl);
                    intent.putExtra("fileName",fileName);
                    intent.putExtra("filePic",filePicUrl);
                    intent.putExtra("videoId",videoId);
                    intent.putExtra("sku",sku);
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity,"创建下载成功",Toast.LENGTH_SHORT).show();

                    // The dialog is closed only after the broadcast is sent.
                    dialog.cancel();
                    break;
                case 102:
                    String errorStr = (String) msg.obj;
                    // Shows the exception text from the worker thread, then closes the dialog.
                    Toast.makeText(activity,errorStr,Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
                case 104:
                    // Shows a toast but leaves the dialog untouched.
                    Toast.makeText(activity,"视频已经下载过了",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

}
