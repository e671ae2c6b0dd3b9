/*
 * Runs a full-screen camera screen that takes either a photo or a video, lets the user overlay a
 * line of text, and returns the result to the caller. The camera view's listener drives the UI:
 * recording and capture events toggle the tips and the title bar, a photo is saved and returned at
 * once, and a finished video is opened to read its duration and a thumbnail frame before
 * returning. The text editor's keyboard listener keeps yRate in step with where the keyboard put
 * the editor, and both return paths send that rate with the text.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.InputMethodUtil;
import com.belnorex.hare.view.cameralibrary.BitmapSaver;
import com.belnorex.hare.view.cameralibrary.JCameraView;
import com.belnorex.hare.view.edit.DrawEditView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制视频界面
 */
public class CaptureActivity extends BaseActivity {
    @Bind(R.id.cameraview)
    JCameraView mJCameraView;
    @Bind(R.id.tv_tips)
    TextView tv_tips;
    //添加文字
    @Bind(R.id.eidt_draw)
    DrawEditView eidt_draw;
    @Bind(R.id.layout_edit)
    LinearLayout layout_edit;

    @Bind(R.id.text_replay_name)
    TextView text_replay_name;
    @Bind(R.id.layout_title_edit)
    RelativeLayout layout_title_edit;

    /**
     * Vertical position of the text overlay as a fraction of screen height; 0.5 is the middle and
     * is restored whenever the keyboard hides.
     */
    private double yRate = 0.5;
    private int drawOffsetX = 0;
    private int drawOffsetY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_capture_video);
        // Fields are bound only after setContentView, so initViews can use them.
        ButterKnife.bind(this);

        initViews();
        initListeners();
    }

    private void initViews() {
        text_replay_name.setText(AppGlobals.getUser().getNick());

        //设置视频保存路径
        mJCameraView.setAutoFoucs(false);
        mJCameraView.setSaveVideoPath(AppGlobals.videoDir);
        mJCameraView.setCameraViewListener(new JCameraView.CameraViewListener() {
            @Override
            public void onClose() {
                //退出快门界面
                finish();
            }

            @Override
            public void onRecordStart() {
                layout_title_edit.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.GONE);
            }

            @Override
            public void onPictureCaptured(Bitmap bitmap) {
                tv_tips.setVisibility(View.GONE);
                layout_title_edit.setVisibility(View.GONE);
                //拍照回调
                int imgHeight = bitmap.getHeight();
                int imgWidth = bitmap.getWidth();
                String path = BitmapSaver.saveBitmap(AppGlobals.picDir,
                        System.currentTimeMillis() + ".jpg", bitmap);
                // A blank path from the saver counts as a failed save; the user gets a toast and
                // the activity stays open.
                if (StringUtil.isNotBlank(path)){
                    returnImageResult(path, imgWidth, imgHeight);
                }else {
                    Toast.makeText(CaptureActivity.this, "获取图片失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRecordEnd() {
                tv_tips.setVisibility(View.GONE);
            }

            @Override
            public void onTitleShow() {
                layout_title_edit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReset() {
                tv_tips.setVisibility(View.VISIBLE);
                layout_title_edit.setVisibility(View.GONE);
                layout_edit.setVisibility(View.GONE);
                // Reset also clears the overlay text, so a new capture starts without it.
                eidt_draw.setText("");
            }

            @Override
            public void onVideoRecorded(String url, long currentVideoTime) {
                // The dialog stays up until the activity finishes, or is dismissed in
                // saveVideoThumbnail if writing the thumbnail throws.
                showLoadingDialog("录制成功,转码中...", CaptureActivity.this, true);

                Log.d("TAG", "url==========" + url);
                layout_title_edit.setVisibility(View.GONE);
                saveVideoThumbnail(url, currentVideoTime);
            }
        });

        eidt_draw.setKeyboardListener(new DrawEditView.KeyboardListener() {
            @Override
            public void onKeyboardHide() {
                yRate = 0.5;
            }

            @Override
            public void onKeyboardShow(int x, int y) {
                // Example: the keyboard reports y = 960 on a 1920-pixel screen, giving yRate 0.5;
                // y is cast to double first, so the division keeps its fraction.
                yRate = (double) y / BaseActivity.screenHeight;
            }
        });
    }

    private void initListeners() {

    }

    @OnClick({R.id.btn_t, R.id.layout_edit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_t:
                // isShown is read after the visibility change, so it reflects the new state:
                // hiding the panel also hides the keyboard and clears the text, while showing it
                // focuses the editor and opens the keyboard.
                layout_edit.setVisibility(layout_edit.isShown() ? View.GONE : View.VISIBLE);
                if (!layout_edit.isShown()) {
                    InputMethodUtil.hidenSoftInput(this);
                    eidt_draw.setText("");
                } else {
                    eidt_draw.requestFocus();
                    InputMethodUtil.showSoftInput(eidt_draw);
                }
                break;

            case R.id.layout_edit:
                // Tapping the panel itself only dismisses the keyboard and leaves the text in
                // place.
                InputMethodUtil.hidenSoftInput(this);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera follows the activity lifecycle: it is resumed here and paused in onPause.
        mJCameraView.resumeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJCameraView.pauseCamera();
    }

   /**
     * 获取视频的缩略图
     */
    private void saveVideoThumbnail(String videoPath, long currentVideoTime) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        //获取视频时长和第1秒处的帧图像
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration metadata is in milliseconds, and integer division truncates, so 12500 becomes
        // 12 seconds.
        int seconds = Integer.valueOf(time) / 1000;
        // Asks for the sync frame nearest one second, given in microseconds; if none comes back,
        // the retriever's default frame is used.
        Bitmap bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime();
        }

        //保存到sd卡上
        String path = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".jpg";
        Log.d("TAG", "path=============" + path);
        try {
            retriever.release();
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            // Reached only if the compress and close succeed. Any exception is printed and nothing
            // is returned, so the activity stays open, without the loading dialog.
            returnVideoResult(videoPath, path, seconds);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    /**
     * The caller's own intent is reused as the result, with the card type, video path, thumbnail
     * path and duration added.
     */
    private void returnVideoResult(String videoPath, String imgPath, int seconds) {
        Intent i = getIntent();
        i.putExtra("cardType", CardType.VIDEO.getType());
        i.putExtra("video", videoPath);
        i.putExtra("img", imgPath);
        i.putExtra("seconds", seconds);
        // The overlay text and its yRate are sent only when the editor is visible and its text is
        // not blank.
        if (eidt_draw.isShown()) {
            String content = eidt_draw.getText().toString();
            if (StringUtil.isNotBlank(content)){
                i.putExtra("yRate", yRate);
                i.putExtra("content", content);
            }
        }
        // Both return paths use result code 10086, so the caller tells a photo from a video by the
        // cardType extra.
        setResult(10086, i);
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns a photo the same way returnVideoResult returns a video, but adds the bitmap's width
     * and height instead of the video fields.
     */
    private void returnImageResult(String imgPath, int imgWidth, int imgHeight) {
        Intent i = getIntent();
        i.putExtra("cardType", CardType.IMAGE.getType());
        i.putExtra("img", imgPath);
        i.putExtra("imgWidth", imgWidth);
        i.putExtra("imgHeight", imgHeight);
        if (eidt_draw.isShown()) {
            String content = eidt_draw.getText().toString();
            if (StringUtil.isNotBlank(content)){
                i.putExtra("yRate", yRate);
                i.putExtra("content", content);
            }
        }
        setResult(10086, i);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
