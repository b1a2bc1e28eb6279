/*
 * Converts JSON text into objects or lists with fastjson, logging parse errors instead of
 * throwing. Null or empty input gives null from every method, while a failed parse gives null from
 * toObject but an empty list from both toArray variants, so callers must handle both null and
 * empty.
 */
package com.vellenia.cmc.chlogistical.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class JsonUtil {

    /***
     * fastjson string转为对象
     *
     * @param cla  对象转换类型
     * @param data 数据
     */
    public static <T> T toObject(Class<T> cla, String data) {
        T result = null;
        // Null or empty data skips parsing and returns null.
        if (data != null && !data.equals("")) {
            try {
                result = JSON.parseObject(data, cla);

            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
            }

        }
        return result;
    }

    /***
     * fastjson  string转为List
     *
     * @param data 数据
     */
    public static <T> List<T> toArray(Class<T> clazz, String data) {

        List<T> result = null;
        try {
            // Null or "" data returns null, while a parse error returns an empty list.
            if (data != null && !data.equals("")) {
                //json数组直接转化

                result = JSON.parseArray(data, clazz);
            }
        } catch (Exception e) {
            Log.d("fastjson解析错误", e.getMessage());
            result = new ArrayList<>();
        }
        return result;
    }

    public static <T> List<T> toArray(Class<T> clazz, String data, String key) {

        List<T> result = null;
        if (data != null && !data.equals("")) {
            try {
                JSONObject obj = JSON.parseObject(data);
                // A missing key gives an empty list rather than null, so only null or empty data
                // produces null here.
                if (obj.containsKey(key)) {
                    JSONArray arr = obj.getJSONArray(key);
                    result = JSON.parseArray(arr.toJSONString(), clazz);
                } else {
                    result = new ArrayList<>();
                }
            } catch (Exception e) {
                // Any parse failure, including data that is not a JSON object, returns an empty
                // list.
                Log.d("fastjson解析错误", e.getMessage());
                result = new ArrayList<>();
            }

        }
        return result;
    }

}
