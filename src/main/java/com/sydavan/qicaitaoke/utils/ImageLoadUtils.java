/*
 * Loads images from a URL into views with Glide, each method using the default-load mipmap as
 * placeholder and all but display also as error image. display asks for a bitmap one third of the
 * view's current size and bypasses the memory cache. The two SubsamplingScaleImageView variants
 * turn off zoom, convert the placeholder and loaded drawables to bitmaps through FileUtils and
 * hand them to the view as an ImageSource; the index variant also pins the minimum scale so the
 * image fills the content width. displayScaleImage instead grows the ImageView's layout height to
 * keep the loaded image's aspect ratio.
 */
package com.sydavan.qicaitaoke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageLoadUtils {

    public static void display(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("参数错误");
        }
        // Size is read from the view as it is now, with integer division, so a 301 by 600 view
        // requests 100 by 200 pixels.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.overrideOf(imageView.getWidth() / 3, imageView.getHeight() / 3))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .into(imageView);
    }
    public static void displayImageview(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("参数错误");
        }
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(imageView);
    }

    public static void displayImageview(SubsamplingScaleImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("参数错误");
        }
        // Zoom is turned off before the load starts, so the user cannot pinch-zoom the image
        // shown.
        imageView.setZoomEnabled(false);
        // A custom target is needed because SubsamplingScaleImageView takes an ImageSource, not a
        // Drawable, so Glide cannot set the image on it directly.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = FileUtils.drawableToBitmap(resource);
                        imageView.setImage(ImageSource.bitmap(bitmap));
                    }
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The placeholder goes through the same bitmap conversion so the default
                        // image is shown while the request runs.
                        imageView.setImage(ImageSource.bitmap(FileUtils.drawableToBitmap(placeholder)));
                    }
                });
    }
    public static void displayIndexImageview(SubsamplingScaleImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("参数错误");
        }
        imageView.setZoomEnabled(false);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = FileUtils.drawableToBitmap(resource);
                        // Content width divided by the image's intrinsic width. For example, a
                        // 1080 px view with no padding and a 540 px image gives 2.0. Only the
                        // image is shown at this scale, keeping its aspect ratio.
                        final float scale = (float) (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / resource
                                .getIntrinsicWidth();
                        // SCALE_TYPE_CUSTOM makes the view use the minScale set next as its lowest
                        // zoom level.
                        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                        imageView.setMinScale(scale);
                        // If the width-fitting scale is 2.0 and the current maximum is 1.5, the
                        // maximum becomes 2.0, so the minimum never exceeds it.
                        imageView.setMaxScale(Math.max(imageView.getMaxScale(), scale));
                        // cachedBitmap marks the bitmap as held elsewhere, so the view does not
                        // recycle it, unlike the plain bitmap source used for the placeholder.
                        imageView.setImage(ImageSource.cachedBitmap(bitmap));
                    }
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        imageView.setImage(ImageSource.bitmap(FileUtils.drawableToBitmap(placeholder)));
                    }
                });
    }

    public static void displayScaleImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // With content width 1000 and a 500 by 300 image, scale is 2.0 and the new
                        // height is 600 plus top and bottom padding; the width is left to the
                        // layout.
                        final float scale = (float) (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / resource
                                .getIntrinsicWidth();
                        params.height = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView
                                .getPaddingBottom();
                        // Setting the params again makes the view lay out with the new height
                        // before the drawable is shown.
                        imageView.setLayoutParams(params);
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The placeholder drawable is set as is, without resizing the view.
                        imageView.setImageDrawable(placeholder);
                    }
                });
    }
}
