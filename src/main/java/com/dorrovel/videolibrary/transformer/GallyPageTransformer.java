/*
 * Shrinks and fades ViewPager pages by their distance from the centre. Only the vertical scale
 * changes, from 1 at the centre down to 0.8 one page away and beyond, and alpha follows the same
 * curve.
 */
package com.dorrovel.videolibrary.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transformer延展，实现画廊效果，两边切出小部分
 * 原理，在左右的页面设置缩放比例和透明度
 * 中间的页面position=0,向左 positoin 由0-1，向右由0—-1
 *
 */
public class GallyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.8f;
    @Override
    public void transformPage(View page, float position) {

        if (position < -1) { // 左边不可见
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        } else if (position <= 0) { // 从中间到左
            // Linear blend between the minimum and 1: position -0.5 gives 0.8 + 0.5 × 0.2 = 0.9
            // for both scale and alpha.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);
            page.setScaleY(scaleFactor);
            page.setAlpha(alphaFactor);
        } else if (position <= 1) { // 右到中间
            // Same formula as the left branch, so values meet at 0 and reach exactly the constants
            // used beyond ±1.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);
            page.setScaleY(scaleFactor);
            page.setAlpha(alphaFactor);
        } else {
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }
    }

}
