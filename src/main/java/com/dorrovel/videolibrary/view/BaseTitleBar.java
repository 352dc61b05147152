/*
 * Title bar that inflates base_title_bar into itself, keeps each child view in a field, and starts
 * with the downloading tab coloured as selected. Each setter makes its part visible and attaches
 * text or a listener. hideAllView hides the back area, title, right text, search box and tab row
 * together, so a host can clear the bar and then show only what its screen needs. The right text
 * and tab views are public, so hosts can restyle them when the selected tab changes.
 */
package com.dorrovel.videolibrary.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrovel.videolibrary.R;

/**
 * 通用标题栏：返回、标题、右侧文字、首页搜索框、下载页的“下载中/已下载”切换。
 * 宿主布局里用 id base_title_bar 放置它。
 */
public class BaseTitleBar extends RelativeLayout {

    private RelativeLayout leftBackRelative;
    private TextView titleTv;
    public TextView rightTv;
    private EditText searchEdit;
    private LinearLayout downLinear;
    private RelativeLayout downingRelative;
    private RelativeLayout downedRelative;
    public TextView downingTv;
    public View downingLine;
    public TextView downedTv;
    public View downedLine;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated layout inside this view, so the findViewById calls
        // below search that layout.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        leftBackRelative = (RelativeLayout) findViewById(R.id.left_back_relative);
        titleTv = (TextView) findViewById(R.id.title_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        searchEdit = (EditText) findViewById(R.id.home_search_ed);
        downLinear = (LinearLayout) findViewById(R.id.down_linear);
        downingRelative = (RelativeLayout) findViewById(R.id.downing_relative);
        downedRelative = (RelativeLayout) findViewById(R.id.downed_relative);
        downingTv = (TextView) findViewById(R.id.downing_tv);
        downingLine = findViewById(R.id.downing_line);
        downedTv = (TextView) findViewById(R.id.downed_tv);
        downedLine = findViewById(R.id.downed_line);
        ((ImageView) findViewById(R.id.left_back_image)).setImageResource(R.mipmap.left_back);
        // 下载页开始时显示“下载中”列表，所以先把“下载中”标成选中色（与 MainActivity 切换时用的颜色相同）
        int selected = ContextCompat.getColor(context, R.color.home_title_qi_text);
        downingTv.setTextColor(selected);
        downingLine.setBackgroundColor(selected);
    }

    public void setTitleName(String name) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(name);
    }

    public void setLeftBackListener(View.OnClickListener listener) {
        leftBackRelative.setVisibility(View.VISIBLE);
        leftBackRelative.setOnClickListener(listener);
    }

    /**
     * Each call replaces the text and the one click listener set before.
     */
    public void setRightTv(String text, View.OnClickListener listener) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(text);
        rightTv.setOnClickListener(listener);
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public void setEditSearchListener(TextView.OnEditorActionListener listener) {
        searchEdit.setOnEditorActionListener(listener);
    }

    /**
     * Leaves the search text, listeners and tab colours as they were; the setters make parts
     * visible again.
     */
    public void hideAllView() {
        leftBackRelative.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        downLinear.setVisibility(View.GONE);
    }

    public void setHomeEditShow() {
        searchEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Both tabs share one listener, which has to tell them apart by the clicked view's id,
     * downing_relative or downed_relative.
     */
    public void setDownListener(View.OnClickListener listener) {
        downLinear.setVisibility(View.VISIBLE);
        downingRelative.setOnClickListener(listener);
        downedRelative.setOnClickListener(listener);
    }
}
