/*
 * Maps integer attachment codes to IMAGE or VIDEO; get returns UNDEFINED for 0 and for every code
 * other than 1 or 2.
 */
package com.belnorex.frame.enums.card;

// 附件类型:1图片；2视频
public enum CardType {

  UNDEFINED(0),
  IMAGE(1),
  VIDEO(2);

  private int type;

  CardType(int type){
    this.type = type;
  }

  public static CardType get(int type) {
    for (CardType obj : CardType.values()) {
      if (obj.getType() == type) {
        return obj;
      }
    }
    // 默认未定义
    return UNDEFINED;
  }

  public int getType() {
    return type;
  }
}
