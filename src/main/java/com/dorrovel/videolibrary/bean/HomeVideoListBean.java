/*
 * Response model for the home video list. Its data holds two lists: video groups and picture
 * entries. Each video group carries a total count, three content type codes with display names,
 * and three video lists that all use ReadListBean as their element type. Every field is a plain
 * property with a getter and a setter, and setters keep the reference passed in, so a list changed
 * after being set is changed in the bean too. Unset int fields read 0 and unset references read
 * null.
 */
package com.dorrovel.videolibrary.bean;

import java.util.List;

public class HomeVideoListBean extends BaseBean{

    /**
     * Null until set, so callers that read getData().getVideoList() need to check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: building one in Java code needs an enclosing HomeVideoListBean, as
     * in outer.new DataBean(). The same holds for each nested class below relative to its own
     * enclosing class.
     */
    public class DataBean {
        /**
         * Video groups, each a VideoListBean with its own three lists.
         */
        private List<VideoListBean> videoList;
        /**
         * Picture entries, each with an id, picture address, show status and creation time value.
         */
        private List<RollPicListBean> rollPicList;

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoListBean> videoList) {
            this.videoList = videoList;
        }

        public List<RollPicListBean> getRollPicList() {
            return rollPicList;
        }

        public void setRollPicList(List<RollPicListBean> rollPicList) {
            this.rollPicList = rollPicList;
        }



        /**
         * Fields come in three parallel sets named Read, Explain and Write, each made of an int
         * code, a name string and a ReadListBean list.
         */
        public class VideoListBean {
            /**
             * sumNum and sumNumName are separate fields; nothing here keeps the string in step
             * with the number.
             */
            private int sumNum;       //视频总个数
            private String sumNumName;    //视频总个数
            private int contentTypeRead;    //视频分类 1. 悦读 2. 酷炫讲解 3. 快乐写字
            private String contentTypeReadName;
            private int contentTypeExplain;    //视频分类 1. 悦读 2. 酷炫讲解 3. 快乐写字
            private String contentTypeExplainName;
            private int contentTypeWrite;    //视频分类 1. 悦读 2. 酷炫讲解 3. 快乐写字
            private String contentTypeWriteName;

            /**
             * All three lists use ReadListBean elements, so code that handles one list's items
             * handles the others' as well.
             */
            private List<ReadListBean> readList;
            private List<ReadListBean> explainList;
            private List<ReadListBean> writeList;

            public int getSumNum() {
                return sumNum;
            }

            public void setSumNum(int sumNum) {
                this.sumNum = sumNum;
            }

            public String getSumNumName() {
                return sumNumName;
            }

            public void setSumNumName(String sumNumName) {
                this.sumNumName = sumNumName;
            }

            public int getContentTypeRead() {
                return contentTypeRead;
            }

            public void setContentTypeRead(int contentTypeRead) {
                this.contentTypeRead = contentTypeRead;
            }

            public String getContentTypeReadName() {
                return contentTypeReadName;
            }

            public void setContentTypeReadName(String contentTypeReadName) {
                this.contentTypeReadName = contentTypeReadName;
            }

            public int getContentTypeExplain() {
                return contentTypeExplain;
            }

            public void setContentTypeExplain(int contentTypeExplain) {
                this.contentTypeExplain = contentTypeExplain;
            }

            public String getContentTypeExplainName() {
                return contentTypeExplainName;
            }

            public void setContentTypeExplainName(String contentTypeExplainName) {
                this.contentTypeExplainName = contentTypeExplainName;
            }

            public int getContentTypeWrite() {
                return contentTypeWrite;
            }

            public void setContentTypeWrite(int contentTypeWrite) {
                this.contentTypeWrite = contentTypeWrite;
            }

            public String getContentTypeWriteName() {
                return contentTypeWriteName;
            }

            public void setContentTypeWriteName(String contentTypeWriteName) {
                this.contentTypeWriteName = contentTypeWriteName;
            }

            public List<ReadListBean> getReadList() {
                return readList;
            }

            public void setReadList(List<ReadListBean> readList) {
                this.readList = readList;
            }

            public List<ReadListBean> getExplainList() {
                return explainList;
            }

            public void setExplainList(List<ReadListBean> explainList) {
                this.explainList = explainList;
            }

            public List<ReadListBean> getWriteList() {
                return writeList;
            }

            public void setWriteList(List<ReadListBean> writeList) {
                this.writeList = writeList;
            }

            /**
             * One video entry with an id, text, picture and download addresses, stage, content
             * type and a count of its own.
             */
            public  class  ReadListBean {
                /**
                 * id : 18
                 * title : 我的朋友可   风景   帅哥
                 * description : 前热歌传情式
                 * stage : 2
                 * contentType : 2
                 */

                private int id;
                private String title;
                private String description;
                private String picUrl;
                /**
                 * stage and contentType are raw int codes; the class defines no constants or
                 * checks, so any int is stored as given.
                 */
                private int stage;
                private int contentType;
                private String downloadUrl;
                /**
                 * This sumNum belongs to a single entry and is separate from VideoListBean's
                 * sumNum of the same name.
                 */
                private int sumNum;

                public String getDownloadUrl() {
                    return downloadUrl;
                }

                public void setDownloadUrl(String downloadUrl) {
                    this.downloadUrl = downloadUrl;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public int getStage() {
                    return stage;
                }

                public void setStage(int stage) {
                    this.stage = stage;
                }

                public int getContentType() {
                    return contentType;
                }

                public void setContentType(int contentType) {
                    this.contentType = contentType;
                }

                public int getSumNum() {
                    return sumNum;
                }

                public void setSumNum(int sumNum) {
                    this.sumNum = sumNum;
                }
            }

        }

        /**
         * One picture entry; its fields are independent of the video lists.
         */
        public class RollPicListBean {
            /**
             * id : 2
             * picUrl : xxx2.jpg
             * showStatus : 2
             * gmtCreate : 1512702018000
             */

            private int id;
            private String picUrl;
            /**
             * showStatus is a raw int code; this class defines no constants for its values.
             */
            private int showStatus;
            /**
             * gmtCreate is a long, unlike the int fields, so time values larger than an int's
             * 2147483647 fit without overflow.
             */
            private long gmtCreate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public int getShowStatus() {
                return showStatus;
            }

            public void setShowStatus(int showStatus) {
                this.showStatus = showStatus;
            }

            public long getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(long gmtCreate) {
                this.gmtCreate = gmtCreate;
            }
        }
    }

}
