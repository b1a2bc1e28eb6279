/*
 * Posts a phone brand and version to androidbackstage/selectAndroidBackStage through HttpHelper
 * and returns the BaseResult as is. Neither value is trimmed, and null values go into the map
 * unchanged.
 */
package com.vellenia.cmc.chlogistical.model.system;

import android.content.Context;

import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class AndroidBackstageManager {
    public BaseResult selectAndroidBackStage(Context mContext,String phoneBrand,String phoneVersion){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("phoneBrand", phoneBrand);
        paramsList.put("phoneVersion", phoneVersion);
        return HttpHelper.getInstance().HttpPost(mContext, "androidbackstage/selectAndroidBackStage", paramsList);

    }
}
