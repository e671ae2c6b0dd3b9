// Stand-in for the Agora RTC SDK (not served): no media. joinChannel reports
// onJoinChannelSuccess(channel, uid, elapsed) and then the remote side's first frame,
// onFirstRemoteVideoDecoded(0, 640, 480, elapsed) (the remote uid is unknown here, so it is 0);
// leaveChannel reports onLeaveChannel. The events come in call order on one background thread,
// as the real engine's do. Everything else only returns 0.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RtcEngine-events");
            t.setDaemon(true);
            return t;
        }
    });

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * In Agora, an optionalUid of 0 makes the engine pick a uid and report it in
     * onJoinChannelSuccess. Here the 0 is passed through as is, and channelKey is never checked.
     */
    public int joinChannel(String channelKey, final String channelName, String optionalInfo, final int optionalUid) {
        final long start = System.currentTimeMillis();
        events.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, optionalUid, (int) (System.currentTimeMillis() - start));
                handler.onFirstRemoteVideoDecoded(0, 640, 480, (int) (System.currentTimeMillis() - start));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        events.execute(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }
}
