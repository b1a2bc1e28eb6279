/*
 * Posts the feedback text to users/sendFeedbackInfo through the HttpHelper singleton and returns
 * its BaseResult. The text is sent as given, without trimming, and a null value goes into the map
 * unchanged.
 */
package com.vellenia.cmc.chlogistical.model.feekback;

import android.content.Context;

import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class FeekBackManager {
    public BaseResult sendFeedbackInfo(Context mContext,String feedbackInfo) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("feedbackInfo", feedbackInfo);
        return HttpHelper.getInstance().HttpPost(mContext, "users/sendFeedbackInfo", paramsList);
    }
}
