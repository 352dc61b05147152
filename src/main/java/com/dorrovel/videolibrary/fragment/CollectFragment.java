/*
 * Lists the user's collected videos and handles editing, deleting, playing and downloading them.
 * loadData asks the presenter for the list; showView receives either the list, which disPlayUI
 * turns into one inflated row per item, or the delete result, which leaves edit mode and reloads.
 * Each row's check box carries its video id, and onCheckedChanged and changeSelect keep set
 * holding the checked ids for the delete request. Tapping a row plays a copy found in the download
 * history table, or opens a dialog whose confirm button fetches a file address on a worker thread
 * and passes it to handler for broadcasting.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fi.peps.util.SourceUtil;
import com.dorrovel.videolibrary.MIneSettingActivity;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.VideoPlayActivity;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.bean.CollectVideosBean;
import com.dorrovel.videolibrary.bean.DeleteSelectBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CollectFragment extends BaseFragment implements LoadDataContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout collectionLinear;
    LoadDataContract.Presenter presenter;
    CollectVideosBean bean;
    /**
     * True while edit mode shows the check boxes and bottom bar; only chageUi flips it.
     */
    boolean isON;
    /**
     * True after changeSelect has checked every box; the next call unchecks them all.
     */
    boolean isSelectAll;
    private MIneSettingActivity activity;
    private TextView selectAllTv;
    private TextView deleteAllTv;
    /**
     * fileName, filePicUrl, videoId and sku are set by itemListener for the tapped row and read
     * later by handler, so a broadcast uses the row tapped most recently before the message
     * arrives.
     */
    private String fileName;
    private String filePicUrl;
    private String videoId;
    private LinearLayout bootom;
    /**
     * One check box per row, in row order; disPlayUI rebuilds it on each load.
     */
    private List<CheckBox> boxList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MIneSettingActivity. It supplies titleBar.
        activity = (MIneSettingActivity) context;
    }

    @Override
    public int setViewID() {
        // The presenter is built here because BaseFragment calls setViewID before loadData, which
        // needs it.
        presenter = new LoadDataPresenter(this);
        return R.layout.fragment_collect;
    }

    @Override
    public void initView() {
        activity.titleBar.setRightTv("编辑", CollectFragment.this);
        collectionLinear = (LinearLayout) rootView.findViewById(R.id.collection_linear);
        deleteAllTv = (TextView) rootView.findViewById(R.id.delete_tv);
        selectAllTv = (TextView) rootView.findViewById(R.id.select_all_tv);
        bootom = (LinearLayout) rootView.findViewById(R.id.botttom);
        // Created before loadData runs, since disPlayUI clears and fills it.
        boxList = new ArrayList<>();
    }

    @Override
    public void setListener() {
        selectAllTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        String collects = SharedPreUtil.getInstance().getUser().getCollections();
        // Only a null collections string counts as empty; any other value sends the request.
        if (collects == null) {
            Toast.makeText(activity, "暂无收藏", Toast.LENGTH_SHORT).show();
            activity.titleBar.rightTv.setVisibility(View.GONE);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", SharedPreUtil.getInstance().getUser().getUserId());
            presenter.getData(Url.GET_COLLECTIONS, map, CollectVideosBean.class, activity);
            // Shown after the request is issued; finishedLoad hides it.
            showProgress(activity);
        }

    }

    @Override
    public <T> void showView(T t) {
        // Both the list request and the delete request report here, told apart by the result's
        // type.
        if (t instanceof CollectVideosBean) {
            bean = (CollectVideosBean) t;
            disPlayUI();
        } else if (t instanceof DeleteSelectBean) {
            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
            // The deleted ids are dropped, chageUi flips edit mode once more, and the reload
            // rebuilds the rows and boxList.
            set.clear();
            chageUi();
            loadData();
        }
    }

    private void disPlayUI() {
        // Clearing first makes a reload replace the rows and boxes instead of appending to the old
        // ones.
        collectionLinear.removeAllViews();
        boxList.clear();
        for (int i = 0; i < bean.getData().size(); i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_collection_layout, null);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView content = (TextView) item.findViewById(R.id.content_tv);
            TextView time = (TextView) item.findViewById(R.id.time_tv);
            ImageView imageView = (ImageView) item.findViewById(R.id.image_view);
            title.setText(bean.getData().get(i).getTitle());
            content.setText(bean.getData().get(i).getDescription());
            // The creation time is shown as year-month-day only.
            time.setText(Utils.getDateStringByTimeSTamp(bean.getData().get(i).getGmtCreate(), "yyyy-MM-dd"));
            Glide.with(activity)
                    .load(bean.getData().get(i).getPicUrl())
                    .centerCrop()
                    .transform(new GlideRoundTransform(activity,8))
                    .error(R.mipmap.default_pic)
                    .into(imageView);
            CheckBox box = (CheckBox) item.findViewById(R.id.checkbox);
            // The tag holds the video id; onCheckedChanged and changeSelect cast it to Integer for
            // set.
            box.setTag(bean.getData().get(i).getId());
            box.setOnCheckedChangeListener(CollectFragment.this);
            boxList.add(box);
            // The row's tag holds its whole item, so itemListener can read the download address
            // and title.
            item.setTag(bean.getData().get(i));
            item.setOnClickListener(itemListener);
            collectionLinear.addView(item);
        }
    }

    @Override
    public void showError(String code, String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        // Hides the dialog shown by loadData or by the delete branch.
        canleProgress();
    }

    private void chageUi() {
        // Example: starting from isON false, the first call shows every box and the bottom bar and
        // relabels the right text; isON becomes true, and the next call hides them again.
        if (isON) {
            activity.titleBar.setRightTv("编辑", CollectFragment.this);
            for (int i = 0; i < boxList.size(); i++) {
                boxList.get(i).setVisibility(View.GONE);
            }
            bootom.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < boxList.size(); i++) {
                boxList.get(i).setVisibility(View.VISIBLE);
            }
            bootom.setVisibility(View.VISIBLE);
            activity.titleBar.setRightTv("完成", CollectFragment.this);
        }
        isON = !isON;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                chageUi();
                break;
            case R.id.cancel_tv:
                // dialog is the one itemListener built, whose cancel button sends its click here.
                dialog.cancel();
                break;
            case R.id.select_all_tv:
                changeSelect();
                break;
            case R.id.delete_tv:
                // Example: with set holding 3 and 7 the loop gives "3,7," in the set's iteration
                // order, trailing comma included.
                String ids = "";
                // With no box checked, nothing is sent.
                if (set.size() > 0) {
                    for (int i : set) {
                        ids = ids + i + ",";
                    }
                    LogUtil.logw("meng", "isd  == " + ids);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", String.valueOf(SharedPreUtil.getInstance().getUser().getUserId()));
                    map.put("ids", ids);
                    presenter.getData(Url.DELETE_COLLECTIONS, map, DeleteSelectBean.class, activity);
                    showProgress(activity);
                }
                break;
            case R.id.confirm_tv: {
                final String key = SharedPreUtil.getInstance().getUser().getPrimary();
                final UUID uuid = UUID.randomUUID();
                // The sign is a double MD5: a fixed prefix plus the upper-case UUID is hashed and
                // upper-cased, then that result is hashed and upper-cased again.
                String s = Md5Util.getNewMd5("YOUR_SIGN_SALT" + String.valueOf(uuid).toUpperCase()).toUpperCase();
                final String sign = Md5Util.getNewMd5(s).toUpperCase();
                // Copying the field into a final local fixes its value for the worker, so a later
                // row tap cannot change what this request asks for.
                final String sku = this.sku;
                LogUtil.log("meng", "UUID: " + String.valueOf(uuid).toUpperCase());
                LogUtil.log("meng", "sku : " + sku);
                // 下载地址由 SDK 网络获取，放到子线程中执行
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            downUrl = SourceUtil.getFileUrl(activity, "0102", "01", String.valueOf(uuid).toUpperCase(), sign, sku, "zyk", "zyk", key);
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
                break;
            }
        }
    }

    private AlertDialog dialog;
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CollectVideosBean.ItemBean bean = (CollectVideosBean.ItemBean) v.getTag();
            // A missing item, a null address or an empty address ends in the error toast below.
            if (bean != null && bean.getDownloadUrl() != null && !bean.getDownloadUrl().equals("")) {

                // The item's download address is kept as sku and later sent in the download
                // broadcast.
                sku = bean.getDownloadUrl();
                fileName = bean.getTitle();
                filePicUrl = bean.getPicUrl();
                videoId = String.valueOf(bean.getId());
                SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                String sql = "select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " where video_id = ? ";
                // The index reads below follow SQLiteHelper's column order: 3 is video_local_url
                // and 5 is sku.
                Cursor cursor = database.rawQuery(sql, new String[]{videoId});
                if (cursor.moveToFirst()) {
                    String _sku = cursor.getString(5);
                    String _filePath = cursor.getString(3);
                    // A recorded download plays from its local path without being fetched again.
                    Intent in = new Intent(activity, VideoPlayActivity.class);
                    in.putExtra("filePath", _filePath);
                    in.putExtra("sku", _sku);
                    in.putExtra("id", videoId);
                    activity.startActivity(in);
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();
                } else {
                    // The cursor and the database are closed on both branches to pair with the
                    // calls above.
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LogUtil.logw("meng", "视频id" + bean.getId());
                    View dia = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null, false);
                    TextView con = (TextView) dia.findViewById(R.id.confirm_tv);
                    TextView can = (TextView) dia.findViewById(R.id.cancel_tv);
                    TextView title = (TextView) dia.findViewById(R.id.title);
                    title.setText(fileName);
                    // Both buttons go to this fragment's onClick, under confirm_tv and cancel_tv.
                    con.setOnClickListener(CollectFragment.this);
                    can.setOnClickListener(CollectFragment.this);
                    builder.setView(dia);
                    dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            } else {
                Toast.makeText(activity, "下载地址出错", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * downUrl is written by the worker thread before message 100 is sent, and handler appends it
     * to the host prefix.
     */
    private String downUrl;
    private String sku;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Intent intent = new Intent("DOWNLOAD");
                    // setPackage limits the broadcast to receivers in this app.
                    intent.setPackage(activity.getPackageName());
                    // The full address is a fixed host prefix followed by the path returned from
                    // the SDK.
                    intent.putExtra("URl", "http://download.videolib.example" + downUrl);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("filePic", filePicUrl);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("sku", sku);
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity, "创建下载成功", Toast.LENGTH_SHORT).show();
                    // The confirm dialog closes on success and on failure alike.
                    dialog.cancel();
                    break;
                case 102:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Toggles between checking every box and clearing every box, and swaps the select-all icon to
     * match.
     */
    private void changeSelect() {
        if (isSelectAll) {
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.un_check, 0, 0, 0);
            // 5 dp is converted to pixels for the gap between the icon and the text.
            selectAllTv.setCompoundDrawablePadding((int) Utils.dp2px(5, activity));
            for (int i = 0; i < boxList.size(); i++) {
                // setChecked also fires onCheckedChanged, which updates set the same way; the set
                // ignores the repeat.
                boxList.get(i).setChecked(false);
                set.remove(boxList.get(i).getTag());
            }
        } else {
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check, 0, 0, 0);
            selectAllTv.setCompoundDrawablePadding((int) Utils.dp2px(5, activity));
            for (int i = 0; i < boxList.size(); i++) {
                boxList.get(i).setChecked(true);
                set.add((Integer) boxList.get(i).getTag());
            }
        }
        isSelectAll = !isSelectAll;
    }

    /**
     * Ids of the checked rows; a HashSet, so repeated adds from the listener and changeSelect
     * collapse into one entry.
     */
    private Set<Integer> set = new HashSet<>();

    // CheckBox的选中监听  tag 中保存的有 视频id  进行监听后 加入到一个set集合中，要处理的话，直接从set中取出即可
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            set.add((Integer) buttonView.getTag());
        } else {
            // remove takes the tag as an Object, so the Integer tag matches the stored value
            // without a cast.
            set.remove(buttonView.getTag());
        }
    }
}
