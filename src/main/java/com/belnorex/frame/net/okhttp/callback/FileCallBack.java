/*
 * Streams a response body into destFileDir/destFileName in 2 KB chunks, creating the directory
 * when it is missing, and posts each chunk's running fraction to inProgress on the delivery thread
 * before returning the written File.
 */
package com.belnorex.frame.net.okhttp.callback;

import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载到 destFileDir/destFileName，进度在主线程回调
 */
public abstract class FileCallBack extends Callback<File> {

    private String destFileDir;

    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        InputStream is = response.body().byteStream();
        // Progress is bytes so far over this declared length, e.g. 1024 of 4096 gives 0.25.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into a final local because the posted Runnable runs later and must see
                // this chunk's count, not the sum after further reads.
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total);
                    }
                });
            }
            fos.flush();
        } finally {
            // Both streams close on every path, and a read or write exception still propagates, so
            // RequestCall reports it through onError.
            fos.close();
            is.close();
        }
        return file;
    }
}
