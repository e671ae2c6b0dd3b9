/*
 * Maps integer message-type codes 1 to 4 to constants; get returns the first match and treats any
 * other code, such as 0 or 5, as TEXT.
 */
package com.belnorex.frame.enums.card;

// 银卡-转银卡消息
public enum CardMsgType {

  TEXT(1),
  REPLY(2),
  RELAY(3),
  EXAMINE(4);

  private int type;

  CardMsgType(int type) {
    this.type = type;
  }

  public static CardMsgType get(int state) {
    for (CardMsgType obj : CardMsgType.values()) {
      if (state == obj.getType()) {
        return obj;
      }
    }
    return TEXT;
  }

  public int getType() {
    return type;
  }
}
