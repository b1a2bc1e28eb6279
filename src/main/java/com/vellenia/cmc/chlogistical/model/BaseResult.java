/*
 * Wraps a server response whose payload arrives as a JSON string in data, and turns it into typed
 * objects, lists or single fields with fastjson when asked. Each accessor parses data again on
 * every call and logs a parse failure instead of throwing. What it returns in that case differs
 * per method: null, an empty list, a new instance, an empty object, an empty string or 0, so
 * callers must check the contract of the one they use.
 */
package com.vellenia.cmc.chlogistical.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口访问统一返回格式
 * 包含
 * reCode：接口数据返回码<br>
 * reMsg:接口数据返回描述<br>
 * data: json格式数据<br>
 */
public class BaseResult {
    /**
     * 接口返回码
     */
    public int reCode=0;

    /**
     * 接口返回码说明
     */
    public String reMsg;

    /**
     * 返回的数据
     */
    public String data;

    public boolean success;

    /**
     * Parses data as a top-level JSON array of cla; returns null both for null or empty data and
     * when parsing throws, so callers cannot tell those cases apart.
     */
    public <T> List<T> toArray(Class<T> cla) {
        List<T> arrayList = null;
        if (data != null && !data.equals("")) {
            try {
                arrayList = JSON.parseArray(data, cla);
            } catch (Exception e) {
                Log.e("fastjson解析_baseResult", e.getMessage());
            }
        }
        return arrayList;

    }

    /**
     * Reads the array under key member of a JSON object. Empty data gives null, but a missing key
     * or any exception while parsing gives an empty list.
     */
    public <T> List<T> toArray(Class<T> cla, String member) {
        List<T> arrayList = null;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey(member)) {
                    JSONArray array = json.getJSONArray(member);
                    arrayList = (ArrayList<T>) JSON.parseArray(array.toJSONString(), cla);
                } else {
                    arrayList = new ArrayList<T>();
                }
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
                arrayList = new ArrayList<T>();
            }
        }
        return arrayList;

    }

    /**
     * Same as toArray(cla, member) with member fixed to "data", for payloads shaped like
     * {"data":[...]}.
     */
    public <T> List<T> toPageArray(Class<T> cla) {
        List<T> arrayList = null;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey("data")) {
                    JSONArray array = json.getJSONArray("data");

                    arrayList = (ArrayList<T>) JSON.parseArray(array.toJSONString(), cla);
                } else {
                    arrayList = new ArrayList<T>();
                }
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
                arrayList = new ArrayList<T>();
            }
        }
        return arrayList;

    }

    /**
     * Binds the whole payload to cla; null when data is empty or parsing fails.
     */
    public <T> T toObject(Class<T> cla) {
        T entity = null;
        if (data != null && !data.equals("")) {
            try {
                entity = JSON.parseObject(data, cla);
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
            }
        }
        return entity;

    }

    /**
     * Empty data or a missing key yields a new instance from cla's no-arg constructor rather than
     * null; if that reflective call fails, control falls through to the parse, where any exception
     * is caught and null returned.
     */
    public <T> T toObject(Class<T> cla, String member) {
        T entity = null;
        if(TextUtils.isEmpty(data))
            try {
                return cla.newInstance();
            } catch (InstantiationException e) {
                Log.d("fastjson解析错误", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.d("fastjson解析错误", e.getMessage());
            }
        try {
            JSONObject json = JSON.parseObject(data);
            if (json.containsKey(member)) {
                JSONObject array = json.getJSONObject(member);
                entity = JSON.toJavaObject(array, cla);
            } else
                entity = cla.newInstance();
        } catch (Exception e) {
            Log.d("fastjson解析错误", e.getMessage());
        }

        return entity;
    }

    /**
     * Substitutes a new empty JSONObject for empty data or a parse failure.
     */
    public JSONObject getAsJsonObject() {
        JSONObject tmp = null;
        if(TextUtils.isEmpty(data))
            return new JSONObject();
        try {
            tmp = JSON.parseObject(data);
        } catch (Exception e) {
            Log.d("fastjson解析错误", e.getMessage());
            tmp = new JSONObject();
        }
        return tmp;
    }

    /**
     * Null only when data is null or empty; a missing field or a parse failure gives an empty
     * string.
     */
    public String getStringField(String field) {
        String tmp = null;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey(field))
                    tmp = json.getString(field);
                else tmp = "";
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
                tmp = "";
            }
        }
        return tmp;
    }

    /**
     * Returns 0 for empty data, a missing field or any exception, such as unboxing a field whose
     * value is null.
     */
    public int getIntField(String field) {
        int tmp = 0;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey(field))
                    tmp = json.getInteger(field);
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
            }
        }
        return tmp;
    }

}
