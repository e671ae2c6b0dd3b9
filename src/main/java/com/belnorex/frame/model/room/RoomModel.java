package com.belnorex.frame.model.room;

/**
 * 房间（只作为 AppGlobals.room 的类型）
 */
public class RoomModel {
}
