/*
 * Glide transformation that repaints a bitmap with rounded corners at the source's own size,
 * ignoring outWidth and outHeight.
 */
package com.dorrovel.videolibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换：把图片画成给定半径（dp）的圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int dp;
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.dp = dp;
        // Radius in pixels: density 2 and dp 8 give 16 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a same-size ARGB_8888 bitmap from Glide's pool when one is there, otherwise
        // allocates one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source through the rounded rectangle, so only pixels inside it are
        // drawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so transforms with different dp do not share
        // entries.
        return "GlideRoundTransform" + dp;
    }
}
