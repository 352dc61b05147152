/*
 * Mutable holder of the signed-in user: name, password, id, gender, picture, collections, primary
 * and token. Each field has a getter and a setter that stores the value as given, without checks.
 */
package com.dorrovel.videolibrary.bean;

/**
 * The signed-in user as SharedPreUtil stores it.
 */
public class User {

    private String userName;
    private String passWrod;
    /**
     * userId and gender are ints, so a User that was never filled in reports 0 for both rather
     * than null.
     */
    private int userId;
    private int gender;
    private String userPic;
    /**
     * collections, primary and token are kept as plain strings; nothing here parses or validates
     * them.
     */
    private String collections;
    private String primary;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWrod() {
        return passWrod;
    }

    public void setPassWrod(String passWrod) {
        this.passWrod = passWrod;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
