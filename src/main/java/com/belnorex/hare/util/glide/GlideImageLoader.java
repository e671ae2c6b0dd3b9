package com.belnorex.hare.util.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.belnorex.hare.R;

public class GlideImageLoader implements ImageLoader {


    /**
     * Does nothing, since displayImage never puts its images in Glide's memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }

    /**
     * The same defaultDrawable serves as both placeholder and error image. With both caches turned
     * off, every call decodes the file again at width x height.
     */
    @Override
    public void displayImage(Activity activity, String path, final GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        //Glide 加载图片简单用法
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable) //加载中显示的图片
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    // getRequest reads back the request stored under the same key, so Glide can
                    // find and cancel an older request when the view is reused.
                    @Override
                    public void setRequest(Request request) {
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });

    }
}
