/*
 * Response model of the collection delete request, holding one string data field.
 */
package com.dorrovel.videolibrary.bean;

public class DeleteSelectBean extends BaseBean {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
