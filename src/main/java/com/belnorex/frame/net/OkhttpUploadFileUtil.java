/*
 * Uploads one local file as a multipart POST through OkHttpUtils and reports to an optional
 * OnUploadListener. uploadPic first checks that the file exists and, if not, reports failure
 * without sending anything. Otherwise it posts the file under the form field "file" along with a
 * "fileName" parameter, forwards the before and after hooks, passes a network error on as the
 * request's text, and parses a response body into ViewResult before reporting success.
 */
package com.belnorex.frame.net;

import com.squareup.okhttp.Request;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.net.okhttp.callback.StringCallback;
import com.belnorex.frame.util.JsonUtil;

import java.io.File;

public class OkhttpUploadFileUtil {
  private OnUploadListener onUploadListener;

  public OkhttpUploadFileUtil(OnUploadListener onUploadListener) {
    this.onUploadListener = onUploadListener;
  }

  @SuppressWarnings("deprecation")
  public void uploadPic(String uploadUrl, String imgPath) {
    // 构造上传请求，类似web表单
    File file = new File(imgPath);
    // A missing file fails at once, and onBeforeUpload and onAfterUpload are never called for it.
    if (!file.exists()) {
      if (onUploadListener != null) {
        onUploadListener.onUploadFail("头像文件不存在");
      }
    } else {
      OkHttpUtils.post()//
          .url(uploadUrl)//
          .addFile("file", file.getName(), file)//
          .addParams("fileName", file.getName())//
          .build()//
          .execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
              super.onBefore(request);
              if (onUploadListener != null) {
                onUploadListener.onBeforeUpload();
              }
            }

            @Override
            public void onAfter() {
              super.onAfter();
              if (onUploadListener != null) {
                onUploadListener.onAfterUpload();
              }
            }

            @Override
            public void onError(Request request, Exception e) {
              if (onUploadListener != null) {
                // The listener receives the request's string form as the error text, not the
                // exception's message.
                onUploadListener.onUploadFail(request.toString());
              }
            }

            @Override
            public void onResponse(String response) {
              if (onUploadListener != null) {
                // The response text is parsed into ViewResult before it is handed over; a body
                // that is not JSON is a failure, so no exception escapes onto the main thread.
                ViewResult result;
                try {
                  result = JsonUtil.Json2T(response, ViewResult.class);
                } catch (Exception e) {
                  onUploadListener.onUploadFail("上传文件失败");
                  return;
                }
                // Success is reported for any parsed result; its status field is not examined
                // here.
                onUploadListener.onUploadSuccess(result);
              }
            }
          });


    }
  }

  public OnUploadListener getOnUploadListener() {
    return onUploadListener;
  }

  public void setOnUploadListener(OnUploadListener onUploadListener) {
    this.onUploadListener = onUploadListener;
  }

  public interface OnUploadListener {
    void onBeforeUpload();

    void onAfterUpload();

    void onUploadSuccess(ViewResult result);

    void onUploadFail(String errorMsg);
  }
}
