/*
 * Shows a paged grid of discovered videos for one of three content types. For a chosen video it
 * either plays a copy recorded in the local download history or, after the user confirms, fetches
 * a download address and hands it to a download broadcast. Loads go through the presenter with the
 * current contentType and pageNum, and results arrive in showView, which appends them to the
 * adapter. Changing type or refreshing clears the list and resets to page 1, while loading more
 * only advances the page. The download address is fetched on a worker thread and returned through
 * the handler, which reads the fields set on item click.
 */
package com.dorrovel.videolibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fi.peps.util.SourceUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.dorrovel.videolibrary.MainActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.VideoPlayActivity;
import com.dorrovel.videolibrary.adapter.GridViewAdapter;
import com.dorrovel.videolibrary.base.BaseFragment;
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
import java.util.Map;
import java.util.UUID;

public class DiscoveryFragment extends BaseFragment implements
        LoadDataContract.View, AdapterView.OnItemClickListener, RadioGroup
                .OnCheckedChangeListener, View.OnClickListener, BaseRefreshListener {
    GridView gridView;
    private GridViewAdapter adapter;
    private DiscoverBean discoverBean;
    private RadioGroup group;

    /**
     * Values sent as contentType for the three radio buttons; setViewID starts with 1, the value
     * sumHan holds.
     */
    private final int sumHan = 1;
    private final int sumZhong = 2;
    private final int sumChuan = 3;

    /**
     * 1-based page sent to the server, reset to 1 on a type change or refresh and incremented by
     * loadMore.
     */
    private int pageNum = 1;

    private int currentType;
    LoadDataContract.Presenter presenter;
    /**
     * downUrl is written by the worker thread in onClick and read by the handler after message
     * 100; the fields below are set in onItemClick and reused when the download broadcast is
     * built.
     */
    private String downUrl;
    private String filePicUrl;
    private String fileName;

    /**
     * Holds the item's download URL, which is passed to the SDK call and the broadcast under the
     * name sku.
     */
    private String sku;

    private String videoId;
    private MainActivity activity;
    private AlertDialog dialog;

    @Override
    public int setViewID() {
        // Creating the presenter here lets loadData use it without a null check.
        presenter = new LoadDataPresenter(this);
        currentType = 1;
        return R.layout.fragment_discovery;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void initView() {
        gridView = (GridView) rootView.findViewById(R.id.discovery_grid_view);
        group = (RadioGroup) rootView.findViewById(R.id.discovery_radio_group);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        // As long as initView runs before setListener attaches the group listener, checking the
        // first button here does not itself fire onCheckedChanged.
        RadioButton rb = (RadioButton) group.getChildAt(0);
        rb.setChecked(true);
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(this);
        group.setOnCheckedChangeListener(this);
        pullToRefreshLayout.setRefreshListener(this);
        // The progress shown here is dismissed in finishedLoad when the request completes.
        showProgress(getActivity());
    }

    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public void loadData() {
        // For type 2 on the third page, the request carries contentType=2 and pageNum=3.
        Map<String, Object> map = new HashMap<>();
        map.put("contentType", currentType);
        map.put("pageNum", pageNum);
        presenter.getData(Url.VIDEO_DISCOVER, map, DiscoverBean.class, getActivity());
    }

    @Override
    public <T> void showView(T t) {
        discoverBean = (DiscoverBean) t;
        // An empty page still reaches addDataList and only the toast differs: on page 1 the type
        // has no videos, and on a later page the end has been reached.
        if (discoverBean.getData().getVideoInfoVOList().size() == 0) {
            if (pageNum == 1) {
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        // Appends rather than replaces, so any path that starts over must clear adapter.dataList
        // first, as refresh and onCheckedChanged do.
        adapter.addDataList(discoverBean.getData().getVideoInfoVOList());
    }

    @Override
    public void showError(String code, String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        canleProgress();
        // Both indicators are finished because this one callback ends pull-to-refresh and
        // load-more requests alike.
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapter.dataList directly, which holds every page appended so far.
        DiscoverBean.Data.VideoInfoVOListBean bean = adapter.dataList.get(position);
        if (bean != null) {
            sku = bean.getDownloadUrl();
            fileName = bean.getTitle();
            filePicUrl = bean.getPicUrl();
            videoId = String.valueOf(bean.getId());
            // The cursor and the database are closed on both branches to balance this open.
            SQLiteDatabase database  = DatabaseManager.getInstance().openDatabase();
            // Looks the video up in the download history; a row means it has already been
            // downloaded.
            Cursor cursor  = database.rawQuery("select * from "+SQLiteHelper
                    .TABLE_DOWNLOAD_HIS+" " +
                    "where video_id = ? ",new String[]{videoId});
            if(cursor.moveToFirst()){
                // Columns are read by index, 5 as the stored sku and 3 as the local file path, so
                // these depend on the column order of the download history table.
                String _sku = cursor.getString(5);
                String _filePath = cursor.getString(3);

                // Plays the local file directly instead of offering a download.
                Intent in = new Intent(activity,VideoPlayActivity.class);
                in.putExtra("filePath",_filePath);
                in.putExtra("sku",_sku);
                in.putExtra("id",videoId);
                activity.startActivity(in);
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
            }else {
                // Closed before the dialog is built, so the database is not held open while the
                // user decides.
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LogUtil.logw("meng", "视频id" + bean.getId());
                View dia = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null, false);
                TextView con = (TextView) dia.findViewById(R.id.confirm_tv);
                TextView can = (TextView) dia.findViewById(R.id.cancel_tv);
                TextView tittle = (TextView) dia.findViewById(R.id.title);
                tittle.setText(fileName);
                // Both dialog buttons route to onClick below, which tells them apart by view id.
                con.setOnClickListener(this);
                can.setOnClickListener(this);
                builder.setView(dia);
                dialog = builder.create();
                // A transparent window background lets the inflated layout supply the dialog's
                // visible shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is cleared for every checked change, before the switch, so an id outside the
        // three cases leaves the grid empty and loads nothing.
        adapter.dataList.clear();
        switch (checkedId) {
            case R.id.chuan_radio:
                currentType = sumChuan;
                pageNum = 1;
                loadData();
                break;
            case R.id.han_radio:
                currentType = sumHan;
                pageNum = 1;
                loadData();
                break;
            case R.id.zhong_radio:
                currentType = sumZhong;
                pageNum = 1;
                loadData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                // Read on the UI thread and made final so the worker thread below can capture
                // them.
                final String key = SharedPreUtil.getInstance().getUser().getPrimary();
                final UUID uuid = UUID.randomUUID();
                // The sign is two rounds of MD5 over the salt followed by the upper-case UUID,
                // each digest upper-cased; the same upper-case UUID is also passed to getFileUrl.
                String p = "YOUR_SIGN_SALT" + String.valueOf(uuid).toUpperCase();
                String s = Md5Util.getNewMd5(p).toUpperCase();
                final String sign = Md5Util.getNewMd5(s).toUpperCase();
                // Copies the field into a local, so the thread uses the sku of the item clicked
                // now even if a later click changes the field.
                final String sku = this.sku;
                LogUtil.log("meng","UUID: "+String.valueOf(uuid).toUpperCase());
                LogUtil.log("meng","sku : "+sku);
                // getFileUrl runs off the UI thread; the result goes back through handler as
                // message 100 on success, or 102 carrying the exception text on failure.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            downUrl = SourceUtil.getFileUrl(activity, "0102", "01",
                                    String.valueOf(uuid).toUpperCase(),
                                    sign,
                                    sku,
                                    "zyk",
                                    "zyk", key);
                            // downUrl is assigned before the message is sent, so the handler reads
                            // the new value.
                            handler.sendEmptyMessage(100);
                            LogUtil.log("meng","sdk获取的下载文件地址  "+downUrl);
                        } catch (Exception e) {
                            LogUtil.log("meng","错误信息  "+e.toString());
                            Message msg = Message.obtain();
                            msg.what = 102;
                            msg.obj = e.toString();
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
                break;
            case R.id.cancel_tv:
                dialog.cancel();
                break;
        }
    }

    @Override
    public void refresh() {
        // Starts over from page 1 with an empty list, so the refreshed page replaces the grid
        // rather than extending it.
        adapter.dataList.clear();
        pageNum = 1;
        loadData();
    }

    @Override
    public void loadMore() {
        // Advances the page; showView appends the result to what is already shown.
        pageNum ++;
        loadData();
    }

    /**
     * This Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there and can show toasts and close the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    Intent intent = new Intent("DOWNLOAD");
                    // setPackage limits the DOWNLOAD broadcast to receivers in this app.
                    intent.setPackage(activity.getPackageName());
                    // The SDK's downUrl is appended to the download host; receivers must read the
                    // extra under the exact key "URl".
                    intent.putExtra("URl", "http://download.videolib.example" + downUrl);
                    intent.putExtra("fileName",fileName);
                    intent.putExtra("filePic",filePicUrl);
                    intent.putExtra("videoId",videoId);
                    intent.putExtra("sku",sku);
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity, "创建下载成功", Toast.LENGTH_SHORT).show();
                    // Both outcomes close the confirm dialog opened in onItemClick.
                    dialog.cancel();
                    break;

                case 102:
                    Toast.makeText(activity, (String) msg.obj,Toast.LENGTH_LONG).show();
                    dialog.cancel();
            }
        }
    };
}
