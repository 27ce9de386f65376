/*
 * Adapts Glide to both image-loader interfaces of the picker library and its nine-grid view, so
 * every image shows the same placeholder and error drawable and caches its source. onDisplayImage
 * takes a URL string. displayImage wraps its path in a File, so that path is read as a file on the
 * device.
 */
package com.cw.jifenwall.loder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cw.jifenwall.R;

import java.io.File;

import pear.cn.imagepicker.loader.ImageLoader;
import pear.cn.imagepicker.ninegridview.NineGridView;

public class GlideImageLoader implements ImageLoader,NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        // The same ic_default_color drawable is shown while loading and on failure, so a failed
        // load looks the same as one still in progress.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_default_color)
                .error(R.drawable.ic_default_color)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .into(imageView);
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))//加载本地文件
                .placeholder(R.drawable.ic_default_color)//设置加载未完成时显示的图片
                .error(R.drawable.ic_default_color)//设置加载失败时显示的图片
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .into(imageView);
    }


    @Override
    public void clearMemoryCache() {

    }

    @Override
    public Bitmap getCacheImage(String path) {
        return null;
    }
}
