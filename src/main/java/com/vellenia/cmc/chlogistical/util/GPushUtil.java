/*
 * Saves the push SDK's client id to preferences and, when a user is logged in, uploads it to the
 * server on a background AsyncTask. InitPushClientID must run first because it sets the context
 * the task uses.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.os.AsyncTask;

import com.igexin.sdk.PushManager;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;

public class GPushUtil {

    private OrderManager orderManager=new OrderManager();
    private Context context;
    public void InitPushClientID(Context mContext){
        context=mContext;
        String clientid = PushManager.getInstance().getClientid(mContext);
        // An empty client id means nothing is stored and nothing is uploaded.
        if(!BaseUtils.isEmpty(clientid)){
            BaseUtils.setPreference(mContext, ContentUtil.Gpush_Pref, clientid);
           if(ActivityUtil.isLogined(mContext)){
               new getUpdateappidTask().execute();
           }
        }
    }

    private class getUpdateappidTask extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... userKey) {
            // The id is read again on the worker thread instead of being passed in; the upload
            // result is ignored in onPostExecute.
            String clientid = PushManager.getInstance().getClientid(context);
            return orderManager.uploadappId(context,clientid);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {

        }

    }
}
