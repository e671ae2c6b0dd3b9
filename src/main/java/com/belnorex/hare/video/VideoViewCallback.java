/*
 * Receiver for the video call events that VideoPresenter relays from the Agora engine. It has one
 * method per forwarded callback, each taking the engine's own arguments such as uids, elapsed
 * times, mute flags, reasons, quality levels and error codes.
 */
package com.belnorex.hare.video;

import io.agora.rtc.IRtcEngineEventHandler;

public interface VideoViewCallback {
    void firstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void remoteVideoMuted(int uid, boolean muted);

    void lastmileQuality(int quality);

    void leftChannel(IRtcEngineEventHandler.RtcStats stats);

    void joinedChannel(String channel, int uid, int elapsed);

    void remoteUserJoined(int uid, int elapsed);

    void remoteAudioMuted(int uid, boolean muted);

    void remoteUserOffline(int uid, int reason);

    void showError(int err);
}
