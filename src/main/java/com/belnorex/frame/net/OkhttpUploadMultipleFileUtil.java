/*
 * Builds one multipart form from a map of files and a map of string fields and posts it
 * asynchronously with this instance's own OkHttpClient, reporting to an optional OnUploadListener.
 * upload calls onBeforeUpload at once, then checks every file; a null map or any missing file ends
 * in onUploadFail followed by onAfterUpload, and no request is sent. Once the request is queued,
 * the callback parses the body into ViewResult, sends status 1 to onUploadSuccess and everything
 * else to onUploadFail. The values map is passed back on the success and failure paths so callers
 * can match each reply to its request.
 */
package com.belnorex.frame.net;

import android.accounts.NetworkErrorException;

import com.belnorex.frame.enums.ErrorCode;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class OkhttpUploadMultipleFileUtil {

  public static final String TAG = "OkhttpUploadHelper";
  /**
   * Every file part is sent as generic binary, whatever its extension.
   */
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

  /**
   * Each instance builds its own client rather than sharing one.
   */
  private final OkHttpClient client = new OkHttpClient();

  private OnUploadListener onUploadListener;

  public OkhttpUploadMultipleFileUtil(OnUploadListener onUploadListener) {
    this.onUploadListener = onUploadListener;
  }


  /**
   * 上传至服务器
   *
   * @param url 服务器接口地址
   * @param files 上传的文件(可多个)
   * @param values 其他参数
   * @throws NetworkErrorException
   */
  public void upload(String url, final Map<String, File> files, final Map<String, String> values) throws NetworkErrorException {
    // This fires before validation, so even a missing file produces the before, fail, after
    // sequence.
    if (onUploadListener != null) {
      onUploadListener.onBeforeUpload();
    }

    MultipartBody.Builder builder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM);

    if (files != null) {
      for (String key : files.keySet()) {
        File file = files.get(key);
        // One missing file drops the parts already added and cancels the whole upload.
        if (!file.exists()) {
          if (onUploadListener != null) {
            onUploadListener.onUploadFail("Some files is not exists !", values);
            onUploadListener.onAfterUpload();
          }
          return;
        }
        // The map key becomes the form field name and the file's own name becomes the filename,
        // e.g. key "avatar" with /tmp/x.png gives field avatar and filename x.png.
        builder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE, file));
      }
    } else {
      if (onUploadListener != null) {
        onUploadListener.onUploadFail(" files is null !", values);
        onUploadListener.onAfterUpload();
      }
      return;
    }

    // values may be null, in which case only the file parts are added.
    if (values != null) {
      for (String key : values.keySet()) {
        builder.addFormDataPart(key,values.get(key));
      }
    }
    RequestBody requestBody = builder.build();
    okhttp3.Request request = new okhttp3.Request.Builder()
        .url(url)
        .post(requestBody)
        .build();
    Call call = client.newCall(request);
    // enqueue returns immediately; the outcome arrives later on an OkHttp worker thread, so
    // listener code that touches the UI must switch threads itself.
    call.enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException error) {
        if (onUploadListener != null) {
          onUploadListener.onUploadFail(error.getMessage(), values);
          onUploadListener.onAfterUpload();
        }
      }

      @Override
      public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // string() reads the whole body into memory; an IOException thrown here propagates out of
        // onResponse instead of reaching the listener.
        String json = response.body().string();
        ViewResult result = null;
        try {
          result = JsonUtil.Json2T(json, ViewResult.class);
        } catch (Exception e) {
          // A body that is not JSON (an error page, plain text) fails below like one that parses to null.
        }
        if (result != null) {
          // Status 1 is the only success value; any other status goes to the error branch.
          if (result.getStatus() == 1) {
            if (onUploadListener != null) {
              onUploadListener.onUploadSuccess(result, values);
              onUploadListener.onAfterUpload();
            }
          } else {
            String message = "未知错误";
            // The server's message replaces the default only when it is not blank, e.g. an empty
            // message leaves 未知错误.
            if (!StringUtil.isBlank(result.getError().getMessage())) {
              message = result.getError().getMessage();
            }
            // A token-expiry code overrides any server message with a prompt to log in again.
            if (result.getError().getCode() == ErrorCode.LOGIN_TOKEN_INVALID.getType()) {
              if (onUploadListener != null) {
                message = "登录验证过期,请重新登录!";
                onUploadListener.onUploadFail(message, values);
                onUploadListener.onAfterUpload();
              }
            } else {
              if (onUploadListener != null) {
                onUploadListener.onUploadFail(message, values);
                onUploadListener.onAfterUpload();
              }
            }
          }
        } else if (onUploadListener != null) {
          onUploadListener.onUploadFail("上传文件失败", values);
          onUploadListener.onAfterUpload();
        }
      }
    });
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

    void onUploadSuccess(ViewResult result, Map<String, String> values);

    void onUploadFail(String errorMsg, Map<String, String> values);
  }

}
