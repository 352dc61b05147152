/*
 * Bottom popup whose content is a white vertical LinearLayout, as wide as the screen and as tall
 * as what the caller puts into it.
 */
package com.dorrovel.videolibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出框：整屏宽，调用方往 mPopView 里放按钮后用 showAtLocation(..., Gravity.BOTTOM, ...) 显示。
 * 点击弹框外部关闭。
 */
public class CustomPopupWindow extends PopupWindow {

    public LinearLayout mPopView;

    public CustomPopupWindow(Context context) {
        super(context);
        mPopView = new LinearLayout(context);
        mPopView.setOrientation(LinearLayout.VERTICAL);
        mPopView.setBackgroundColor(Color.WHITE);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events and the back key can dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 需要一个背景，外部点击才会关闭弹框
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
