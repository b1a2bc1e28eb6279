/*
 * Sends the text typed in et_content as feedback. Tapping the right side of the title bar shows
 * loading and runs getFeekBackTask, which calls FeekBackManager.sendFeedbackInfo off the main
 * thread. When CommErrorResult accepts the result, a success toast appears and the screen closes.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.feekback.FeekBackManager;

public class FeedbackActivity extends BaseActivity {

    private EditText et_content;

    private String feedbackInfo;
    FeekBackManager mFeekBackManager = new FeekBackManager();

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        setTitle("反馈");
        setTitleRightTxt("发送");
        initView();
    }

    private void initView() {
        isShowErrorLayout = false;
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void base_topright(View view) {
        showLoading();
        // The text is copied into feedbackInfo before the task starts because the task reads that
        // field on a background thread; empty text is not checked here.
        feedbackInfo = et_content.getText().toString();
        new getFeekBackTask().execute();
    }
    /**
     *意见反馈
     *
     */
    private class getFeekBackTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return mFeekBackManager.sendFeedbackInfo(getApplicationContext(), feedbackInfo);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // When CommErrorResult rejects the result, the screen stays open with the typed text
            // kept.
            if(CommErrorResult(result)){
                showToast(getResources().getString(R.string.feedback_success));
                finish();
            }
        }
    }
}
