/*
 * Glide-backed AlbumLoader for the album picker: the AlbumFile overload passes the file path on to
 * the URL overload, which shows the image in the ImageView with the default-load placeholder.
 */
package com.sydavan.qicaitaoke.utils;

import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * <p>Media loading frame.</p>
 */
public class MediaLoader implements AlbumLoader {


    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(imageView);
    }
}
