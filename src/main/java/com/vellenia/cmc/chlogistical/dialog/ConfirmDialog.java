/*
 * Shows a confirm dialog built from the confirm_dialog layout, with a title, a message, a text
 * field and cancel and commit buttons. The constructor sets the content view before looking up
 * views, since the lookups read from that layout. Button taps go through onClick to the listeners
 * given in setClickListener, and the other methods change the text, color and visibility of the
 * views found there.
 */
package com.vellenia.cmc.chlogistical.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView cancel_text;
    private TextView commit_text;
    private TextView mTitle;
    private TextView mMessage;
    private EditText mEditText;
    private View view_line;
    private Context mContext;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener commitListener;

    public ConfirmDialog(final Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.confirm_dialog);
        mContext = context;
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    void initViews() {
        mTitle = (TextView) this.findViewById(R.id.dialog_title);
        mMessage = (TextView) this.findViewById(R.id.dialog_message);
        mEditText = (EditText) this.findViewById(R.id.dialog_edit);
        cancel_text = (TextView) this.findViewById(R.id.cancel_text);
        commit_text = (TextView) this.findViewById(R.id.commit_text);
        view_line = findViewById(R.id.view_line);
    }

    void initEvents() {
        cancel_text.setOnClickListener(this);
        commit_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap just dismisses; with one, the dialog stays open unless the
        // listener dismisses it, and the listener gets 0 for cancel and 1 for commit.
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

    /**
     * Reads the field even if hideEditText has hidden it.
     */
    public String getEditText(){
        return mEditText.getText().toString();
    }

    public void hideEditText(){
        if(mEditText!=null){
            mEditText.setVisibility(View.GONE);
        }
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

    /**
     * Writes into the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title){
        mTitle.setText(title);
    }

    public void setMsg(CharSequence msg){
        mMessage.setText(msg);
    }

    /**
     * Empties the field, then drops any pending input-method composition on it.
     */
    public void clearEdit(){
        mEditText.setText("");
        mEditText.clearComposingText();
    }

    /**
     * Resolves the color through the passed context, not the one kept in mContext.
     */
    public void setTitleColor(Context mContext,int resourceid){
        mTitle.setTextColor(mContext.getResources().getColor(resourceid));
    }

    public void setMsgColor(Context mContext,int resourceid){
        mMessage.setTextColor(mContext.getResources().getColor(resourceid));
    }

    public EditText getEditText_view() {
        return mEditText;
    }

    public TextView getCancel_text() {
        return cancel_text;
    }

    public void setCancel_text(String cancel_text) {
        this.cancel_text.setText(cancel_text);
    }

    public TextView getCommit_text() {
        return commit_text;
    }

    public void setCommit_text(String commit_text) {
        this.commit_text.setText(commit_text);
    }

    /**
     * The commit listener comes first here, the reverse of the field order; either may be null,
     * and that button then falls back to dismissing.
     */
    public void setClickListener(DialogInterface.OnClickListener commitListener,DialogInterface.OnClickListener cancelListener){
        this.cancelListener = cancelListener;
        this.commitListener = commitListener;
    }

    /**
     * Only swaps the stored reference: the new view gets no click listener from this class, and
     * later calls to setCommit_text(String) write to it.
     */
    public void setCommit_text(TextView commit_text) {
        this.commit_text = commit_text;
    }

    public void setCancel_text(TextView cancel_text) {
        this.cancel_text = cancel_text;
    }

    public TextView getTitle() {
        return mTitle;
    }
}
