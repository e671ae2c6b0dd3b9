/*
 * Serializable payload for one chat message or command. It bundles the sender, the receiver and a
 * matched user, the session id, a command code, Agora keys, relationship info, free text, a
 * relation message type, a display flag and a video time. Every field is set and read through
 * plain accessors with no checks, so object fields stay null and primitives stay 0 or false until
 * a setter runs.
 */
package com.belnorex.frame.model.chat;

import com.belnorex.frame.model.AgoraKeysBean;
import com.belnorex.frame.model.RelInfoModel;
import com.belnorex.frame.model.UserModel;

import java.io.Serializable;

public class ContentBean implements Serializable {
  // 聊天类型
  private int chatType;
  /**
   * Sender and receiver are independent references; nothing here requires both to be set.
   */
  private UserModel from;
  private UserModel to;
  // 匹配用户
  private UserModel matchUser;
  // 聊天关系会话
  private long sessionId;
  // 聊天命令
  private int command;
  // agora秘钥
  private AgoraKeysBean agoraKeys;
  // 关系信息
  private RelInfoModel relInfo;
  /**
   * Free-form text body, null until setContent is called.
   */
  private String content;

  /**
   * Relation message type is kept as a raw int; no enum mapping happens inside this bean.
   */
  private int relMsgType;

  /**
   * Display flag, false unless set.
   */
  private boolean show;

  // 视频时间
  private long videoTime;

  public int getChatType() {
    return chatType;
  }

  public void setChatType(int chatType) {
    this.chatType = chatType;
  }

  public UserModel getFrom() {
    return from;
  }

  public void setFrom(UserModel from) {
    this.from = from;
  }

  public UserModel getTo() {
    return to;
  }

  public void setTo(UserModel to) {
    this.to = to;
  }

  public UserModel getMatchUser() {
    return matchUser;
  }

  public void setMatchUser(UserModel matchUser) {
    this.matchUser = matchUser;
  }

  public long getSessionId() {
    return sessionId;
  }

  public void setSessionId(long sessionId) {
    this.sessionId = sessionId;
  }

  public int getCommand() {
    return command;
  }

  public void setCommand(int command) {
    this.command = command;
  }

  public AgoraKeysBean getAgoraKeys() {
    return agoraKeys;
  }

  public void setAgoraKeys(AgoraKeysBean agoraKeys) {
    this.agoraKeys = agoraKeys;
  }

  public RelInfoModel getRelInfo() {
    return relInfo;
  }

  public void setRelInfo(RelInfoModel relInfo) {
    this.relInfo = relInfo;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int getRelMsgType() {
    return relMsgType;
  }

  public void setRelMsgType(int relMsgType) {
    this.relMsgType = relMsgType;
  }

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public long getVideoTime() {
    return videoTime;
  }

  public void setVideoTime(long videoTime) {
    this.videoTime = videoTime;
  }
}
