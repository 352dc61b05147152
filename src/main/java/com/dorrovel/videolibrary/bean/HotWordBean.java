/*
 * Gson-shaped reply whose data is a plain list of search words, null if the reply has none.
 */
package com.dorrovel.videolibrary.bean;

import java.util.List;

/**
 * Hot search words.
 */
public class HotWordBean extends BaseBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
