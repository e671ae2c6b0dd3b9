/*
 * Wraps one GET download made through OkHttpUtils and relays the FileCallBack events to an
 * optional OnDownloadListener. downloadFile builds the call and keeps it in requestCall so
 * cancelRequest can stop it, then forwards the before, progress, error and file events. Each
 * forward checks the listener for null, and the listener may be swapped through the setter while a
 * download runs.
 */
package com.belnorex.frame.net;

import com.squareup.okhttp.Request;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.net.okhttp.callback.FileCallBack;
import com.belnorex.frame.net.okhttp.request.RequestCall;
import com.belnorex.frame.util.LogUtil;

import java.io.File;

public class DownLoadTurnUtil {
	private OnDownloadListener onDownloadListener;
	private RequestCall requestCall;
	private boolean isFinish = false;

	public DownLoadTurnUtil(OnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param savePath
	 *            文件的保存路径
	 * @param fileName
	 *            文件保存的名字
	 */
	public void downloadFile(String url, String savePath, String fileName) {
		// Each call overwrites requestCall, so cancelRequest can only reach the most recent
		// download.
		requestCall = OkHttpUtils.get()//
				.url(url)//
				.build();
		requestCall.execute(new FileCallBack(savePath, fileName) {
			@Override
			public void onBefore(Request request) {
				// super.onBefore is kept so the base callback still runs before the listener is
				// told.
				super.onBefore(request);
				if (onDownloadListener != null) {
					onDownloadListener.onBefore();
				}
			}

			@Override
			public void inProgress(float progress) {
				if (onDownloadListener != null) {
					onDownloadListener.inProgress(progress);
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// The error is logged even when no listener is set.
				LogUtil.d("onError :" + e.getMessage());
				if (onDownloadListener != null) {
					onDownloadListener.onError(request, e);
				}
			}

			@Override
			public void onResponse(File file) {
				if (onDownloadListener != null) {
					onDownloadListener.onResponse(file);
				}
			}
		});
	}

	/**
	 * 取消下载
	 */
	public void cancelRequest() {
		// Calling this before any download has started does nothing.
		if (requestCall != null) {
			requestCall.cancel();
		}
	}

	public OnDownloadListener getOnDownloadListener() {
		return onDownloadListener;
	}

	public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	public interface OnDownloadListener {
		void onBefore();

		void inProgress(float progress);

		void onError(Request request, Exception e);

		void onResponse(File file);

	}

}
