/*
 * Glide transformation that crops the source to its centred square and paints that square as a
 * circle, through a clamped BitmapShader, into a pooled bitmap of the square's size. When the
 * border width is positive it also strokes a ring of that width inside the circle's edge. The
 * one-argument constructor leaves the width at 0, so no border is drawn. getId includes width and
 * colour, so each combination gets its own cache entry.
 */
package com.zenbetra.hlib.views.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片, 可带边框
 */
public class GlideRoundTransform extends BitmapTransformation {

    private int borderWidth;
    private int borderColor;

    public GlideRoundTransform(Context context) {
        super(context);
    }

    public GlideRoundTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // 取中间的正方形
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200 and the crop starts at x 50, y 0; with an odd
        // difference the truncating division leaves the extra pixel on the right or bottom.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2,
                size, size);
        // The output is size×size whatever outWidth and outHeight ask for; a pooled bitmap is used
        // first, a new one if the pool has none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A circle of radius size/2 centred at (r, r) touches all four edges of the square; size
        // 200 gives r 100.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the bitmap: width 4 on r 100 strokes radius 98 and covers 96 to
            // 100.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundTransform" + borderWidth + "_" + borderColor;
    }
}
