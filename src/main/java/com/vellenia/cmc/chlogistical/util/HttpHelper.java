/*
 * Sends blocking requests to ContentUtil.HOST_URL through one shared OkHttp client and turns each
 * reply into a BaseResult. Every request carries the app version, the fixed appOrigin key and,
 * when a token is stored, the token, followed by the caller's params: as a query string for GET,
 * as form fields for POST, or as multipart parts alongside image files. Only a 2xx body is parsed,
 * and resultHander decides between null, an error BaseResult and a parsed one. A failure to
 * connect or read returns null.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vellenia.cmc.chlogistical.model.BaseResult;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("ALL")
public class HttpHelper {

    /**
     * Static and shared by every call; it is created once by the private constructor, which
     * getInstance runs on first use.
     */
    private static OkHttpClient client;
    private static HttpHelper mHttpHelper;
    /**
     * Sent as appOrigin on every request.
     */
    protected String appKey;

    private HttpHelper() {
        appKey = ContentUtil.APPKEY;
        client = new OkHttpClient().newBuilder().build();
    }

    /**
     * Lazily creates the single instance on first call and returns the same one afterwards.
     */
    public static HttpHelper getInstance() {
        if (mHttpHelper == null) {
            mHttpHelper = new HttpHelper();
        }

        return mHttpHelper;
    }

    public BaseResult HttpGet(Context mContext, String url, Map params) {
        BaseResult result = null;
        StringBuilder paramsString = new StringBuilder();
        // The query starts with "?", so url must not already contain a query string; for example
        // url "order/list" with params {page=1} gives HOST_URL +
        // "order/list?version=…&appOrigin=CHWL_ANDROID&token=…&page=1".
        paramsString.append("?version=" + BaseUtils.getCurVersionName(mContext));
        paramsString.append("&appOrigin=" + appKey);

        if (ActivityUtil.isLogined(mContext)) {
            paramsString.append("&token=" + BaseUtils.getPreference(mContext, ContentUtil.Token_Pref));

        }
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys and values are appended as-is through string concatenation, so a null value is
            // sent as the text "null".
            paramsString.append("&" + entry.getKey() + "=" + entry.getValue());
        }
        Request request = new Request.Builder()
                .url(ContentUtil.HOST_URL + url + paramsString.toString())
                .build();
        try {
            // execute blocks the calling thread until a response or failure, so these methods
            // belong on a worker thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = resultHander(response.body().string());
            }
            // 非2xx时正文未读，也要关闭以释放连接
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the status is not 2xx, the call threw IOException or the body was empty;
        // otherwise whatever resultHander produced.
        return result;
    }

    public BaseResult HttpPost(Context mContext, String url, Map params) {
        BaseResult result = null;
        try {
            FormBody.Builder paramBuilder = new FormBody.Builder();
            // version, appOrigin and token go in first, so the caller's params follow them in the
            // form body.
            paramBuilder.add("version", BaseUtils.getCurVersionName(mContext));
            paramBuilder.add("appOrigin", appKey);

            String tag = "";
            if (ActivityUtil.isLogined(mContext)) {
                paramBuilder.add("token",  BaseUtils.getPreference(mContext, ContentUtil.Token_Pref));
            }

            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Concatenating with "" turns a null key or value into the text "null" rather than
                // throwing.
                paramBuilder.add(entry.getKey() + "", entry.getValue() + "");
                tag += entry.getKey() + ":" + entry.getValue() + "; ";
            }
            // The same key:value pairs are logged on every POST.
            Log.i("网络请求参数", tag);
            RequestBody body = paramBuilder.build();
            Request request = new Request.Builder()
                    .url(ContentUtil.HOST_URL + url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = resultHander(response.body().string());
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Each path becomes a part named "file" with filename "imageFile" and type image/jpeg, so
     * several images mean several parts of the same name.
     */
    public BaseResult fileHttpPost(Context mContext, String url, Map params, List<String> imageFile) {
        BaseResult result = null;
        try {
            MultipartBody.Builder paramBuilder = new MultipartBody.Builder();
            paramBuilder.setType(MultipartBody.FORM);
            paramBuilder.addFormDataPart("version", BaseUtils.getCurVersionName(mContext));
            paramBuilder.addFormDataPart("appOrigin", appKey);
            if (ActivityUtil.isLogined(mContext)) {
                paramBuilder.addFormDataPart("token",BaseUtils.getPreference(mContext, ContentUtil.Token_Pref));
            }

            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                paramBuilder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
            }

            for (int i = 0; i < imageFile.size(); i++) {
                // The file is referenced by path and read when the request is written, so a
                // missing file surfaces then, as an IOException caught below.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(imageFile.get(i)));
                paramBuilder.addFormDataPart("file", "imageFile", fileBody);
            }

            RequestBody requestBody = paramBuilder.build();

            Request request = new Request.Builder()
                    .url(ContentUtil.HOST_URL + url)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = resultHander(response.body().string());
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Here each map key becomes the filename of its part and each value is the path of the file;
     * all parts are still named "file".
     */
    public BaseResult fileHttpPost(Context mContext, String url, Map params, Map<String, String> imageFile) {
        BaseResult result = null;
        try {
            MultipartBody.Builder paramBuilder = new MultipartBody.Builder();
            paramBuilder.setType(MultipartBody.FORM);
            paramBuilder.addFormDataPart("version", BaseUtils.getCurVersionName(mContext));
            paramBuilder.addFormDataPart("appOrigin", appKey);
            if (ActivityUtil.isLogined(mContext)) {
                paramBuilder.addFormDataPart("token",BaseUtils.getPreference(mContext, ContentUtil.Token_Pref));
            }

            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                paramBuilder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
            }

            Iterator iterImageFile = imageFile.entrySet().iterator();
            while (iterImageFile.hasNext()) {
                Map.Entry entryImageFile = (Map.Entry) iterImageFile.next();
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(entryImageFile.getValue().toString()));
                paramBuilder.addFormDataPart("file", entryImageFile.getKey().toString(), fileBody);
            }

            RequestBody requestBody = paramBuilder.build();

            Request request = new Request.Builder()
                    .url(ContentUtil.HOST_URL + url)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result = resultHander(response.body().string());
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns true unless the text both starts with "{" and ends with "}", so an HTML error page,
     * or JSON with surrounding whitespace, counts as an error.
     */
    private boolean isEro(String mString) {
        boolean result = true;
        if (mString.startsWith("{") && mString.endsWith("}")) result = false;//正常返回json
        return result;
    }

    /**
     * Empty text gives null; non-brace text becomes a BaseResult with reCode -1 and the raw text
     * in reMsg, for example "<html>…" gives reCode -1; otherwise the JSON is parsed.
     */
    public BaseResult resultHander(String dataString) {
        BaseResult mode = null;
        if (BaseUtils.isEmpty(dataString)) {
            mode = null;
        } else if (isEro(dataString)) {
            mode = new BaseResult();
            mode.reCode = -1;
            mode.reMsg = dataString;
        } else {
            // If fastjson fails here the error is logged and null is returned, as for an empty
            // body.
            mode = toObject(BaseResult.class, dataString);
        }
        return mode;
    }

    /**
     * Null or "" input gives null without parsing, and a parse failure is logged and also gives
     * null.
     */
    private <T> T toObject(Class<T> cla, String data) {
        T result = null;
        if (data != null && !data.equals("")) {
            try {
                result = JSON.parseObject(data, cla);
            } catch (Exception e) {
                Log.d("fastjson解析错误", e.getMessage());
            }
        }
        return result;
    }

}
