package com.dorrovel.videolibrary.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrovel.videolibrary.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: picture and title, the same item as GridViewAdapter.
 */
public class ListViewAdapter extends BaseAdapter {

    private final List<SearchResultBean.Data> dataList = new ArrayList<>();

    public void setDataList(List<SearchResultBean.Data> list) {
        dataList.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultBean.Data bean = dataList.get(position);
        return GridViewAdapter.videoItemView(convertView, parent, bean.getPicUrl(), bean.getTitle());
    }
}
