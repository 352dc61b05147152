/*
 * Plays a stored encrypted video through EncryptedPlayer, shows the video's details and
 * recommendations, and lets the user collect it or start downloads. setViewID reads filePath, sku
 * and the id from the intent; loadData requests the details, which showView renders. onStart
 * builds the player, onStop stops it and onDestroy releases it. Tapping a recommendation either
 * switches playback in place when the download history table has it, or opens a dialog. That
 * dialog's confirm fetches a file URL on a worker thread and hands it to handler, which broadcasts
 * a DOWNLOAD intent.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fi.peps.EncrypedPlayer.FiPlayerView;
import com.fi.peps.util.EncryptedPlayer;
import com.fi.peps.util.SourceUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.bean.BaseBean;
import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.bean.VideoInfobean;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.Md5Util;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.utils.Utils;
import com.dorrovel.videolibrary.view.GlideRoundTransform;
import com.universalvideoview.UniversalVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the presenter's view contract and the UniversalVideoView, ExoPlayer and FiPlayerView
 * callbacks; the UniversalVideoView and ExoPlayer ones only log or do nothing, while
 * FiPlayerView's back and full-screen clicks drive the layout.
 */
public class VideoPlayActivity extends BaseActivity implements LoadDataContract.View, UniversalVideoView.VideoViewCallback, View.OnClickListener, ExoPlayer.EventListener, FiPlayerView.OnClickCallBackListener {

    /**
     * Used both as the intent extra name carrying the id as a string and as the request parameter
     * key in loadData and the collect request.
     */
    public static final String VIDEO_ID = "id";
    private TextView collectionTv;//收藏按钮
    private TextView videoDate;//发布日期
    private TextView videoContent;//视频信息
    private TextView videoTitle;//视频标题信息
    private LoadDataPresenter presenter;//presenter
    /**
     * Id of the tapped recommendation as a string; set in tuijianListener and sent as the videoId
     * extra when handler broadcasts the download.
     */
    private String video_id;//视频id

    private FrameLayout mVideoLayout;
    /**
     * Height of the video area outside fullscreen, computed by setVideoAreaSize; onScaleChange
     * restores it when leaving fullscreen.
     */
    private int cachedHeight;
    /**
     * Toggled by onScaleChange and the FiPlayerView button callbacks; onClickBackButton reads it
     * to choose between leaving the screen and returning to portrait.
     */
    private boolean isFullscreen;
    private TextView downloadTv;//下载按钮

    /**
     * Id of the video on screen; parsed from the intent, replaced when a stored recommendation is
     * switched to, and sent with the collect and download requests.
     */
    private int videoId;

    private LinearLayout tuijianLinear;//推荐数据的容器
    private AlertDialog dialog;//下载视频的对话框

    View mBottomLayout;
    /**
     * Written by the worker thread in onClick before it posts message 100, then read by handler on
     * the main thread.
     */
    private String downUrl;//根据url从sdk获取到的下载文件地址
    private String _fileName;//下载文件名称
    private String _filePicUrl;//保存的视频的图片地址
    private String _sku;//下载链接

    private boolean isCollection;
    public static final String SKU = "sku";
    private String VIDEO_URL = "";
    private String TAG = "meng";
    TextView mStart;


    /**
     * Reads the extras and creates the presenter before the layout is set, so loadData can use
     * both. Integer.valueOf throws NumberFormatException if the id extra is missing or not a
     * number, so callers must pass it as a numeric string.
     */
    @Override
    protected int setViewID() {
        filePath = this.getIntent().getStringExtra("filePath");
        sku = getIntent().getStringExtra("sku");
        videoId = Integer.valueOf(this.getIntent().getStringExtra(VIDEO_ID));
        LogUtil.logi(TAG, "VideoPlayActivity传送过来的 sku " + sku + " videoId " + videoId + " filePath " + filePath);
        presenter = new LoadDataPresenter(this);
        return R.layout.activity_video_play;
    }


    /**
     * Records this id as the last viewed one, then requests the details; the reply reaches
     * showView as a VideoInfobean. It is called again after a recommendation switch, with videoId
     * already updated.
     */
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(VIDEO_ID, String.valueOf(videoId));
        map.put("userId", SharedPreUtil.getInstance().getUser().getUserId());
        SharedPreUtil.getInstance().setHistoryid(videoId);
        presenter.getData(Url.VIDEO_DETAIL, map, VideoInfobean.class, this);
    }

    /**
     * fiPlayerView must already be bound by initView, since its callback listener is set here.
     */
    @Override
    protected void setListener() {
        imageButton.setOnClickListener(this);
        collectionTv.setOnClickListener(this);
        downloadTv.setOnClickListener(this);

        mStart = findViewById(R.id.start);
        fiPlayerView.setCallBackListener(this);
    }

    private ImageView imageButton;

    /**
     * Views are bound from rootView; the player view takes focus and the share button is hidden.
     */
    @Override
    protected void initView() {
        fiPlayerView = rootView.findViewById(R.id.my_view);
        fiPlayerView.requestFocus();
        mVideoLayout = rootView.findViewById(R.id.video_layout);
        videoTitle = rootView.findViewById(R.id.video_title_tv);
        videoContent = rootView.findViewById(R.id.video_content);
        videoDate = rootView.findViewById(R.id.date_tv);
        downloadTv = rootView.findViewById(R.id.download_tv);
        collectionTv = rootView.findViewById(R.id.collection_tv);
        tuijianLinear = rootView.findViewById(R.id.tuijian_linear);
        mBottomLayout = findViewById(R.id.bottom_layout);
        imageButton = rootView.findViewById(R.id.back_btn_img);
        rootView.findViewById(R.id.share_button).setVisibility(View.GONE);
    }

    /**
     * Dispatches by reply type: details are stored and rendered, and any other BaseBean is taken
     * as the reply to the collect request from onClick. Collected ids are kept on the stored user
     * as a comma-prefixed list, so null becomes ",42" and ",42" then becomes ",42,7".
     */
    @Override
    public <T> void showView(T t) {
        if (t instanceof VideoInfobean) {
            videoInfobean = (VideoInfobean) t;
            displayUI();
        } else if (t instanceof BaseBean) {
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            String collections = SharedPreUtil.getInstance().getUser().getCollections();
            LogUtil.logw("meng", "collections " + collections);
            User user = SharedPreUtil.getInstance().getUser();
            if (collections == null) {
                user.setCollections("," + videoId);
            } else {
                user.setCollections(collections + "," + videoId);
            }
            SharedPreUtil.getInstance().putUser(user);
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.mipmap.video_collected), null, null);
        }
    }

    /**
     * Recreated in every onStart; stopped in onStop, released in onDestroy and before a
     * recommendation switch.
     */
    private EncryptedPlayer playerUtil; // 播放工具类入口
    /**
     * Read by onStart to build the player; replaced from the history row when a stored
     * recommendation is chosen.
     */
    private String filePath;
    String sku = "";

    FiPlayerView fiPlayerView;

    private VideoInfobean videoInfobean;

    /**
     * Builds a new player for the current filePath and sku each time the activity starts, and also
     * when tuijianListener calls it directly after a switch. If construction throws, the message
     * is shown, initView is skipped and playerUtil keeps whatever it held before.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            playerUtil = new EncryptedPlayer(this, filePath, sku);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        playerUtil.initView(fiPlayerView, this);
    }

    /**
     * Expects videoInfobean to hold data with a video. The recommendation container is emptied
     * first, so reloading after a switch replaces the items instead of appending to them.
     */
    private void displayUI() {
        videoTitle.setText(videoInfobean.getData().getVideo().getTitle());//设置标题
        long date = videoInfobean.getData().getVideo().getGmtCreate();//发布时间
        videoDate.setText("发布 : " + Utils.getDateStringByTimeSTamp(date, "yyyy-MM-dd"));//设置发布时间
        videoContent.setText(videoInfobean.getData().getVideo().getDescription());//设置内容
        if (videoInfobean.getData().getVideo().isCollectStatus()) {//如果该视频被收藏
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.video_collected), null, null);
        } else {
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.video_collect), null, null);
        }
        tuijianLinear.removeAllViews();
        for (int i = 0; i < videoInfobean.getData().getRecommendList().size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_video_info_layout, tuijianLinear, false);
            //给每项设置点击事件
            relativeLayout.setOnClickListener(tuijianListener);
            // The bean is stored as the tag so tuijianListener can read it back from the clicked
            // view.
            relativeLayout.setTag(videoInfobean.getData().getRecommendList().get(i));
            ImageView imageView = relativeLayout.findViewById(R.id.image_view);
            ImageView logo = relativeLayout.findViewById(R.id.logo_img);
            TextView title = relativeLayout.findViewById(R.id.title);
            TextView content = relativeLayout.findViewById(R.id.content_tv);

            Glide.with(this).load(videoInfobean.getData().getRecommendList().get(i).getPicUrl())
                    .centerCrop()
                    .transform(new GlideRoundTransform(this, 8))
                    .error(R.mipmap.default_pic)
                    .into(imageView);
            title.setText(videoInfobean.getData().getRecommendList().get(i).getTitle());
            content.setText(videoInfobean.getData().getRecommendList().get(i).getDescription());
            // Content types 1, 2 and 3 pick the reading, talking and writing badges; any other
            // value leaves the badge without a background.
            switch (videoInfobean.getData().getRecommendList().get(i).getContentType()) {
                case 1:
                    logo.setBackgroundResource(R.mipmap.reading_pic);
                    break;
                case 2:
                    logo.setBackgroundResource(R.mipmap.talking_pic);
                    break;
                case 3:
                    logo.setBackgroundResource(R.mipmap.writing_pic);
                    break;
            }
            tuijianLinear.addView(relativeLayout);
        }
    }

    /**
     * Looks the tapped recommendation up in the download history by video id. A match switches
     * playback to the stored file; no match opens a confirm dialog whose buttons go to onClick.
     * The bean's download url, title and picture are kept in fields for the later broadcast.
     */
    private View.OnClickListener tuijianListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoInfobean.Data.RecommendListBean bean = (VideoInfobean.Data.RecommendListBean) v.getTag();
            if (bean != null) {
                // A missing or empty download url stops here, before any field is changed.
                if (bean.getDownloadUrl() == null || bean.getDownloadUrl().equals("")) {
                    Toast.makeText(VideoPlayActivity.this, "下载地址出错！", Toast.LENGTH_LONG).show();
                    return;
                }

                video_id = String.valueOf(bean.getId());//获取推荐视频的id
                _sku = bean.getDownloadUrl();
                _fileName = bean.getTitle();
                _filePicUrl = bean.getPicUrl();
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                Cursor cursor = db.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS
                        + " where video_id = ? ", new String[]{video_id});
                boolean isHave = false;
                // The body ends with break, so it runs at most once and only the first matching
                // row is used.
                while (cursor.moveToFirst()) {
                    isHave = true;
                    // Columns are read by position from select *, so sku and filePath depend on
                    // columns 5 and 3 of the table's layout.
                    sku = cursor.getString(5);
                    filePath = cursor.getString(3);
                    videoId = Integer.parseInt(video_id);
                    // The order matters. filePath, sku and videoId are set first, then the old
                    // player is stopped and released, the details are reloaded, and onStart() is
                    // called directly to build a player for the new file.
                    if (playerUtil != null) {
                        playerUtil.stop();
                        playerUtil.releasePlayer();
                    }
                    loadData();
                    onStart();
                    break;
                }
                // Pairs with rawQuery and openDatabase above and runs whether or not a row was found.
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                if (!isHave) {//本地没有数据，给出提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                    LogUtil.logw(TAG, "视频id" + bean.getId());
                    View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.dialog_layout, null, false);
                    TextView confirmTv = view.findViewById(R.id.confirm_tv);
                    TextView cancelTv = view.findViewById(R.id.cancel_tv);
                    TextView title = view.findViewById(R.id.title);
                    title.setText(_fileName);
                    confirmTv.setOnClickListener(VideoPlayActivity.this);
                    cancelTv.setOnClickListener(VideoPlayActivity.this);
                    builder.setView(view);
                    dialog = builder.create();
                    // Makes the dialog window background transparent, leaving only the inflated
                    // layout visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            } else {
                Toast.makeText(VideoPlayActivity.this, "下载地址出错！", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void showError(String code, String error) {

    }

    @Override
    public void finishedLoad() {
        canleProgress();
    }

    /**
     * Posted so the width is read after layout. The height keeps a 720:405 ratio: width 720 gives
     * 405, and width 1080 gives 607.5, truncated to 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }

    private int mSeekPosition;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Only the seek position is carried across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    /**
     * Fullscreen makes the video area fill its parent; leaving it restores cachedHeight. The
     * bottom layout is hidden in both branches.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
        }

        switchTitleBar(!isFullscreen);
    }

    private void switchTitleBar(boolean show) {
    }

    /**
     * @param mediaPlayer the MediaPlayer corresponding to the VideoView
     * @see UniversalVideoView.VideoViewCallback
     * Note: UniversalVideoView callback
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    /**
     * @param mediaPlayer the MediaPlayer corresponding to the VideoView
     * @see UniversalVideoView.VideoViewCallback
     * Note: UniversalVideoView callback
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    /**
     * @param mediaPlayer the MediaPlayer corresponding to the VideoView
     * @see UniversalVideoView.VideoViewCallback
     * Note: UniversalVideoView callback
     */
    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    /**
     * @param mediaPlayer the MediaPlayer corresponding to the VideoView
     * @see UniversalVideoView.VideoViewCallback
     * Note: UniversalVideoView callback
     */
    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the collect and download buttons and the two buttons of the recommendation dialog,
     * which share this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_tv://收藏
                // The collect request always sends isLike true; its reply is handled by the
                // BaseBean branch of showView.
                Map<String, Object> map = new HashMap<>();
                map.put(VIDEO_ID, String.valueOf(videoId));
                map.put("userId", String.valueOf(SharedPreUtil.getInstance().getUser().getUserId()));
                map.put("isLike", true);
                presenter.getData(Url.VIDEO_COLLECTION, map, BaseBean.class, this);
                break;

            // finish() only schedules closing, so the broadcast below still goes out.
            // Until the details have loaded there is nothing to download.
            case R.id.download_tv:
                if (videoInfobean == null) break;
                finish();


                // setPackage limits the broadcast to receivers in this app.
                Intent intent_dl = new Intent("DOWNLOAD");
                intent_dl.setPackage(getPackageName());

                // The extra keys "URl", "fileName", "filePic", "videoId" and "sku" must match the
                // receiver's spelling exactly, including the case of "URl".
                intent_dl.putExtra("URl", videoInfobean.getData().getVideo().getVideoUrl());
                intent_dl.putExtra("fileName", videoInfobean.getData().getVideo().getTitle());
                intent_dl.putExtra("filePic", videoInfobean.getData().getVideo().getPicUrl());
                intent_dl.putExtra("videoId", String.valueOf(videoId));
                intent_dl.putExtra("sku", sku);
                sendBroadcast(intent_dl);
                Toast.makeText(this, "创建下载成功", Toast.LENGTH_SHORT).show();

                break;
            case R.id.cancel_tv:
                dialog.cancel();
                break;
            case R.id.confirm_tv:
                // The sign is the upper-case MD5 of the upper-case MD5 of the salt joined with the
                // upper-case UUID; the same upper-case UUID is passed to getFileUrl beside it.
                final String key = SharedPreUtil.getInstance().getUser().getPrimary();
                final UUID uuid = UUID.randomUUID();
                final String encryption = "SIGN_SALT_PLACEHOLDER";

                String firstMd5 = Md5Util.getNewMd5(encryption + String.valueOf(uuid).toUpperCase()).toUpperCase();
                final String sign = Md5Util.getNewMd5(firstMd5).toUpperCase();
                // The tapped recommendation's sku is copied into a final local so the thread uses
                // the value from the moment of the click.
                final String sku = _sku;
                LogUtil.log("meng", "UUID: " + String.valueOf(uuid).toUpperCase());
                LogUtil.log("meng", "sku : " + sku);
                // getFileUrl runs off the main thread; its result or error returns through handler
                // as message 100 or 102, so the toast and dialog are touched only on the main
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            downUrl = SourceUtil.getFileUrl(VideoPlayActivity.this, "0102", "01", String.valueOf(uuid).toUpperCase(), sign, sku, "zyk", "zyk", key);
                            VideoPlayActivity.this.handler.sendEmptyMessage(100);
                            LogUtil.log("meng", "sdk获取的下载文件地址  " + downUrl);
                        } catch (Exception e1) {
                            LogUtil.log("meng", "错误信息  " + e1.toString());
                            Message msg = Message.obtain();
                            msg.what = 102;
                            msg.obj = e1.toString();
                            VideoPlayActivity.this.handler.sendMessage(msg);
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Created on the main thread with the field initializers, so handleMessage runs there. Message
     * 100 broadcasts the download using the fields set when the recommendation was tapped, and 102
     * shows the error text; both close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Intent intent = new Intent("DOWNLOAD");
                    intent.setPackage(getPackageName());
                    // The returned downUrl is appended to a fixed prefix to form the full download
                    // address.
                    intent.putExtra("URl", "http://download.example" + downUrl);
                    intent.putExtra("fileName", _fileName);
                    intent.putExtra("filePic", _filePicUrl);
                    intent.putExtra("videoId", video_id);
                    intent.putExtra("sku", _sku);
                    sendBroadcast(intent);
                    Toast.makeText(VideoPlayActivity.this, "创建下载成功", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    break;
                case 102:
                    Toast.makeText(VideoPlayActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
            }
        }
    };


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Only stops playback; release waits for onDestroy, and onStart builds a fresh player when the
     * screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playerUtil != null)
            playerUtil.stop(); // 停止..
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerUtil != null)
            playerUtil.releasePlayer(); // 释放..
    }

    /**
     * Outside fullscreen this stops playback and closes the screen; in fullscreen it returns to
     * portrait with a 200 dp video area. isFullscreen is flipped in either case.
     */
    @Override
    public void onClickBackButton(View view) {
        if (!isFullscreen) {
            if (playerUtil != null)
                playerUtil.stop(); // 停止..
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2px(200, this));
            mVideoLayout.setLayoutParams(p);
        }
        isFullscreen = !isFullscreen;
    }

    /**
     * Acts only when not already fullscreen: it switches to landscape and lets the video area fill
     * its parent.
     */
    @Override
    public void onClickFullScreenButton(View view) {
        if (!isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mVideoLayout.setLayoutParams(p);
            isFullscreen = !isFullscreen;
        }
    }

    @Override
    public void onClickShareButton(View view) {

    }

}
