/*
 * Shows a bottom-anchored popup from the pop_base layout, with up to three action buttons and a
 * cancel button. The constructor sizes the window, then inflates and wires the views once.
 * setDataText decides how many buttons show, the three setOn...ClickListener methods supply
 * callbacks, and showPopupWindow toggles the display. Taps reach onClick, which forwards the
 * action buttons to their listeners and dismisses on anything else.
 */
package com.vellenia.cmc.chlogistical.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/**
 * 底部三按钮
 */
public class MenuPopWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View contentView;
    
    private int mWidth;
    private int mHeight;
    
    private TextView pop_first,pop_sec,pop_third,pop_cancel;//三个按钮
    private View line1,line2;
    

    /**
     * Zero sizes fall through to the full screen size in the other constructor.
     */
    public MenuPopWindow(Context context){
        this(context,0,0);
    }
    /**
     * 自定义宽度高度
     * @param context
     */
    public MenuPopWindow(Context context,int Width,int Height){
        super();
        this.context = context;
        this.mWidth = Width;
        this.mHeight = Height;
        // If either size is zero, both are replaced; e.g. 300 by 0 becomes full screen width by
        // full screen height.
        if(mWidth ==0||mHeight==0){
            mWidth = BaseUtils.getScreenWidth(context);
            mHeight = BaseUtils.getScreenHeight(context);
        }
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.pop_base,null);
        setContentView(contentView);
        setWidth(mWidth);
        setHeight(mHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(-1879048192);
        setBackgroundDrawable(dw);
        pop_first = (TextView) contentView.findViewById(R.id.pop_first);
        pop_sec = (TextView) contentView.findViewById(R.id.pop_sec);
        pop_third = (TextView) contentView.findViewById(R.id.pop_last);
        pop_cancel= (TextView) contentView.findViewById(R.id.pop_cancel);

        line1 = contentView.findViewById(R.id.pop_line1);
        line2 = contentView.findViewById(R.id.pop_line2);

        pop_first.setOnClickListener(this);
        pop_sec.setOnClickListener(this);
        pop_third.setOnClickListener(this);
        pop_cancel.setOnClickListener(this);
        // The content view itself is clickable, so taps on it outside the buttons fall to
        // onClick's default branch and dismiss.
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The action buttons do not dismiss the popup, so a listener must call dismiss if it wants
        // that; cancel, the content view and any other id dismiss it.
        switch (v.getId()){
            case R.id.pop_first:
                if(firstListener!=null){
                    firstListener.onClick(v);
                }
                break;
            case R.id.pop_sec:
                if(secListener!=null){
                    secListener.onClick(v);
                }
                break;
            case R.id.pop_last:
                if(thridListener!=null){
                    thridListener.onClick(v);
                }
                break;
            default:
                this.dismiss();
                break;
        }
    }

    /**
     * 设置第一第二第三按钮的文字
     * @param first 必须有文字，数字指替换
     * @param second 可替换
     * @param thrid 可替换
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setDataText(String first,String second,String thrid){
        // The count follows which texts are null: a null first or thrid gives 1, only second null
        // gives 2, and none null gives 3. For example, ("A", null, "C") shows two buttons and
        // ("A", "B", null) shows one.
        int length = 0;
        if(first==null||second==null||thrid==null){
            if(first==null||thrid==null){
                length = 1;
            }else {
                length  = 2;
            }
        }else {
            length = 3;
        }
        // Views are only ever made visible here, so a later call with fewer texts leaves earlier
        // buttons showing.
        switch (length){
            // One button takes the rounded background; the second and thrid texts are not used.
            case 1://只有一个按钮
                pop_first.setText(first);
                pop_first.setBackground(context.getResources().getDrawable(R.drawable.normal_circle_selector));
                break;
            // The middle button is left as it was; first and thrid fill the outer slots.
            case 2://两个按钮
                pop_first.setText(first);
                pop_third.setText(thrid);
                pop_third.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                pop_third.setBackground(context.getResources().getDrawable(R.drawable.selector_pop_three));
                break;
            case 3://三个按钮
                pop_first.setText(first);
                pop_sec.setText(second);
                pop_third.setText(thrid);

                pop_sec.setVisibility(View.VISIBLE);
                pop_third.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 最后一个按钮使用圆角背景
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setLastButtonBackgroundIsCircle(){
        // Gives pop_third the same rounded background that the one-button case gives pop_first.
        pop_third.setBackground(context.getResources().getDrawable(R.drawable.normal_circle_selector));
    }

    /**
     * Each stays null until set, and onClick skips a null one, so that button then does nothing.
     */
    private OnFirstClickListener firstListener;
    private OnSecClickListener secListener;
    private OnThridClickListener thridListener;
    public void setOnFirstClickListener(OnFirstClickListener firstListener){
        this.firstListener = firstListener;
    }
    public void setOnSecClickListener(OnSecClickListener secListener){
        this.secListener = secListener;
    }
    public void setOnThridClickListener(OnThridClickListener thridListener){
        this.thridListener = thridListener;
    }

    /**
     * A call while the popup is showing dismisses it instead, so repeated calls toggle it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public interface OnFirstClickListener {
        void onClick(View v);
    }

    public interface OnSecClickListener {
        void onClick(View v);
    }

    public interface OnThridClickListener{
        void onClick(View v);
    }

}
