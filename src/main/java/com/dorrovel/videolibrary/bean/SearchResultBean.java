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
     * One video. downloadUrl is the sku, not an address.
     */
    public static class Data {
        private int id;
        private String title;
        private String picUrl;
        private String downloadUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
