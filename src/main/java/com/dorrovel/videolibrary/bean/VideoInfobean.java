/*
 * Gson-shaped video detail reply: data.video describes the video itself, and data.recommendList
 * holds related videos in the shared video item shape. Fields absent from the JSON leave objects
 * null, gmtCreate 0 and collectStatus false.
 */
package com.dorrovel.videolibrary.bean;

import java.util.List;

/**
 * Video detail reply: data.video and data.recommendList.
 */
public class VideoInfobean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Video video;
        /**
         * Null, not empty, when the reply leaves the list out, so iterating it unchecked can
         * throw.
         */
        private List<RecommendListBean> recommendList;

        public Video getVideo() {
            return video;
        }

        public List<RecommendListBean> getRecommendList() {
            return recommendList;
        }

        /**
         * The video itself. collectStatus tells whether the asking user collected it.
         */
        public static class Video {
            private String title;
            /**
             * Held as a long so that epoch values such as 1500000000000 fit; an int tops out at
             * 2147483647.
             */
            private long gmtCreate;
            private String description;
            /**
             * False both when the user has not collected the video and when the field is missing
             * from the reply.
             */
            private boolean collectStatus;
            private String videoUrl;
            private String picUrl;

            public String getTitle() {
                return title;
            }

            public long getGmtCreate() {
                return gmtCreate;
            }

            public String getDescription() {
                return description;
            }

            public boolean isCollectStatus() {
                return collectStatus;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }
        }

        /**
         * A recommended video; contentType 1, 2, 3 picks the badge.
         */
        public static class RecommendListBean extends DiscoverBean.Data.VideoInfoVOListBean {
        }
    }
}
