/*
 * Maps integer card state codes -1 to 2 to constants; get returns the matching constant and treats
 * any unmatched code, such as 3, as INIT.
 */
package com.belnorex.frame.enums.card;

// 银卡状态
public enum CardState {
  Fail(-1),
  INIT(0),
  PASS(1),
  NOPASS(2);

  private int state;

  CardState(int state){
    this.state = state;
  }

  public static CardState get(int state) {
    for (CardState obj : CardState.values()) {
      if (state == obj.getState()) {
        return obj;
      }
    }
    // 默认初始化
    return INIT;
  }

  public int getState() {
    return state;
  }
}
