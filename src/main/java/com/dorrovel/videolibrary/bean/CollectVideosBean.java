/*
 * Gson-shaped reply listing collected videos; ItemBean adds nothing to a discovery video, so
 * GridViewAdapter can show the list.
 */
package com.dorrovel.videolibrary.bean;

import java.util.List;

/**
 * The user's collected videos.
 */
public class CollectVideosBean extends BaseBean {

    private List<ItemBean> data;

    public List<ItemBean> getData() {
        return data;
    }

    /**
     * One collected video.
     */
    public static class ItemBean extends DiscoverBean.Data.VideoInfoVOListBean {
    }
}
