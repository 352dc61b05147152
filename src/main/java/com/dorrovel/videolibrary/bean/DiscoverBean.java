package com.dorrovel.videolibrary.bean;

import java.util.List;

/**
 * Discovery reply. data.videoInfoVOList is one page of videos.
 */
public class DiscoverBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<VideoInfoVOListBean> videoInfoVOList;

        public List<VideoInfoVOListBean> getVideoInfoVOList() {
            return videoInfoVOList;
        }

        /**
         * One video, as every list of the service gives it. gmtCreate is in milliseconds;
         * downloadUrl is the sku, not an address.
         */
        public static class VideoInfoVOListBean {
            private int id;
            private String title;
            private String description;
            private String picUrl;
            private int contentType;
            private long gmtCreate;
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

            public String getPicUrl() {
                return picUrl;
            }

            public int getContentType() {
                return contentType;
            }

            public long getGmtCreate() {
                return gmtCreate;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }
        }
    }
}
