/*
 * Camera screen built on the legacy Camera API. The constructor lays a SurfaceView preview under a
 * close label and a shutter button. Pressing the shutter posts startRecord 500 ms ahead; on
 * release the handler either stops the recording or takes a picture. The host sets the listener
 * and video directory first, and pairs resumeCamera and pauseCamera with its own lifecycle.
 * Results and state changes go out through CameraViewListener, and a recording under one second is
 * deleted and reported as a reset.
 */
package com.belnorex.hare.view.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnorex.hare.R;

import java.io.File;

/**
 * 拍摄控件：相机预览，快门点一下拍照、按住录像，左上角关闭
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /** 按住超过这个时间开始录像 */
    private static final int HOLD_TIME = 500;
    /** 短于这个时间的录像作废 */
    private static final int MIN_RECORD_TIME = 1000;

    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private CameraViewListener cameraViewListener;
    private String saveVideoPath;
    /**
     * Path of the latest recording, which stopRecord reports or deletes and pauseCamera deletes.
     */
    private String videoPath;
    private boolean autoFoucs;
    /**
     * Set only after the recorder has started; the shutter release reads it to choose between
     * stopping and taking a photo.
     */
    private boolean recording;
    private long recordStartTime;

    /**
     * Kept as one shared instance, so removeCallbacks can cancel the exact post made on press.
     */
    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            startRecord();
        }
    };

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        TextView close = new TextView(context);
        close.setId(R.id.camera_close);
        close.setText(R.string.camera_close);
        close.setTextColor(0xFFFFFFFF);
        close.setPadding(30, 30, 30, 30);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setCameraViewListener must run before the first
                // tap.
                cameraViewListener.onClose();
            }
        });

        TextView capture = new TextView(context);
        capture.setId(R.id.camera_capture);
        capture.setText(R.string.camera_capture);
        capture.setGravity(Gravity.CENTER);
        capture.setBackgroundResource(R.drawable.camera_capture);
        LayoutParams params = new LayoutParams(200, 200, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 80;
        addView(capture, params);
        capture.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording starts only if the press is still held 500 ms later.
                        postDelayed(startRecord, HOLD_TIME);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Cancelling first stops a pending start from firing after the finger
                        // lifts.
                        removeCallbacks(startRecord);
                        if (recording) {
                            stopRecord();
                        } else {
                            // A release under 500 ms, or one after the recorder failed to start,
                            // takes a photo.
                            takePicture();
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void setAutoFoucs(boolean autoFoucs) {
        this.autoFoucs = autoFoucs;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setCameraViewListener(CameraViewListener cameraViewListener) {
        this.cameraViewListener = cameraViewListener;
    }

    /** 打开相机开始预览 */
    public void resumeCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open takes the first back-facing camera and throws if it is busy or missing,
            // which leaves camera null and the title unshown.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Preview frames arrive in landscape; this shows them upright in portrait.
        camera.setDisplayOrientation(90);
        startPreview();
        cameraViewListener.onTitleShow();
    }

    /** 释放相机（录像中则放弃这段录像） */
    public void pauseCamera() {
        // Cancels a pending hold so recording cannot start once the camera is released.
        removeCallbacks(startRecord);
        if (recording) {
            recording = false;
            releaseRecorder();
            // The partial clip is deleted, and no listener call reports it.
            new File(videoPath).delete();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (autoFoucs) {
                camera.autoFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                Bitmap bitmap = null;
                if (data != null && data.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap == null) {
                    // 相机没给画面时，用预览大小的空白画面
                    Camera.Size size = c.getParameters().getPreviewSize();
                    bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(0xFFFFFFFF);
                }
                // 后置摄像头的画面横着，竖屏转90度
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Rotating by 90 degrees swaps width and height: a 1920 x 1080 frame becomes 1080
                // x 1920.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                cameraViewListener.onPictureCaptured(bitmap);
            }
        });
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        // videoPath is built by plain concatenation, so saveVideoPath needs its trailing
        // separator: "/v/" gives "/v/" + time + ".mp4".
        new File(saveVideoPath).mkdirs();
        // 文件名是开始录像的时间
        videoPath = saveVideoPath + System.currentTimeMillis() + ".mp4";
        Camera.Size size = camera.getParameters().getPreviewSize();
        // unlock hands the camera to MediaRecorder and must come before setCamera; releaseRecorder
        // locks it back.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources before the output format, and the encoders, size and
        // output file after it.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(size.width, size.height);
        // 2 * 1024 * 1024 = 2 097 152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        // Marks the file for 90-degree rotation on playback, matching the portrait preview.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setPreviewDisplay(holder.getSurface());
        mediaRecorder.setOutputFile(videoPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // recording stays false, so the coming release takes a photo instead.
            releaseRecorder();
            return;
        }
        recording = true;
        recordStartTime = SystemClock.elapsedRealtime();
        cameraViewListener.onRecordStart();
    }

    private void stopRecord() {
        recording = false;
        long time = SystemClock.elapsedRealtime() - recordStartTime;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 停得太快时没有数据
            e.printStackTrace();
            // Zero sends the failed clip into the too-short branch, so its file is deleted.
            time = 0;
        }
        releaseRecorder();
        cameraViewListener.onRecordEnd();
        // A release 800 ms after the start is under 1000, so the file is deleted, and the view
        // reports a reset and shows its title again.
        if (time < MIN_RECORD_TIME) {
            new File(videoPath).delete();
            cameraViewListener.onReset();
            cameraViewListener.onTitleShow();
            return;
        }
        cameraViewListener.onVideoRecorded(videoPath, time);
    }

    private void releaseRecorder() {
        // reset then release frees the recorder, and lock gives the camera back to this process
        // for preview and photos.
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preview needs a created surface; this covers a camera opened before the surface existed
        // and a surface recreated later.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public interface CameraViewListener {
        void onClose();

        void onRecordStart();

        void onPictureCaptured(Bitmap bitmap);

        void onRecordEnd();

        void onTitleShow();

        void onReset();

        void onVideoRecorded(String url, long currentVideoTime);
    }
}
