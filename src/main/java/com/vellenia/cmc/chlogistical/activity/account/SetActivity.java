/*
 * Settings screen that opens the new-message, feedback and about screens and handles logout.
 * Logout goes through a confirm dialog. Confirming starts the logout AsyncTask, which calls
 * UserManager.logout off the UI thread. Back on the UI thread it dismisses the dialog and, only
 * when CommErrorResult accepts the result, clears the stored user and opens StartActivity.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.StartActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.dialog.ConfirmDialog;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {
    /**
     * Held as a field because the logout task's onPostExecute dismisses it; pressing confirm does
     * not close it.
     */
    private ConfirmDialog mConfirmDialog;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        setTitle("设置");
    }

    private UserManager userManager = new UserManager();

    //注销
    public void to_Logout(View v){
        showChooseDialog();
    }
    /**
     * 注销重新登录
     */
    private void showChooseDialog() {
        mConfirmDialog = new ConfirmDialog(SetActivity.this);
        mConfirmDialog.setTitle("确认退出系统吗?");
        //隐藏EditText
        mConfirmDialog.hideEditText();
        mConfirmDialog.setMsg("");
        mConfirmDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                // A new task instance is made on each confirm, since an AsyncTask can be executed
                // only once.
                new logout().execute();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    private class logout extends AsyncTask<String,Void,BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            // Runs on the background thread, so UserManager.logout does not block the UI.
            return userManager.logout(SetActivity.this);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            mConfirmDialog.dismiss();
            // When the result is rejected nothing is cleared and the user stays on this screen.
            if (CommErrorResult(mode)) {
                showToast(getResources().getString(R.string.loginout_success));
                ActivityUtil.clearUserByLoginOut(SetActivity.this);
                ActivityUtil.startActivity(SetActivity.this, StartActivity.class);
            }
        }
    }

    //新消息通知
    public void to_NewMessage(View v) {
        ActivityUtil.startActivity(this, NewMessageNotice.class);
    }

    //意见反馈
    public void to_FeedBack(View v) {
        ActivityUtil.startActivity(this, FeedbackActivity.class);
    }

    //关于
    public void to_About(View v) {
        ActivityUtil.startActivity(this, AboutActivity.class);
    }

}
