/*
 * Relays Agora RTC engine callbacks to a single VideoViewCallback, renaming each one to the view's
 * method and passing the arguments unchanged. startListener must run before the engine sends
 * events, because each relaying method calls videoView directly. Audio quality reports, periodic
 * RTC stats and API call reports are not passed on.
 */
package com.belnorex.hare.video;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.Serializable;

/**
 * Forwards the events of IRtcEngineEventHandler to a VideoViewCallback.
 */
public class VideoPresenter extends IRtcEngineEventHandler implements Serializable {
    /**
     * Package-private and replaced on each startListener call, so only the latest callback gets
     * events.
     */
    VideoViewCallback videoView;

    public void startListener(VideoViewCallback callback) {
        videoView = callback;
    }

    @Override
    public void onError(int err) {
        videoView.showError(err);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        videoView.joinedChannel(channel, uid, elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        videoView.firstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        videoView.remoteUserJoined(uid, elapsed);

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        videoView.remoteUserOffline(uid, reason);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        videoView.remoteVideoMuted(uid, muted);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        videoView.remoteAudioMuted(uid, muted);
    }

    /**
     * Audio quality reports end here; VideoViewCallback has no method for them.
     */
    @Override
    public void onAudioQuality(final int uid, final int quality, final short delay, final short lost) {
    }

    @Override
    public void onRtcStats(final RtcStats stats) {

    }

    /**
     * This is the only place RtcStats reach the view; the periodic onRtcStats above drops them.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        videoView.leftChannel(stats);
    }

    @Override
    public void onLastmileQuality(final int quality) {
        videoView.lastmileQuality(quality);
    }

    @Override
    public void onApiCallExecuted(final String api, final int error) {
        // do nothing.
    }
}
