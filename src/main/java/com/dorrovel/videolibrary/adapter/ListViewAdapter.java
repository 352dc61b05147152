package com.dorrovel.videolibrary.adapter;

/**
 * Search results (SearchResultBean.Data): picture and title, the same items as GridViewAdapter.
 */
public class ListViewAdapter extends GridViewAdapter {
}
