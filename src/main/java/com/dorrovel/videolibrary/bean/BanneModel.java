package com.dorrovel.videolibrary.bean;

/**
 * One picture of the home banner.
 */
public class BanneModel {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
