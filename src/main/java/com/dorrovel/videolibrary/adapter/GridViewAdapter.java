/*
 * Feeds a grid or list with video items, each shown as a picture above a one-line title. Each
 * row's views are built in code the first time and reused after that, and are found again by child
 * position. Every bind reloads the picture through Glide. setDataList replaces the items and
 * addDataList appends a further page; both refresh the attached view.
 */
package com.dorrovel.videolibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrovel.videolibrary.R;
import com.dorrovel.videolibrary.bean.DiscoverBean;
import com.dorrovel.videolibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of discovery videos: picture and title. dataList is never null; callers read and clear it.
 */
public class GridViewAdapter extends BaseAdapter {

    /**
     * Public and read directly by callers; getCount, getItem and getView all index into it, so a
     * position outside its size throws.
     */
    public List<DiscoverBean.Data.VideoInfoVOListBean> dataList = new ArrayList<>();

    /**
     * Replaces the contents with a copy of list, so the caller's list stays its own.
     */
    public void setDataList(List<? extends DiscoverBean.Data.VideoInfoVOListBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current items, so a second page of 20 turns 20 items into 40; a null list
     * throws in addAll.
     */
    public void addDataList(List<? extends DiscoverBean.Data.VideoInfoVOListBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or replaced.
        return position;
    }

    /**
     * A picture 100dp high over the title, built in code. convertView is reused when given.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverBean.Data.VideoInfoVOListBean bean = dataList.get(position);
        Context context = parent.getContext();
        // A non-null convertView is taken to be a row this method built earlier, with its image as
        // child 0 and its title as child 1, the order the addView calls below set up.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2px(100, context)));
            TextView text = new TextView(context);
            int padding = (int) Utils.dp2px(4, context);
            text.setPadding(padding, padding, padding, padding);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            item.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ImageView imageView = (ImageView) item.getChildAt(0);
        TextView titleView = (TextView) item.getChildAt(1);
        // Loading on every bind replaces whatever picture the reused row showed before; a failed
        // load shows default_pic.
        Glide.with(context).load(bean.getPicUrl()).centerCrop().error(R.mipmap.default_pic).into(imageView);
        titleView.setText(bean.getTitle());
        return item;
    }
}
