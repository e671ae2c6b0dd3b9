package com.belnorex.hare.util;

import android.graphics.Bitmap;

import com.belnorex.frame.util.StringUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shrinks an image with PhotoUtils, saves it, and reports either the saved path or an error
 * message to the listener.
 */
public class ImageCompressUtil {

    /**
     * May be null. Every callback checks it before use.
     */
    OnImageCompressListener onImageCompressListener;

    public ImageCompressUtil(OnImageCompressListener onImageCompressListener) {
        this.onImageCompressListener = onImageCompressListener;
    }

    public void startCompress(String filePath) {
        Observable.just(filePath).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {

            @Override
            public String call(String s) {
                Bitmap bitmap = PhotoUtils.getSmallBitmap(s);
                return PhotoUtils.compressAndSave(bitmap);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // A blank result path counts as a failure and reports "未知原因" instead of calling
                // finishCompress.
                if (!StringUtil.isBlank(s)) {
                    if (onImageCompressListener != null)
                        onImageCompressListener.finishCompress(s);
                } else {
                    if (onImageCompressListener != null)
                        onImageCompressListener.error("压缩失败---未知原因");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Exceptions from loading or saving arrive here. A null getMessage() is appended
                // as the text "null".
                if (onImageCompressListener != null)
                    onImageCompressListener.error("压缩失败---" + e.getMessage());
            }
        });
    }

    public interface OnImageCompressListener {
        void beforeCompress();

        void finishCompress(String compressedPath);

        void error(String msg);

    }
}
