/*
 * Posts the app name and device type to version/checkVersion through the HttpHelper singleton and
 * returns its BaseResult directly. Neither value is trimmed, and nothing is kept between calls.
 */
package com.vellenia.cmc.chlogistical.model.system;

import android.content.Context;

import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class VersionManager {
    public BaseResult checkVersion(Context mContext, String appName, String deviceType) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appName", appName);
        paramsList.put("deviceType", deviceType);
        return HttpHelper.getInstance().HttpPost(mContext, "version/checkVersion", paramsList);
    }
}
