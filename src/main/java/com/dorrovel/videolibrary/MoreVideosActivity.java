/*
 * Shows a paged grid of videos for one content type and issue number given by the launching
 * intent, filtered by one of four stage tabs. setViewID has to run first, because it builds the
 * presenter and reads the contentType and sumNum that initView and loadData use. loadData sends
 * the current stage and pageNum through the presenter, which answers via showView, showError and
 * finishedLoad. Tapping a video either opens the player for a copy already in the download-history
 * table or shows a confirm dialog. Confirming fetches a file address on a worker thread, and the
 * handler turns that into a DOWNLOAD broadcast using the fields the tap stored.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fi.peps.util.SourceUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.dorrovel.videolibrary.adapter.GridViewAdapter;
import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.bean.DiscoverBean;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.Md5Util;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 更多视频
 */

public class MoreVideosActivity extends BaseActivity implements View.OnClickListener, LoadDataContract.View, AbsListView.OnScrollListener, BaseRefreshListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView text1, text2, text3, text4, titleName;
    private PullToRefreshLayout swipeRefreshLayout;
    private LoadDataContract.Presenter presenter;
    /**
     * stage is the selected tab, 1 to 4, and pageNum is the 1-based page; both go into every
     * request loadData builds.
     */
    private int contentType, stage, pageNum;
    /**
     * Intent extra keys read in setViewID; callers pass the content type and issue number under
     * them.
     */
    public static final String CONTENTTYPE = "contentType", SUMNUM = "sumNum";
    /**
     * sumNum is the issue number shown in the title and sent with each request, or -1 when the
     * extra is absent; idle keeps the last scroll state the grid reported.
     */
    private int sumNum,idle;
    private GridViewAdapter adapter;
    /**
     * The most recent page received from the presenter.
     */
    private List<DiscoverBean.Data.VideoInfoVOListBean> dataList;
    /**
     * Set by onItemClick for the tapped video (sku takes the item's download URL); downUrl is
     * written by the worker thread before message 100 is sent.
     */
    private String downUrl, fileName, sku, filePicUrl, videoId;
    /**
     * Recreated on each tap of a video with no history record; closed by the cancel button or by
     * the handler.
     */
    private AlertDialog dialog;
    private ImageView left_back;

    @Override
    protected int setViewID() {
        presenter = new LoadDataPresenter(this);
        // A missing extra gives -1, which matches no case in initView's title switch and is sent
        // to the server unchanged.
        contentType = getIntent().getIntExtra(CONTENTTYPE, -1);
        sumNum = getIntent().getIntExtra(SUMNUM, -1);
        stage = 1;
        pageNum = 1;
        return R.layout.activity_more_videos;
    }

    @Override
    protected void loadData() {
        // Every request asks for 10 items; for example, after two load-mores on tab 2 the map
        // holds stage 2 and pageNum 3.
        Map<String, Object> map = new HashMap<>();
        map.put("sumNum", sumNum);
        map.put("stage", stage);
        map.put("contentType", contentType);
        map.put("pageNum", pageNum);
        map.put("pageSize", "10");
        presenter.getData(Url.VIDEO_DISCOVER, map, DiscoverBean.class, this);
    }

    @Override
    protected void setListener() {
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
        gridView.setOnScrollListener(this);
        swipeRefreshLayout.setRefreshListener(this);
        left_back.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

    }

    @Override
    protected void initView() {
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        text1 = (TextView) rootView.findViewById(R.id.text1);
        text2 = (TextView) rootView.findViewById(R.id.text2);
        text3 = (TextView) rootView.findViewById(R.id.text3);
        text4 = (TextView) rootView.findViewById(R.id.text4);
        titleName = (TextView) rootView.findViewById(R.id.title_name_tv);
        swipeRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        left_back = (ImageView) rootView.findViewById(R.id.left_back);
        // Only types 1 to 3 set a title and icon; all three use the same text and differ only in
        // the drawable, and any other value leaves the title as laid out.
        switch (contentType) {
            case 1:
                titleName.setText("中华经典资源库第" + sumNum + "期");
                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.mipmap.title_songdu), null);
                break;
            case 2:
                titleName.setText("中华经典资源库第" + sumNum + "期");
                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.mipmap.title_jiangjie), null);
                break;
            case 3:
                titleName.setText("中华经典资源库第" + sumNum + "期");
                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.mipmap.title_shuxie), null);
                break;
        }
        // Starts empty; showView fills it once the first response arrives.
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets pageNum back to 1, so its response replaces the grid contents instead of
        // being appended.
        switch (v.getId()) {
            case R.id.text1:
                setdefaultText();
                text1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stage = 1;
                pageNum = 1;
                if (dataList != null) {
                    dataList.clear();
                }
                loadData();
                break;
            case R.id.text2:
                setdefaultText();
                stage = 2;
                text2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pageNum = 1;
                if (dataList != null) {
                    dataList.clear();
                }
                loadData();
                break;
            case R.id.text3:
                setdefaultText();
                stage = 3;
                pageNum = 1;
                text3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (dataList != null) {
                    dataList.clear();
                }
                loadData();
                break;
            case R.id.text4:
                setdefaultText();
                stage = 4;
                pageNum = 1;
                text4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (dataList != null) {
                    dataList.clear();
                }
                loadData();
                break;
            case R.id.left_back:
                finish();
                break;

            // The confirm button of the dialog inflated in onItemClick, which routes its clicks
            // here.
            case R.id.confirm_tv: {
                String key = SharedPreUtil.getInstance().getUser().getPrimary();
                UUID uuid = UUID.randomUUID();
                // The sign is the uppercased MD5 of the uppercased MD5 of a fixed prefix plus the
                // uppercased UUID; the same UUID string goes with it to getFileUrl.
                String s = Md5Util.getNewMd5("SIGN_SALT_PLACEHOLDER" + String.valueOf(uuid).toUpperCase()).toUpperCase();
                final String sign = Md5Util.getNewMd5(s).toUpperCase();
                // Copies the field into a final local so the thread uses the sku that was set when
                // the dialog opened.
                final String sku = this.sku;
                LogUtil.log("meng", "UUID: " + String.valueOf(uuid).toUpperCase());
                LogUtil.log("meng", "sku : " + sku);
                // The lookup runs off the main thread and reports back through the handler: 100 on
                // success, 102 with the error text.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            downUrl = SourceUtil.getFileUrl(MoreVideosActivity.this,"0102",
                                    "01", String.valueOf(uuid).toUpperCase(), sign, sku, "zyk", "zyk", key);
                            handler.sendEmptyMessage(100);
                            LogUtil.log("meng", "sdk获取的下载文件地址  " + downUrl);
                        } catch (Exception e) {
                            LogUtil.log("meng", "错误信息  " + e.toString());
                            Message msg = Message.obtain();
                            msg.what = 102;
                            msg.obj = e.toString();
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            }
            break;

            // Closes the dialog without starting a download.
            case R.id.cancel_tv:
                dialog.cancel();
                break;
        }
    }

    /**
     * Resets all four tabs to normal weight so that only the tab bolded afterward stands out.
     */
    private void setdefaultText() {
        text1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public <T> void showView(T t) {
        // The cast relies on loadData passing DiscoverBean.class to the presenter.
        DiscoverBean discoverBean = (DiscoverBean) t;
        // An empty page shows a toast but is still passed to the adapter below.
        if (discoverBean.getData().getVideoInfoVOList().size() == 0) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
        dataList = discoverBean.getData().getVideoInfoVOList();
        // Page 1 replaces the grid contents, and later pages are appended to them.
        if (pageNum == 1) {
            adapter.setDataList(dataList);
        } else {
            adapter.addDataList(dataList);
        }

    }

    @Override
    public void showError(String code, String error) {
        // A failed page is asked for again by the next load-more.
        if (pageNum > 1) pageNum--;
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        // Both indicators are ended, since either a refresh or a load-more may have started the
        // request.
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stores the state only; no code shown here reads it.
        this.idle = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void refresh() {
        // Reloads the first page of the current stage, which replaces the grid.
        pageNum = 1;
        loadData();
    }

    @Override
    public void loadMore() {
        // Incremented before the request; showError steps it back if that page fails.
        pageNum++;
        LogUtil.log("meng", "dwojdiwd  " + pageNum);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's own list so that the position matches what the grid shows; taps on
        // items without a download URL do nothing.
        final DiscoverBean.Data.VideoInfoVOListBean bean = adapter.dataList.get(position);
        if (bean!=null&& bean.getDownloadUrl()!=null&&!bean.getDownloadUrl().equals("")) {
            sku = bean.getDownloadUrl();
            fileName = bean.getTitle();
            filePicUrl = bean.getPicUrl();
            videoId = bean.getId() + "";
            final SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // Looks up a download-history row for this video; columns 5 and 3 are read by index as
            // sku and file path, so the table's column order matters here.
            Cursor cursor = database.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " where video_id = ? ", new String[]{videoId});
            if (cursor.moveToFirst()) {
                String _sku = cursor.getString(5);
                String _filePath = cursor.getString(3);
                Intent in = new Intent(this, VideoPlayActivity.class);
                in.putExtra("filePath", _filePath);
                in.putExtra("sku", _sku);
                in.putExtra("id",videoId);
                startActivity(in);
                // The cursor and the database are closed on both branches, pairing the calls above.
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
            } else {
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                // No earlier download was found, so the user is asked to confirm; both dialog
                // buttons are handled in onClick.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LogUtil.logw("meng", "视频id" + bean.getId());
                View dia = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null, false);
                TextView con = (TextView) dia.findViewById(R.id.confirm_tv);
                TextView can = (TextView) dia.findViewById(R.id.cancel_tv);
                TextView title = (TextView) dia.findViewById(R.id.title);
                title.setText(fileName);
                con.setOnClickListener(this);
                can.setOnClickListener(this);
                builder.setView(dia);
                dialog = builder.create();
                // A transparent window background leaves only the inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        }
    }

    /**
     * Created with the default constructor while the activity is being built on the main thread,
     * so handleMessage runs there and can show toasts and close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The broadcast carries the fetched address after a fixed prefix, along with
                    // the title, picture, id and sku stored by onItemClick; setPackage limits
                    // delivery to this app.
                    Intent intent = new Intent("DOWNLOAD");
                    intent.putExtra("URl", "http://download.example" + downUrl);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("filePic", filePicUrl);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("sku", sku);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    Toast.makeText(MoreVideosActivity.this, "创建下载成功", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    break;
                case 102:
                    // Shows the worker's exception text, then closes the dialog so the user can
                    // tap the video again.
                    Toast.makeText(MoreVideosActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
            }
        }
    };

}
