// Stand-in for the Agora RTC SDK (not served): the engine event callbacks the app overrides
// (VideoPresenter); each does nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * This class carries no fields, unlike Agora's RtcStats, which holds call statistics such as
     * duration and bytes sent.
     */
    public static class RtcStats {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onApiCallExecuted(String api, int error) {
    }
}
