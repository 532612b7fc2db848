/*
 * A Glide transformation that centre-crops the image to a square whose side is its shorter edge,
 * paints that square as a circle through a bitmap shader, and strokes a ring on top when a border
 * width is set. equals, hashCode and updateDiskCacheKey all depend on the class id plus the border
 * width and colour. Glide therefore treats two instances with the same values as the same
 * transformation in its memory and disk caches.
 */
package com.sydavan.qicaitaoke.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops the picture to a circle with a border of borderWidth pixels in borderColor.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.sydavan.qicaitaoke.utils.glide.GlideCircleTransform";

    private final int borderWidth;
    private final int borderColor;

    /**
     * The context is not kept.
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: a 300x200 source gives a 200x200 result.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // The radius is pulled in by half the stroke width, because the stroke is centred on
            // the path. With size 200 and border 4, the ring is drawn at radius 98 and covers 96
            // to 100, so it stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform
                && ((GlideCircleTransform) o).borderWidth == borderWidth
                && ((GlideCircleTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes, the width then the colour as big-endian ints, so a different border gives a
        // different disk cache key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
