/*
 * Static helpers that start Glide loads into an ImageView, each tied to the given activity. Each
 * one does nothing new once the activity is finishing. The URL loaders, setPhotoFast and
 * setBlurImage, also call Glide.clear in that case, which cancels any pending load on the view.
 * Every load caches the source data on disk.
 */
package com.belnorex.hare.util.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belnorex.hare.base.BaseActivity;

public class GlideImageUtil {
    /**
     * A null transformation takes the first branch, where placeholder(0) sets no placeholder.
     * Otherwise the transformation is applied and no placeholder is set at all. error is a
     * drawable resource id shown when the load fails.
     */
    public static void setPhotoFast(BaseActivity activity, BitmapTransformation transformations, String url, ImageView iv, int error) {
        if (!activity.isFinishing()) {
            if (transformations == null) {
                Glide.with(activity).load(url)
                        .dontAnimate()
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(0)
                        .into(iv);
            } else {
                Glide.with(activity).load(url)
                        .dontAnimate()
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(transformations)
                        .into(iv);
            }
        } else {
            Glide.clear(iv);
        }
    }

    /**
     * Unlike the overload below, this keeps Glide's default animation and applies the given
     * transformation to the resource image.
     */
    public static void setPhotoResourceId(BaseActivity activity, BitmapTransformation transformations, int resId, ImageView iv) {
        if (!activity.isFinishing()) {
            Glide.with(activity).load(resId)
                    .transform(transformations)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);
        }
    }

    public static void setPhotoResourceId(BaseActivity activity, int resId, ImageView iv) {
        if (!activity.isFinishing()) {
            Glide.with(activity).load(resId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);
        }
    }

    /**
     * asGif makes this load decode the resource as an animated GIF.
     */
    public static void setGifResourceId(BaseActivity activity, int resId, ImageView iv) {
        if (!activity.isFinishing()) {
            Glide.with(activity).load(resId)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);
        }
    }

    /**
     * times goes to GlideDrawableImageViewTarget as the loop count, so 1 plays an animation once.
     * Without asGif, a still image also loads through this path.
     */
    public static void setGifResourceIdWithTimes(BaseActivity activity, int resId, int times, ImageView iv) {
        if (!activity.isFinishing()) {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv, times);
            Glide.with(activity).load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageViewTarget);
        }
    }

    /**
     * The blur is always applied, with a new BlurTransformation built from the activity on each
     * call. A non-null extra transformation comes second in the array, so it runs on the blurred
     * bitmap.
     */
    public static void setBlurImage(BaseActivity activity, BitmapTransformation transformations, String url, ImageView iv, int error) {
        if (!activity.isFinishing()) {
            if (transformations == null) {
                Glide.with(activity).load(url)
                        .dontAnimate()
                        .error(error)
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new Transformation[]{new BlurTransformation(activity)})
                        .into(iv);
            } else {
                Glide.with(activity).load(url)
                        .dontAnimate()
                        .error(error)
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new Transformation[]{new BlurTransformation(activity), transformations})
                        .into(iv);
            }
        } else {
            Glide.clear(iv);
        }
    }
}
