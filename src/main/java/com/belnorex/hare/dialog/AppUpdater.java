/*
 * Offers an app update described by an UpdateModel and carries it out. show() builds a draggable
 * confirm dialog; its confirm button starts a download thread that writes the APK into
 * AppGlobals.apkDir while a horizontal progress dialog tracks percentage messages sent to
 * progressHandler. When the download ends, onDownloadFinished() posts an install prompt to the
 * caller's handler, and installing hands the file to the system package installer. The confirm
 * dialog, progress dialog and download thread are single fields, so each new show or download
 * replaces the one before.
 */
package com.belnorex.hare.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnorex.frame.model.UpdateModel;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdater {

    private Button okButton, cancelButton;
    private UpdateModel updateInfo;
    private DraggableDialog confirmDialog;
    private TextView contentView, titleView;
    private ProgressDialog progressDialog;
    private BaseActivity activity;
    private int screenWidth;
    /**
     * Caller-supplied handler; the install prompt is built and shown on its thread.
     */
    private Handler handler;

    public AppUpdater(BaseActivity activity, Handler handler,
                      UpdateModel update) {
        this.activity = activity;
        this.updateInfo = update;
        this.handler = handler;
        screenWidth = ScreenUtil.getScreenWidth(activity);
    }

    public void show() {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.confirm_dialog, null);
        initDialog(layout);
    }

    /**
     * Any confirm dialog still open from an earlier show() is cancelled first so two are not
     * stacked.
     */
    private void initDialog(LinearLayout layout) {
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        titleView = (TextView) layout.findViewById(R.id.tip);
        okButton = (Button) layout.findViewById(R.id.ok);
        contentView = (TextView) layout.findViewById(R.id.content);
        cancelButton = (Button) layout.findViewById(R.id.cancle);

        titleView.setText(updateInfo.getTitle());
        contentView.setText(updateInfo.getTip());

        okButton.setText("更新");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDownload(updateInfo.getUrl(), updateInfo.getTitle());
            }
        });

        // A forced update hides the "later" button and gives the confirm button a different
        // background.
        if (updateInfo.isForce()) {
            cancelButton.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.item_permission_n);
        }

        cancelButton.setText("以后再说");
        cancelButton.setOnClickListener(cancelListener);

        confirmDialog = new DraggableDialog(activity, R.style.tx_dialog);
        // Width is 92% of the screen and height equals the screen width, e.g. 1080 px gives 993 x
        // 1080. Size and drag view are set before show() because DraggableDialog reads both in its
        // onCreate.
        confirmDialog.setSize((int) (screenWidth * 0.92),
                ScreenUtil.getScreenWidth(activity));
        confirmDialog.setDragView(layout);
        if (updateInfo.isForce()) {
            // Only a forced update becomes non-cancelable; otherwise the dialog keeps its default
            // cancelable setting.
            confirmDialog.setCancelable(!updateInfo.isForce());
        }
        confirmDialog.show();
    }

    private void prepareDownload(String url, String title) {
        // Creates the APK directory, with any missing parents, before the file is written into it.
        File dirFile = new File(AppGlobals.apkDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        startDownload("正在下载", "请稍等", url, title);
    }

    private void startDownload(String progressTitle, String progressMessage,
                               String url, String title) {
        // Only the last path part of the title is used, e.g. "a/b" gives "b" and "qinqin_b.apk"; a
        // null title produces "qinqin_null.apk" through string concatenation.
        String name = title == null ? null : new File(title).getName();
        String fileName = "qinqin_" + name + ".apk";
        File downLoadApk = new File(AppGlobals.apkDir, fileName);
        // A file left from an earlier download is removed before the new one is written.
        if (downLoadApk.exists()) {
            downLoadApk.delete();
        }
        progressDialog = new ProgressDialog(activity);
        downloadTask = new ApkDownloadThread(url, fileName);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(progressMessage);
        progressDialog.setTitle(progressTitle);
        progressDialog.setProgress(0);
        // The maximum of 100 matches the percentage values the download thread sends.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
        downloadTask.start();
    }

    /**
     * Called on the download thread once the file is fully written.
     */
    protected void onDownloadFinished(final String fileName) {
        progressDialog.cancel();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Dialog installDialog = new AlertDialog.Builder(activity)
                        .setTitle("下载完成").setMessage("是否安装新的应用")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                installApk(fileName);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Declining the install deletes the downloaded file.
                                File downLoadApk = new File(AppGlobals.apkDir,
                                        fileName);
                                if (downLoadApk.exists()) {
                                    downLoadApk.delete();
                                }
                            }
                        }).create();
                installDialog.setCancelable(false);
                installDialog.show();
            }
        });
    }

    private void installApk(String fileName) {
        Intent intent = new Intent();
        // Starts the installer as a new task and points it at the file with the APK MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(AppGlobals.apkDir, fileName)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Closes the confirm dialog and clears the field, so a later show() does not cancel it again.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.cancel();
                confirmDialog = null;
            }
        }
    };

    /**
     * Although the progress dialog is not cancelable, a back key press dismisses it; returning
     * false still leaves the key to default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                progressDialog.dismiss();
            }
            return false;
        }
    };

    /**
     * Created with no looper argument, so it binds to the thread that constructs the AppUpdater
     * and progress updates run there. msg.what carries the percentage, and 100 or more closes the
     * dialog.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= 100) {
                progressDialog.cancel();
            }
            progressDialog.setProgress(msg.what);
            super.handleMessage(msg);
        }
    };

    ApkDownloadThread downloadTask = null;

    /**
     * Downloads url over HTTP GET into fileName under AppGlobals.apkDir.
     */
    class ApkDownloadThread extends Thread {

        private String url;
        private String fileName;

        public ApkDownloadThread(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    InputStream is = httpEntity.getContent();
                    long fileSize = httpEntity.getContentLength();

                    if (is == null) {

                        throw new RuntimeException("isStream is null");

                    }

                    File file = new File(AppGlobals.apkDir, fileName);
                    FileOutputStream fos = new FileOutputStream(file);

                    // Reads in 1 KB chunks; i counts the bytes read so far and feeds the
                    // percentage.
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int i = 0;
                    while (true) {
                        ch = is.read(buf);
                        i += ch;
                        // read() returns -1 at end of stream, which ends the loop before anything
                        // is written.
                        if (ch <= 0) {
                            break;
                        }

                        fos.write(buf, 0, ch);
                        // Percentage of the content length, e.g. 512000 of 1024000 bytes gives
                        // 51200000 / 1024000 = 50; the long multiply keeps i * 100 from
                        // overflowing int.
                        progressHandler
                                .sendEmptyMessage((int) ((i * 100L) / fileSize));
                    }
                    is.close();
                    fos.close();
                    onDownloadFinished(fileName);
                }

                else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                    // A worker thread needs its own Looper to show a Toast; Looper.loop() then
                    // keeps this thread running its message loop.
                    Looper.prepare();
                    Toast toast = Toast.makeText(activity, "未找到对应的Apk文件！",
                            Toast.LENGTH_SHORT);
                    progressDialog.cancel();
                    toast.show();
                    Looper.loop();
                } else {
                    // Any other status, and any exception below, just closes the progress dialog
                    // with no install prompt.
                    progressDialog.cancel();
                }

            } catch (Exception e) {

                e.printStackTrace();
                progressDialog.cancel();

            }
        }
    }
}
