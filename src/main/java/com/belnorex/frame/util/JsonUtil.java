/*
 * Thin static wrappers over fastjson that parse a JSON object into a class, parse a JSON array
 * into a typed List, and serialize any object to a JSON string.
 */
package com.belnorex.frame.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 工具（fastjson）。未指定类型的值解析为 JSONObject/JSONArray，其 toString() 仍是 JSON。
 */
public class JsonUtil {

    public static <T> T Json2T(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> Json2List(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String Object2Json(Object object) {
        return JSON.toJSONString(object);
    }
}
