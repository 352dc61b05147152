/*
 * Gson-shaped login reply: data carries the account fields and a nested Utoken, all exposed only
 * through getters. Fields missing from the JSON keep their defaults: null for objects and 0 for id
 * and gender.
 */
package com.dorrovel.videolibrary.bean;

/**
 * Login reply. data is the user; utoken.primary is the key the download-address lookup needs.
 */
public class UserBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String nickname;
        private int gender;
        private String password;
        private String collectVideos;
        private String picUrl;
        private Utoken utoken;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getPassword() {
            return password;
        }

        public String getCollectVideos() {
            return collectVideos;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * Null when the reply has no utoken, in which case getUtoken().getPrimary() throws a
         * NullPointerException.
         */
        public Utoken getUtoken() {
            return utoken;
        }
    }

    public static class Utoken {
        private String primary;

        public String getPrimary() {
            return primary;
        }
    }
}
