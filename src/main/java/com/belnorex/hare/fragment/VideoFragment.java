/*
 * Runs the random video-chat screen. It builds Agora renderer views, shows the local camera full
 * size, and moves a status panel through the finding, matched, in-video and idle states. Most
 * control arrives as app broadcasts handled by statusReceiver, which joins or leaves the Agora
 * channel, moves the local preview into a small window, starts a ten-second countdown, and asks
 * the server to close a session or take a location upload before a new search. Engine events come
 * back through VideoViewCallback from the VideoPresenter set up in initPresenter. Shared state
 * includes the static AppGlobals.status and isMatching, the current remoteUser and sessionId, and
 * a wake lock held only while finding.
 */
package com.belnorex.hare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.enums.SurfaceType;
import com.belnorex.frame.model.AgoraKeysBean;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.util.LogUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.ZFApplication;
import com.belnorex.hare.activity.FollowActivity;
import com.belnorex.hare.activity.status.StatusViewManager;
import com.belnorex.hare.base.BaseFragment;
import com.belnorex.hare.dialog.AlertDialogBuilder;
import com.belnorex.hare.task.CloseSessionTask;
import com.belnorex.hare.task.LocationUploadTask;
import com.belnorex.hare.util.CountDwonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.video.VideoPresenter;
import com.belnorex.hare.video.VideoViewCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class VideoFragment extends BaseFragment implements VideoViewCallback {

    /**
     * Not reference-counted, so one release undoes any number of acquire calls, and releasing it
     * while it is not held does not throw.
     */
    private PowerManager.WakeLock wakeLock;
    @Bind(R.id.layout_container)
    FrameLayout layout_container;
    @Bind(R.id.layout_small)
    LinearLayout layout_small;
    @Bind(R.id.layout_base)
    FrameLayout layout_base;
    @Bind(R.id.layout_small_frame)
    FrameLayout layout_surface_small;
    @Bind(R.id.text_balance_time)
    TextView text_balance_time;
    private CountDwonUtil countDown;
    //是否开启视频
    public static boolean videoEnabled = true;
    /**
     * Created once per fragment instance with this fragment as its callback, and handed to
     * ZFApplication.initRtcEngine together with the app id.
     */
    private VideoPresenter presenter;
    /**
     * Shared engine held by ZFApplication; when it is null, initViews skips all video, wake-lock
     * and receiver setup.
     */
    private RtcEngine rtcEngine;
    /**
     * Full-size renderer in layout_base that shows the local camera until a remote stream is
     * decoded, and then shows the remote user's video.
     */
    private SurfaceView localView;

    private StatusViewManager statusPanel;
    private UserModel remoteUser;
    //会话id
    public long sessionId;
    private ContentBean content;
    /**
     * Renderer put in the small overlay window during a call; its z-order flags draw it above
     * localView.
     */
    private SurfaceView smallView;

    public VideoFragment() {
        super(R.layout.fragment_video);
    }

    /**
     * Order matters here: the presenter initialises the engine before it is fetched, and the views
     * and wake lock must exist before changeStatus runs. The receiver is registered last, so no
     * broadcast is handled before statusPanel and wakeLock are set.
     */
    @Override
    public void initViews() {
        initPresenter();

        rtcEngine = ZFApplication.getInstance().getRtcEngine();
        if (rtcEngine != null) {
            localView = RtcEngine.CreateRendererView(mainActivity);
            smallView = RtcEngine.CreateRendererView(mainActivity);
            smallView.setZOrderOnTop(true);
            smallView.setZOrderMediaOverlay(true);

            localView.setZOrderOnTop(false);
            localView.setZOrderMediaOverlay(false);
            layout_base.addView(localView);

            rtcEngine.enableVideo();
            // The user id is cast from long to int for Agora's uid, so only its low 32 bits are
            // used; the same cast is repeated wherever the uid is passed.
            rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, (int) AppGlobals.getUser().getUserId()));
            rtcEngine.setVideoProfile(50, false);
            rtcEngine.startPreview();

            ZFApplication.getInstance().setRtcEngine(rtcEngine);

            PowerManager powerManager = (PowerManager) mainActivity.
                    getSystemService(Context.POWER_SERVICE);

            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "myLock");
            wakeLock.setReferenceCounted(false);

            statusPanel = StatusViewManager.getInstance().init(mainActivity, layout_container);

            // Brings the panel and wake lock in line with the global status, so a rebuilt view
            // resumes in the state the previous one left.
            changeStatus(AppGlobals.status);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.langu.aiai.RANDOM_VIDEO_END");
            filter.addAction("com.langu.aiai.RANDOM_VIDEO_START");
            filter.addAction("com.langu.aiai.RANDOM_MATCH_SUCCESS");
            filter.addAction("com.langu.aiai.RECEIVE_FOLLOEW_EATCHOTHER");
            filter.addAction("com.langu.aiai.REPORT_MESSAGE");
            filter.addAction("com.langu.aiai.MAIN_CAMERA_OPTION");
            mainActivity.registerAppReceiver(statusReceiver, filter);
        }
    }

    /**
     * Only the finding state keeps the screen awake; every other status releases the lock.
     */
    public void changeStatus(int changeStatus) {
        if (changeStatus == StatusType.STATUS_FINDING.getType()) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }

        // The video and matched panels need the peer and session. For example, after
        // RANDOM_MATCH_SUCCESS, remoteUser is set first and then STATUS_MATCH_SUCC comes here,
        // with sessionId still holding the last call's id or zero.
        if (changeStatus == StatusType.STATUS_VIDEO.getType() || changeStatus == StatusType.STATUS_MATCH_SUCC.getType()) {

            statusPanel.switchRemoteStatus(changeStatus, remoteUser, sessionId);
        } else {
            statusPanel.switchStatus(changeStatus);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    /**
     * The presenter is built only once, but the engine is initialised on every initViews call
     * while the app id is non-blank.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new VideoPresenter();
            presenter.startListener(this);
        }
        if (!StringUtil.isBlank(AppGlobals.agoraAppId))
            ZFApplication.getInstance().initRtcEngine(AppGlobals.agoraAppId, presenter);
    }


    /**
     * Rebinds the local camera to smallView, which frees the full-size localView for remote video.
     */
    public void setupSmallPreview(int surfaceType) {
        rtcEngine.setupLocalVideo(new VideoCanvas(smallView, VideoCanvas.RENDER_MODE_HIDDEN, (int) AppGlobals.getUser().getUserId()));
    }

    /**
     * Moves the call through its life cycle: a match stores the peer, a video start joins the
     * channel, and a video end leaves it and then either goes idle or searches again.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.langu.aiai.RANDOM_MATCH_SUCCESS":
                    // Stored before changeStatus because the matched panel is drawn with this
                    // user.
                    remoteUser = (UserModel) intent.getSerializableExtra("remoteUser");
                    changeStatus(StatusType.STATUS_MATCH_SUCC.getType());
                    break;
                case "com.langu.aiai.RANDOM_VIDEO_START":
                    //开启一个session 并计时
                    content = (ContentBean) intent.getSerializableExtra("content");
                    // Kept for closeSession and for the status panel in the video state.
                    sessionId = content.getSessionId();
                    AgoraKeysBean agoraKeysBean = content.getAgoraKeys();
                    //开启小窗口
                    setupSmallPreview(SurfaceType.LOCAT_VIDEO.getType());
                    layout_small.setVisibility(View.VISIBLE);
                    // Clears any earlier surface first, since adding smallView while it still has
                    // a parent would throw.
                    layout_surface_small.removeAllViews();
                    layout_surface_small.addView(smallView);
                    startCountdown();
                    // Joins with the server-given channel key and name, using the same int uid as
                    // the local canvas.
                    rtcEngine.joinChannel(agoraKeysBean.getChannelKey(), agoraKeysBean.getChannel(), null, (int) AppGlobals.getUser().getUserId());
                    changeStatus(StatusType.STATUS_VIDEO.getType());
                    break;
                case "com.langu.aiai.MAIN_CAMERA_OPTION":
                    //关闭摄像
                    disableCamera();

                    break;
                case "com.langu.aiai.RANDOM_VIDEO_END":
                    // Leaves the channel, hides the small window, and binds the camera back to the
                    // full-size localView.
                    rtcEngine.leaveChannel();
                    layout_small.setVisibility(View.GONE);
                    layout_surface_small.removeAllViews();
                    rtcEngine.setupLocalVideo(new VideoCanvas(localView));
                    // isMatching is set by the mutual-follow broadcast, and in that case the user
                    // has been sent to FollowActivity. So the panel returns to the idle state and
                    // the flag is cleared; otherwise requestMatch starts a new search.
                    if (AppGlobals.isMatching) {
                        changeStatus(StatusType.STATUS_BEFORE.getType());
                        AppGlobals.isMatching = false;
                    } else {
                        requestMatch();
                    }
                    break;
                case "com.langu.aiai.RECEIVE_FOLLOEW_EATCHOTHER":
                    // Set even outside a call, so the next video end goes idle instead of
                    // searching.
                    AppGlobals.isMatching = true;
                    // Only during a call: remember the peer, open FollowActivity with the peer's
                    // gender and nick, then hang up the session.
                    if (AppGlobals.status == StatusType.STATUS_VIDEO.getType()) {
                        AppGlobals.mutualFollowUserId = remoteUser.getUserId();
                        mainActivity.startActivityForResult(new Intent(mainActivity, FollowActivity.class).putExtra("sex", remoteUser.getGenderValue()).putExtra("nick", remoteUser.getNick()), 0);
                        closeSession();
                    }
                    break;
                case "com.langu.aiai.REPORT_MESSAGE":
                    //弹出对话框
                    new AlertDialogBuilder(mainActivity).create().setTitle("提示").setMessage("有用户对您进行举报操作，被高频举报账号将会被冻结")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    break;
                default:

            }

        }
    };

    //挂断会话
    public void closeSession() {

        // Success and completion are ignored; a failure shows the server message, and doLogin logs
        // the user out. With a zero sessionId the task is built but never sent.
        CloseSessionTask task = new CloseSessionTask();
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult obj) {

            }

            @Override
            public void doFial(ViewResult result, String msg) {
                mainActivity.showToast(msg);
            }

            @Override
            public void doAfter() {

            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(mainActivity);
            }
        });
        if (sessionId != 0)
            task.closeSession(sessionId);
    }


    public void requestMatch() {
        // Enters the finding state, which also takes the wake lock, only after the location upload
        // succeeds; doAfter dismisses the loading dialog.
        LocationUploadTask task = new LocationUploadTask(mainActivity);
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult result) {
                //开启匹配状态
                changeStatus(StatusType.STATUS_FINDING.getType());
            }

            @Override
            public void doFial(ViewResult result, String msg) {
                mainActivity.showToast(msg);
            }

            @Override
            public void doAfter() {
                mainActivity.dismissLoadingDialog();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(mainActivity);
            }
        });
        task.uploadLocation();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the local camera on every resume, after the one-second delay in
        // refreshLocalVideo.
        refreshLocalVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    public void startCountdown() {
        // Runs a ten-second count on the shared CountDwonUtil instance; each tick shows the
        // remaining value with an s suffix, so 7 displays as 7s.
        countDown = CountDwonUtil.getInstance();
        countDown.setOnTimeStateChangedListener(new CountDwonUtil.onTimeStateChangedListener() {
            @Override
            public void OnTimeStateChanged(Integer currentTime) {
                text_balance_time.setText(currentTime + "s");

            }

            @Override
            public void OnTimeDwonEnd() {

            }
        });
        countDown.startCountDwon(10);
    }

    @Override
    public void showError(int err) {
        LogUtil.e("Agora err code =======" + err);
    }

    @Override
    public void joinedChannel(String channel, int uid, int elapsed) {

    }

    /**
     * The remote stream takes over localView, which is free because RANDOM_VIDEO_START already
     * moved the local camera to smallView.
     */
    @Override
    public void firstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        //设置远程摄像
        rtcEngine.setupRemoteVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        // The broadcast carries the remote uid to other receivers.
        mainActivity.sendBroadcast(new Intent("com.langu.aiai.ENTER_ROOM_SUCCES").putExtra("uid", uid));
    }

    @Override
    public void remoteUserJoined(int uid, int elapsed) {

    }

    @Override
    public void remoteUserOffline(int uid, int reason) {

    }

    @Override
    public void lastmileQuality(int quality) {
    }

    @Override
    public void leftChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void remoteVideoMuted(int uid, boolean muted) {
    }

    @Override
    public void remoteAudioMuted(int uid, boolean muted) {
    }

    /**
     * Does nothing without an engine or a view. Otherwise it waits one second on the view's
     * handler, binds the camera back to localView and re-enables video, which undoes
     * disableCamera.
     */
    public void refreshLocalVideo() {
        if (this.rtcEngine != null) {
            if (this.localView == null) {
                return;
            }
            localView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rtcEngine.setupLocalVideo(new VideoCanvas(localView));
                    rtcEngine.enableVideo();
                }
            }, 1000);

        }
    }

    //停止视频流的采集
    public void disableCamera() {
        // Disables video in the engine until enableVideo runs again, as refreshLocalVideo and
        // recreateLocalView do.
        if (rtcEngine != null) {
            if (localView == null) {
                return;
            }
            rtcEngine.disableVideo();
        }
    }

    /**
     * Replaces the full-size renderer with a new one and restarts preview on it. It has no engine
     * null check, so initViews must have obtained an engine first; it passes 30 to setVideoProfile
     * where initViews passes 50.
     */
    public void recreateLocalView() {
        this.localView = RtcEngine.CreateRendererView(mainActivity);
        localView.setZOrderOnTop(false);
        localView.setZOrderMediaOverlay(false);
        layout_base.removeAllViews();
        layout_base.addView(localView);

        rtcEngine.enableVideo();
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, (int) AppGlobals.getUser().getUserId()));
        rtcEngine.setVideoProfile(30, false);
        rtcEngine.startPreview();
    }

    public void setLocalViewVisible(boolean isVisiable) {
        if (localView != null) {
            // INVISIBLE rather than GONE keeps the surface's place in layout_base.
            localView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // When initViews found no engine the receiver was never registered, so unregistering
            // throws IllegalArgumentException, which is caught and logged.
            mainActivity.unregisterReceiver(statusReceiver);

        } catch (IllegalArgumentException e) {
            Log.d("zfz", "onDestroy: 广播未注册");
        }
        // changeStatus takes it again when the view is built anew.
        if (wakeLock != null) {
            wakeLock.release();
        }

    }
}
