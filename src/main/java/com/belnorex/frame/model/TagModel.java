package com.belnorex.frame.model;

/**
 * 标签（只作为 AppGlobals.tags 的元素类型）
 */
public class TagModel {
}
