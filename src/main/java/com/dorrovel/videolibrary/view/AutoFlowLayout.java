/*
 * Adds nothing to FlowLayout; its two constructors only pass through, so children wrap exactly as
 * FlowLayout arranges them.
 */
package com.dorrovel.videolibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TestActivity 用的流式布局，排列逻辑全部来自 FlowLayout。
 */
public class AutoFlowLayout extends FlowLayout {

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
