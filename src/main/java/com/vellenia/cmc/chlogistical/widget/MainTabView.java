/*
 * A tab bar that builds one equally wide tab per menu item, highlights one tab at a time and
 * reports taps to a listener. setList inflates the tabs in list order, so a position is both a
 * child index and an index into mList; buttonSelected relies on this when it swaps colours and
 * icons. Only the third tab's tip view is kept, for setRedPointVisibility.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.model.MenuItemBean;

import java.util.List;

public class MainTabView extends LinearLayout{

    private OnCustomItemClickListener onCustomItemClickListener;

    private Context context;

    /**
     * Index of the highlighted tab; -1 until setList selects the first one.
     */
    public int currentSelectedButton = -1;

    private List<MenuItemBean> mList;

    private View redPoint;

    private RelativeLayout maintab_layout;

    public MainTabView(Context context) {
        this(context,null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setList(List<MenuItemBean> list) {
        if(list != null && list.size() > 0){
            mList = list;
            // The context must be an Activity for this cast; integer division splits the display
            // width, e.g. 1080 px over 4 items gives 270 px each and over 7 gives 154, leaving 2
            // px unused.
            int eachWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / list.size();
            for (int i = 0; i < list.size(); i++) {
                View mView = setItemView(list.get(i),i,eachWidth);
                addView(mView);
                // Only the third tab keeps its tip view; with fewer than three items redPoint
                // stays null and setRedPointVisibility does nothing.
                if(i == 2){
                    redPoint = mView.findViewById(R.id.view_tips);
                }
            }
            // Highlights the first tab without calling the listener.
            buttonSelected(0);
        }
    }

    private View setItemView(MenuItemBean bean, final int pos, int eachWidth) {
        View view = View.inflate(context, R.layout.item_main_tab,null);
        view.setLayoutParams(new LayoutParams(eachWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView tab_img = (ImageView) view.findViewById(R.id.tab_img);
        tab_img.setImageResource(bean.resourceId);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(bean.title);

        // Each item overwrites this field, so after setList it refers to the last tab only.
        maintab_layout = (RelativeLayout) view.findViewById(R.id.maintab_layout);

        maintab_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps neither move the highlight nor report anything.
                if(onCustomItemClickListener != null){
                    buttonSelected(pos);
                    onCustomItemClickListener.onCustomItemClick(pos);
                }
            }
        });

        return view;
    }


    public void buttonSelected(int position) {

        // Re-selecting the current tab changes nothing here, though the click handler still calls
        // the listener.
        if (position == currentSelectedButton)
            return;
        // Restores the previous tab to gray text and its normal icon before the new tab gets red
        // text and its selected icon.
        if (currentSelectedButton != - 1) {
            View oldView = getChildAt(currentSelectedButton);
            TextView tv_title = (TextView) oldView.findViewById(R.id.tv_title);
            ImageView tab_img = (ImageView) oldView.findViewById(R.id.tab_img);
            tv_title.setTextColor(context.getResources().getColor(R.color.gray5_text));
            tab_img.setImageDrawable(context.getResources().getDrawable(mList.get(currentSelectedButton).resourceId));
        }
        TextView tv_title = (TextView) getChildAt(position).findViewById(R.id.tv_title);
        ImageView tab_img = (ImageView) getChildAt(position).findViewById(R.id.tab_img);

        tv_title.setTextColor(context.getResources().getColor(R.color.normal_red));
        tab_img.setImageDrawable(context.getResources().getDrawable(mList.get(position).selectResourceId));

        currentSelectedButton = position;
    }

    public void setRedPointVisibility(int visibility) {
        // Expects a View visibility constant and applies it only when it differs from the current
        // one.
        if (redPoint != null && redPoint.getVisibility() != visibility) {
            redPoint.setVisibility(visibility);
        }
    }

    public void setOnCustomItemClickListener(OnCustomItemClickListener listener){
        onCustomItemClickListener = listener;
    }

    public interface OnCustomItemClickListener{
        void onCustomItemClick(int position);
    }
}
