package com.dorrovel.videolibrary.bean;

import java.util.List;

/**
 * Search reply. data is the list of videos whose title holds the word.
 */
public class SearchResultBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One video of the result.
     */
    public static class Data extends DiscoverBean.Data.VideoInfoVOListBean {
    }
}
