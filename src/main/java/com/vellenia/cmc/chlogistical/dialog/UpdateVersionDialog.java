/*
 * Shows an update prompt from the update_version_dialog layout, with a title, a message, cancel
 * and commit buttons and a download progress bar. As in the confirm dialog, taps go through
 * onClick to the listeners from setClickListener. The caller drives the bar with setMax,
 * setProgress and showProgress. After setNeedUpdate(true), pressing back also finishes the
 * activity passed as context.
 */
package com.vellenia.cmc.chlogistical.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.widget.roundcornerprogressbar.RoundCornerProgressBar;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private TextView cancel_text;
    private TextView commit_text;
    private RoundCornerProgressBar download_progress;
    private TextView mTitle;
    private TextView mMessage;
    private View view_line;
    private Context mContext;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener commitListener;

    /**
     * Set by setNeedUpdate; when true, the back key also finishes the activity that mContext
     * refers to.
     */
    private boolean isNeedUpdate;

    public UpdateVersionDialog(final Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.update_version_dialog);
        mContext = context;
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    void initViews() {
        mTitle = (TextView) this.findViewById(R.id.dialog_title);
        mMessage = (TextView) this.findViewById(R.id.dialog_message);
        cancel_text = (TextView) this.findViewById(R.id.cancel_text);
        commit_text = (TextView) this.findViewById(R.id.commit_text);
        view_line = findViewById(R.id.view_line);
        download_progress = (RoundCornerProgressBar) findViewById(R.id.download_progress);
    }

    void initEvents() {
        cancel_text.setOnClickListener(this);
        commit_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener the dialog dismisses; a listener receives 0 for cancel or 1 for commit
        // and must dismiss the dialog itself if needed.
        switch (v.getId()) {
            case R.id.cancel_text:
                if (cancelListener == null) {
                    this.dismiss();
                } else {
                    cancelListener.onClick(this, 0);
                }
                break;
            case R.id.commit_text:
                if (commitListener == null) {
                    this.dismiss();
                } else {
                    commitListener.onClick(this, 1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mContext must be an Activity when isNeedUpdate is true, or the cast fails; super still
        // runs afterwards, so the usual back handling follows the toast and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isNeedUpdate){
                ActivityUtil.showToast(mContext, "非常抱歉，您需要更新应用才能继续使用");
                ((Activity) mContext).finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bar is only made visible here; nothing in this class hides it again.
     */
    public void showProgress(){
        download_progress.setVisibility(View.VISIBLE);
    }

    public void setProgress(int value){
        download_progress.setProgress(value);
    }

    public void setMax(int value){
        download_progress.setMax(value);
    }

    /**
     * Returns the bar's maximum as the float the progress bar reports.
     */
    public float getMax(){
        return download_progress.getMax();
    }

    /**
     * Hides view_line together with the cancel button.
     */
    public void hideCancel(){
        cancel_text.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    public void hideMessage(){
        mMessage.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title){
        mTitle.setText(title);
    }

    public void setMsg(CharSequence msg){
        mMessage.setText(msg);
    }

    public void setTitleColor(Context mContext,int resourceid){
        mTitle.setTextColor(mContext.getResources().getColor(resourceid));
    }

    public void setMsgColor(Context mContext,int resourceid){
        mMessage.setTextColor(mContext.getResources().getColor(resourceid));
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    /**
     * setcancelText and setCommitText change the button labels only; the listeners stay as set.
     */
    public void setcancelText(CharSequence text){
        cancel_text.setText(text);
    }

    public void setCommitText(CharSequence text){
        commit_text.setText(text);
    }

    public TextView getCancel_text() {
        return cancel_text;
    }

    /**
     * Only replaces the stored reference: the new view gets no click listener from this class, and
     * later setcancelText calls write to it.
     */
    public void setCancel_text(TextView cancel_text) {
        this.cancel_text = cancel_text;
    }

    public TextView getCommit_text() {
        return commit_text;
    }

    public void setCommit_text(TextView commit_text) {
        this.commit_text = commit_text;
    }

    /**
     * The commit listener is the first argument; a null listener makes its button fall back to
     * dismissing.
     */
    public void setClickListener(DialogInterface.OnClickListener commitListener,DialogInterface.OnClickListener cancelListener){
        this.cancelListener = cancelListener;
        this.commitListener = commitListener;
    }
}
