/*
 * Shows downloads in two stacked lists. setDownloadurl builds a DownloadItem, which owns one row
 * and one DownloadTask and serves as that task's listener; the task's main-thread callbacks update
 * the row. On finish, the item writes a record into the download-history table, drops its row, and
 * rebuilds the finished list from the table. tasks refuses a second download to the same file
 * until the first finishes or is cancelled, and onDestroy pauses every task still running.
 */
package com.dorrovel.videolibrary.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.VideoPlayActivity;
import com.dorrovel.videolibrary.base.BaseFragment;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.dowloadvideo.DownloadListner;
import com.dorrovel.videolibrary.dowloadvideo.DownloadTask;
import com.dorrovel.videolibrary.view.GlideRoundTransform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载页：downloadLinear 是正在下载的列表，downloadedLinear 是已下载的视频（TABLE_DOWNLOAD_HIS）。
 */
public class DownloadFragment extends BaseFragment {

    public LinearLayout downloadLinear;
    public LinearLayout downloadedLinear;

    /** 正在下载的任务，按本地文件路径区分 */
    private Map<String, DownloadTask> tasks = new HashMap<>();

    @Override
    public int setViewID() {
        return R.layout.fragment_download;
    }

    @Override
    public void initView() {
        downloadLinear = (LinearLayout) rootView.findViewById(R.id.download_linear);
        downloadedLinear = (LinearLayout) rootView.findViewById(R.id.downloaded_linear);
        checkDownloadedVideos();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 开始下载一个视频。
     */
    public void setDownloadurl(String url, String name, String unused, String picUrl, String videoId, String sku) {
        Context context = getActivity();
        // getExternalFilesDir returns null when external storage is unavailable; the app's
        // internal files directory then holds the video.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, makeFileName(url, videoId));
        // The key is the target path, so the same video id and extension cannot download twice at
        // once; a finished or cancelled download frees the key.
        if (tasks.containsKey(file.getAbsolutePath())) {
            Toast.makeText(context, "已在下载列表中", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadItem item = new DownloadItem(url, name, picUrl, videoId, sku, file);
        tasks.put(file.getAbsolutePath(), item.task);
        downloadLinear.addView(item.row);
        item.task.start();
    }

    /**
     * 文件名取自视频 id，扩展名取自地址
     */
    private String makeFileName(String url, String videoId) {
        // A path ending in /v/clip.mp4 has last segment clip.mp4, which gives ext ".mp4" and, for
        // id 42, the name video_42.mp4. A segment without a dot, or an address with no path (null
        // segment), gives no extension.
        String last = Uri.parse(url).getLastPathSegment();
        String ext = "";
        if (last != null && last.lastIndexOf('.') >= 0) {
            ext = last.substring(last.lastIndexOf('.'));
        }
        return "video_" + videoId + ext;
    }

    /**
     * 从下载记录表读出已下载的视频，填到 downloadedLinear
     */
    public void checkDownloadedVideos() {
        if (!isAdded()) {
            return; // 页面已销毁后才完成的下载：记录已写入，下次打开时列出
        }
        // Clearing first lets each call rebuild the list from the table instead of adding
        // duplicate rows.
        downloadedLinear.removeAllViews();
        // Paired with closeDatabase below so that DatabaseManager's open count returns to where it
        // was.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " order by id desc", null);
        while (cursor.moveToNext()) {
            final String title = cursor.getString(cursor.getColumnIndex("video_title"));
            String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
            final String filePath = cursor.getString(cursor.getColumnIndex("video_local_url"));
            final String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
            final String sku = cursor.getString(cursor.getColumnIndex("sku"));

            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_download_layout, downloadedLinear, false);
            row.findViewById(R.id.item_download_state).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.item_download_title)).setText(title);
            loadPic(picUrl, (ImageView) row.findViewById(R.id.item_download_pic));
            // Each row captures its own final column values, so a click opens VideoPlayActivity
            // with that row's local file, sku and video id.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("sku", sku);
                    intent.putExtra("id", videoId);
                    startActivity(intent);
                }
            });
            downloadedLinear.addView(row);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    private void loadPic(String picUrl, ImageView imageView) {
        Context context = getActivity();
        // Glide.with(this) ties the load to this fragment's lifecycle; CenterCrop is applied
        // before GlideRoundTransform, in argument order.
        Glide.with(this).load(picUrl)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 8))
                .error(R.mipmap.default_pic)
                .into(imageView);
    }

    /**
     * 下载完成：写下载记录，移出下载中列表，刷新已下载列表
     */
    private void saveDownloaded(DownloadItem item) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("video_title", item.name);
        values.put("pic_url", item.picUrl);
        values.put("video_local_url", item.file.getAbsolutePath());
        values.put("video_id", item.videoId);
        values.put("sku", item.sku);
        // A second finished download of the same video adds another record, since nothing here
        // looks for an existing one.
        db.insert(SQLiteHelper.TABLE_DOWNLOAD_HIS, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁时停止传输，已下载的部分保留
        for (DownloadTask task : tasks.values()) {
            // pause acts only on running tasks; each of those later reports onPause through the
            // main looper and keeps its partial file for a later start.
            task.pause();
        }
    }

    /**
     * 下载中列表的一行和它的下载任务
     */
    private class DownloadItem implements DownloadListner, View.OnClickListener {
        final String name;
        final String picUrl;
        final String videoId;
        final String sku;
        final File file;
        final DownloadTask task;
        final View row;
        final ProgressBar progressBar;
        final TextView percentTv;
        final TextView pauseTv;

        DownloadItem(String url, String name, String picUrl, String videoId, String sku, File file) {
            this.name = name;
            this.picUrl = picUrl;
            this.videoId = videoId;
            this.sku = sku;
            this.file = file;
            // The item is the task's listener, so every task outcome lands in the methods below on
            // the main thread.
            task = new DownloadTask(getActivity(), url, file, this);
            row = LayoutInflater.from(getActivity()).inflate(R.layout.item_download_layout, downloadLinear, false);
            ((TextView) row.findViewById(R.id.item_download_title)).setText(name);
            loadPic(picUrl, (ImageView) row.findViewById(R.id.item_download_pic));
            progressBar = (ProgressBar) row.findViewById(R.id.item_download_progress);
            percentTv = (TextView) row.findViewById(R.id.item_download_percent);
            pauseTv = (TextView) row.findViewById(R.id.item_download_pause);
            pauseTv.setOnClickListener(this);
            row.findViewById(R.id.item_download_cancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_download_pause:
                    // One button toggles. While the task is running it pauses, and the label turns
                    // to 继续 only when onPause arrives; otherwise it resumes and shows 暂停 at once.
                    if (task.isRunning()) {
                        task.pause();
                    } else {
                        task.start();
                        pauseTv.setText("暂停");
                    }
                    break;
                case R.id.item_download_cancel:
                    // Cancelling while running lets the worker delete the file and report
                    // onCancel; when stopped, the task deletes the file and calls onCancel
                    // straight away.
                    task.cancel();
                    break;
            }
        }

        @Override
        public void onProgress(float progress) {
            // The float is truncated, so 45.7 shows as 45%.
            progressBar.setProgress((int) progress);
            percentTv.setText((int) progress + "%");
        }

        @Override
        public void onFinished() {
            // Removing the key first allows the same video to be downloaded again; the record is
            // saved before checkDownloadedVideos so the new row appears in the rebuilt list.
            tasks.remove(file.getAbsolutePath());
            saveDownloaded(this);
            downloadLinear.removeView(row);
            checkDownloadedVideos();
        }

        @Override
        public void onPause() {
            // Also reached after a failed transfer, so the button then offers a retry that resumes
            // from the partial file.
            pauseTv.setText("继续");
        }

        @Override
        public void onCancel() {
            tasks.remove(file.getAbsolutePath());
            downloadLinear.removeView(row);
        }
    }
}
