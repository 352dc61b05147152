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
     * One collected video. gmtCreate is in milliseconds; downloadUrl is the sku.
     */
    public static class ItemBean {
        private int id;
        private String title;
        private String description;
        private long gmtCreate;
        private String picUrl;
        private String downloadUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
