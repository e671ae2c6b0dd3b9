/*
 * Runs one side of a one-to-one video call. The starting intent says whether this device placed or
 * received the call, and initVideo shows the matching panel and registers for call-progress
 * broadcasts. The buttons and the back key report the outcome to the server through tasks whose
 * listeners close the screen. callState tracks the current panel, so back takes the same path as
 * the visible cancel button. A START broadcast joins the RtcEngine channel, ENTER_ROOM attaches
 * the renderer views and starts the timer, and hang-up or FINISH leaves the channel.
 */
package com.belnorex.hare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.enums.VideoIdentifyType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.ZFApplication;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.CancelSessionTask;
import com.belnorex.hare.task.ConfirmSessionTask;
import com.belnorex.hare.task.ReplyRequestTask;
import com.belnorex.hare.util.ZfUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class RealVideoActivity extends BaseActivity{

    /**
     * Code handed to setResult on the cancel, refuse and failed-answer exits. cancelCall also adds
     * an isSuccess extra through resultIntent.
     */
    public static int resultCode = 5;

    @Bind(R.id.layout_small)
    FrameLayout layout_small;
    @Bind(R.id.layout_big)
    FrameLayout layout_big;
    @Bind(R.id.time_keepper)
    Chronometer time_keepper;
    @Bind(R.id.layout_called)
    RelativeLayout layout_called;
    @Bind(R.id.layout_call_other)
    RelativeLayout layout_call_other;
    @Bind(R.id.layout_real_videoing)
    RelativeLayout layout_videoing;
    @Bind(R.id.text_remote_user_nick)
    TextView text_remote_user_nick;
    @Bind(R.id.text_call_user_nick)
    TextView text_call_user_nick;
    @Bind(R.id.text_videoing_cancel)
    TextView text_videoing_cancel;

    /**
     * The same intent instance is reused for every setResult call, so extras put on it by one path
     * stay on it.
     */
    private Intent resultIntent = new Intent();
    /**
     * Server session id from the starting intent, 0 when the extra is missing. Every task call
     * here passes it.
     */
    private long sessionId;

    /**
     * Only created on the called side in initVideo. Answering sends reply code 1 and refusing
     * sends 2 through this task.
     */
    private ReplyRequestTask callTask;
    private UserModel user;


    @OnClick({R.id.text_call_other_cancel, R.id.text_called_cancel, R.id.text_answer,R.id.text_videoing_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_call_other_cancel:
                cancelCall();
                break;
            case R.id.text_called_cancel:
                refuseCall();
                break;
            case R.id.text_answer:
                // Each listener dismisses the loading dialog in doAfter, so it goes away on
                // success and on failure alike.
                showLoadingDialog("请求中",this,false);
                // The listener is set before replyRequest, so it is in place when the reply
                // completes.
                callTask.setTaskListener(new BaseTask.TaskListener() {
                    @Override
                    public void doSuccess(ViewResult obj) {
                        layout_call_other.setVisibility(View.GONE);
                        layout_called.setVisibility(View.GONE);
                        // From now on back hangs up. The in-call panel and the timer only appear
                        // when the ENTER_ROOM broadcast arrives.
                        callState = STATE_VIDEOING;
                    }

                    @Override
                    public void doFial(ViewResult result, String msg) {
                        showToast(msg);
                        // A failed answer ends the screen with resultCode and no data intent.
                        setResult(resultCode);
                        finish();
                    }

                    @Override
                    public void doAfter() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void doLogin() {
                        // Hands the doLogin callback to ZfUtil.doLogout instead of finishing this
                        // screen itself.
                        ZfUtil.doLogout(RealVideoActivity.this);
                    }
                });
                callTask.replyRequest(1, sessionId);
                break;
            case R.id.text_videoing_cancel:
                hangUp();
                break;
        }
    }

    private SurfaceView localView;
    private SurfaceView remoteView;
    private RtcEngine rtcEngine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the window to turn the screen on and to show over the lock screen, so an incoming
        // call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_realvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Binding must follow setContentView, and initVideo reads the bound fields, so these three
        // calls must stay in this order.
        ButterKnife.bind(this);
        initVideo();
        initData();
    }

    private void initVideo(){
        // The engine is one app-wide instance obtained from ZFApplication. This screen only
        // creates views on it and joins or leaves channels.
        rtcEngine = ZFApplication.getInstance().getRtcEngine();
        remoteView = rtcEngine.CreateRendererView(this);
        localView = rtcEngine.CreateRendererView(this);

        // The remote surface stays in the normal layer, while the local surface is put on top as a
        // media overlay. Where the two SurfaceViews overlap, the small local preview therefore
        // draws above the full-size remote view.
        remoteView.setZOrderOnTop(false);
        remoteView.setZOrderMediaOverlay(false);
        localView.setZOrderOnTop(true);
        localView.setZOrderMediaOverlay(true);

        rtcEngine.setupLocalVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, (int)AppGlobals.getUser().getUserId()));

        // Only remoteView is attached now. localView is added to layout_small when the room is
        // entered.
        layout_big.addView(remoteView);

        Intent intent = getIntent();
        // Missing extras default to 0. Any type that VideoIdentifyType.getType does not map to
        // CALLER takes the called branch.
        int videoIdentifyType = intent.getIntExtra("videoIdentifyType",0);
        sessionId = intent.getLongExtra("sessionId",0);
        user = (UserModel)intent.getSerializableExtra("user");
        // The caller waits on the outgoing panel showing the peer's nick. No callTask is built
        // here, because a caller withdraws through CancelSessionTask.
        if(VideoIdentifyType.getType(videoIdentifyType) == VideoIdentifyType.CALLER){//主呼
            text_call_user_nick.setText(user.getNick());
            layout_call_other.setVisibility(View.VISIBLE);
            callState = STATE_CALLER;
        }else{//被呼
            callTask = new ReplyRequestTask();
            text_remote_user_nick.setText(user.getNick());
            layout_called.setVisibility(View.VISIBLE);
            callState = STATE_CALLED;
        }

        // The receiver below switches on these same literals, so adding an action means updating
        // both places.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.langu.aiai.ENTER_ROOM_SUCCES");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_CALLER_CANCEL");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_FINISH");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_CALLED_REFUSED");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_TIME_OUT");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_START");
        // The receiver is unregistered in onDestroy.
        registerAppReceiver(receiver,intentFilter);
    }

    private void initData(){

    }

    /**
     * callState starts at 0 until initVideo picks caller or called. It moves to videoing on answer
     * success or on room entry.
     */
    private final int STATE_CALLER = 1;
    private final int STATE_CALLED = 2;
    private final int STATE_VIDEOING = 3;
    private int callState = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            check = false;
            switch (callState){
                case STATE_CALLER:
                    cancelCall();
                    break;
                case STATE_CALLED:
                    refuseCall();
                    break;
                case STATE_VIDEOING:
                    hangUp();
                    break;
            }
        }else{
            check = super.onKeyDown(keyCode,event);
        }
        return check;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                // Room joined: the in-call panel is shown and both invitation panels are hidden.
                // Remote video binds to the uid from the broadcast (0 if absent), and local video
                // binds to the logged-in user's id cast to int.
                case "com.langu.aiai.ENTER_ROOM_SUCCES"://进入房间成功
                    layout_videoing.setVisibility(View.VISIBLE);
                    layout_small.addView(localView);
                    layout_called.setVisibility(View.GONE);
                    layout_call_other.setVisibility(View.GONE);
                    callState = STATE_VIDEOING;
                    // The Chronometer counts from this base, so the displayed time starts at zero
                    // on room entry.
                    time_keepper.setBase(SystemClock.elapsedRealtime());
                    time_keepper.start();
                    rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView,VideoCanvas.RENDER_MODE_HIDDEN, intent.getIntExtra("uid",0)));
                    rtcEngine.setupLocalVideo(new VideoCanvas(localView,VideoCanvas.RENDER_MODE_HIDDEN, (int) AppGlobals.getUser().getUserId()));
                    break;
                case "com.langu.aiai.REAL_VIDEO_CALLER_CANCEL"://对方取消
                    finish();
                    break;
                case "com.langu.aiai.REAL_VIDEO_FINISH"://通话结束
                    // This case leaves the channel before finishing; the other finish-only cases
                    // don't touch the engine.
                    rtcEngine.leaveChannel();
                    finish();
                    break;
                case "com.langu.aiai.REAL_VIDEO_CALLED_REFUSED"://被呼拒绝
                    finish();
                    break;
                case "com.langu.aiai.REAL_VIDEO_TIME_OUT":
                    finish();
                    break;
                case "com.langu.aiai.REAL_VIDEO_START":
                    ContentBean contentBean = (ContentBean)intent.getSerializableExtra("content");
                    // The channel key and name come from the ContentBean in the broadcast. The uid
                    // is the same int user id used for local video.
                    rtcEngine.joinChannel(contentBean.getAgoraKeys().getChannelKey(), contentBean.getAgoraKeys().getChannel(), null, (int) AppGlobals.getUser().getUserId());

                    break;
            }
        }
    };

    /**
     * 取消通话
     */
    public void cancelCall(){
        // Both outcomes finish with resultCode. isSuccess tells the starting activity whether the
        // server accepted the cancel.
        showLoadingDialog("请求中",this,false);
        CancelSessionTask task = new CancelSessionTask();
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult obj) {
                setResult(resultCode, resultIntent.putExtra("isSuccess", true));
                finish();
            }

            @Override
            public void doFial(ViewResult result, String msg) {
                showToast(msg);
                setResult(resultCode, resultIntent.putExtra("isSuccess", false));
                finish();
            }

            @Override
            public void doAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(RealVideoActivity.this);
            }
        });
        task.cancelSession(sessionId);
    }

    /**
     * 拒绝对方邀请
     */
    public void refuseCall(){
        showLoadingDialog("请求中",this,false);
        callTask.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult obj) {
                // The refusal is also broadcast with its isSuccess outcome, and the screen closes
                // on both outcomes.
                sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_REFUSE").putExtra("isSuccess", true));
                setResult(resultCode, resultIntent);
                finish();
            }

            @Override
            public void doFial(ViewResult result, String msg) {
                showToast(msg);
                sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_REFUSE").putExtra("isSuccess", false));
                setResult(resultCode, resultIntent);
                finish();
            }

            @Override
            public void doAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(RealVideoActivity.this);
            }
        });
        callTask.replyRequest(2, sessionId);
    }

    /**
     * 挂断电话
     */
    public void hangUp(){
        // Leaves the channel before the server confirms, so media stops even if the confirm
        // request fails. Both outcomes finish without setting a result.
        rtcEngine.leaveChannel();
        final ConfirmSessionTask finishTask = new ConfirmSessionTask();
        showLoadingDialog("请求中",this,false);
        finishTask.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult obj) {
                finish();
            }

            @Override
            public void doFial(ViewResult result, String msg) {
                showToast(msg);
                finish();
            }

            @Override
            public void doAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(RealVideoActivity.this);
            }
        });
        finishTask.confirmSession(sessionId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
