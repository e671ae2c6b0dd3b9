/*
 * ImageView that clips the image it is given to the shape of a mask picture named in its XML
 * attributes. init decodes the mask and wraps it as a NinePatchDrawable when it carries nine-patch
 * chunks. Each image setter turns its input into sourceBitmap and calls redraw. redraw scales the
 * source to cover the view and draws it into resultBitmap. It then draws the mask with DST_IN,
 * which keeps only the pixels under the mask's opaque areas. Without a mask attribute the view
 * acts as a plain ImageView.
 */
package com.belnorex.hare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnorex.hare.R;

public class ChatImageView extends ImageView {
    private Bitmap sourceBitmap; //原始的Bitmap
    private Bitmap resultBitmap; //绘制后的效果图
    private Bitmap resourceBitmap; //遮罩的PNG图

    private Paint bitmapPaint; //图像绘制
    private Paint maskPaint; //遮罩绘制，主要是处理PNG图

    private Matrix drawMatrix; //绘制矩阵

    private NinePatchDrawable ninePatchDrawable; //如果是.9图的话，用DrawableNinePatch

    private int resourceId; //作为遮罩的图片

    /**
     * Built in code, the view has no mask: resourceId stays 0 and every setter passes images
     * straight to ImageView.
     */
    public ChatImageView(Context context) {
        super(context);
        init();
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the first attribute of the ChatImageView styleable. A missing value reads as
        // 0, which leaves the view unmasked.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView, 0, 0);
        if (a != null) {
            resourceId = a.getResourceId(0, 0);
            a.recycle();
        }
        init();
    }

    private void init() {
        drawMatrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The mask is decoded once here. The redraw call returns early until a source bitmap and a
        // size exist.
        if (resourceId > 0) {
            resourceBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            //生成获取ninepatch chunks，如果非ninepatch图片将返回null
            byte[] chunks = resourceBitmap.getNinePatchChunk();
            // A plain PNG has no chunk and is later drawn once at its own size from the top-left
            // corner; a nine-patch is stretched over the whole view instead.
            if (chunks != null && NinePatch.isNinePatchChunk(chunks)) {
                //如果是.9图
                ninePatchDrawable = new NinePatchDrawable(getResources(), resourceBitmap, chunks, new Rect(), null);
            }

            redraw();
        }
    }

    /**
     * 绘制界面
     */
    private void redraw() {
        // Needs a mask, a source and a laid-out size. Before layout the width or height is 0, so
        // it returns here, and onSizeChanged calls again once the size is known.
        if (resourceId <= 0 || sourceBitmap == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        boolean recycleable = false;

        // The previous result is reused only when its size matches the view exactly, and it is
        // then cleared so old pixels don't show through the mask. Otherwise a new ARGB_8888 bitmap
        // is allocated.
        if (null != resultBitmap) {
            recycleable = resultBitmap.getWidth() == width && resultBitmap.getHeight() == height;
        }

        if (!recycleable) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(resultBitmap);

        if (recycleable) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //清空上次绘制的效果
        }

        drawMatrix.reset();
        float dx = 0;
        float dy = 0;
        float scale;
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        //做缩放，适应大小
        if (sourceWidth * height > width * sourceHeight) {
            scale = height / (float) sourceHeight;
            dx = (width - (sourceWidth * scale)) * 0.5f;
        } else {
            scale = width / (float) sourceWidth;
            dy = (height - (sourceHeight * scale)) * 0.5f;
        }

        drawMatrix.setScale(scale, scale);
        // The offsets become whole pixels: 0.5 is added and the int cast then truncates toward
        // zero.
        drawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        //开始绘制图像
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        canvas.restore();

        //开始绘制遮罩层
        if (null != ninePatchDrawable) {
            //如果设置了ninepatch图片
            ninePatchDrawable.getPaint()
                    .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The DST_IN mode set on its paint keeps the image only where the nine-patch is
            // opaque; the bounds stretch that shape to the full view.
            ninePatchDrawable.setBounds(0, 0, width, height);
            ninePatchDrawable.draw(canvas);
        } else if (null != resourceBitmap) {
            // maskPaint is created on first use and kept for later redraws.
            if (null == maskPaint) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }

            //如果不是.9图
            canvas.drawBitmap(resourceBitmap, 0, 0, maskPaint);
        }

        // Straight to ImageView, so the result doesn't come back in as a new source.
        super.setImageDrawable(new BitmapDrawable(getResources(), resultBitmap));
    }

    /**
     * bm is recorded as the source even when there is no mask. A null bitmap goes to ImageView,
     * which clears the image.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        if (resourceId > 0 && sourceBitmap != null) {
            redraw();
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * drawableToBitmap returns null when it runs out of memory, and setImageBitmap then shows no
     * image.
     */
    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = drawableToBitmap(getResources().getDrawable(resId));
        // Masked through redraw, or shown as is without a mask.
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap sourceBitmap = drawableToBitmap(drawable);
        // Without a mask, or wrapping the current source bitmap, the drawable is passed straight
        // through without redrawing.
        if (resourceId <= 0 || this.sourceBitmap == sourceBitmap) {
            super.setImageDrawable(drawable);
        } else {
            this.sourceBitmap = sourceBitmap;
            redraw();
        }
   }

    /**
     * Each size change rebuilds the masked result, because the crop scale and the nine-patch
     * bounds depend on width and height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        redraw();
    }

    /**
     * A BitmapDrawable hands back its own bitmap. A ColorDrawable has no intrinsic size, so it is
     * painted into a 2x2 bitmap that the crop scaling later stretches to the view. Other drawables
     * are drawn at their intrinsic size. If the allocation runs out of memory, this returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        try {
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }
}
