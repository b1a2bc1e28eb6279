/*
 * Provides a shared page frame for fragments. It inflates a base layout that holds a title bar, a
 * content area, an offline notice and a stub for an empty page. It then places the subclass's
 * layout from setResourceId in the content area and passes the whole frame to setupUI. The built
 * view is kept in mView, so later onCreateView calls return it without rebuilding. Subclasses pass
 * each server reply through the Comm* helpers, which close the loading dialog, handle offline and
 * expired login, unwrap the data and keep pageNum, totalCount and isShowMoreBtn in step for
 * paging.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.LoginActivity;
import com.vellenia.cmc.chlogistical.activity.StartActivity;
import com.vellenia.cmc.chlogistical.dialog.LoadingDialog;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.NetworkUtil;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    private View mView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedInstanceState;
    private FrameLayout contentLayout;
    private ImageButton backView;
    private TextView titleName;
    private Toast toast;
    private LoadingDialog mLoadDialog;
    private ViewStub viewStub;
    private View emptyView;
    private View titleView;
    private TextView title_right_txt;
    private View base_notice;
    private ImageView base_notice_img;
    private ImageView base_right_img;
    private View basehead_line;
    private boolean viewIsInflate;
    private ImageView titleNameImg;
    public int pageNum = 1;//账单分页号码  默认第一页
    /**
     * Reset from the server's "total" on each successful CommPageResult. While it is 0 or less,
     * CommErrorResult treats the page as never loaded and shows the offline notice instead of a
     * toast.
     */
    public int totalCount = 0;//账单总条数
    public boolean isShowMoreBtn = true;//显示更多按钮
    public boolean isVisible;//fragment是否显示
    /**
     * When true, going offline before anything has loaded shows the tap-to-reload notice. When
     * false, a toast is shown instead.
     */
    public boolean isShowErrorLayout = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored on every call, but setupUI below sees it only on the first build; base_to_refresh
        // later passes whatever was stored last.
        this.savedInstanceState = savedInstanceState;
        // The frame is built once per instance, so the subclass's views and state survive when the
        // fragment's view is requested again.
        if (mView == null) {
            this.inflater = inflater;
            this.container = container;
            mView = inflater.inflate(R.layout.base_fragment, null);
            contentLayout = (FrameLayout) mView.findViewById(R.id.baseContent);
            initTitleView(mView);
            setBackViewGone();
            // Inflated with no parent, so the root's layout_ attributes are not applied.
            View layoutView = LayoutInflater.from(getActivity()).inflate(setResourceId(), null);
            contentLayout.addView(layoutView);
            // The whole frame is passed, not just the content layout, so subclass lookups reach
            // both the title bar and their own views.
            setupUI(mView, inflater, container, savedInstanceState);
        }
        return mView;
    }

    //页面离开后才开始的后台任务(排在别的请求之后)仍要读设置，这时用应用的Context
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context != null ? context : MyApplication.getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Also called again by the reload after the offline notice is tapped, with the saved view,
     * inflater and container, so implementations must tolerate running more than once.
     */
    public abstract void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract int setResourceId();

    /**
     * Must run after contentLayout is found. The title bar sits over the content in the same
     * FrameLayout, and the top margin set at the end pushes the content below it.
     */
    private void initTitleView(View mView) {
        viewStub = (ViewStub) mView.findViewById(R.id.base_page_empty);
        titleView = mView.findViewById(R.id.title_layout_id);
        base_notice = mView.findViewById(R.id.base_notice);
        base_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                base_to_refresh();
            }
        });
        titleName = (TextView) findTitleChildViewById(R.id.title_name_txt, mView);
        titleNameImg = (ImageView) findTitleChildViewById(R.id.title_name_img, mView);
        backView = (ImageButton) findTitleChildViewById(R.id.title_back_btn, mView);
        basehead_line = findTitleChildViewById(R.id.basehead_line, mView);
        title_right_txt = (TextView) findTitleChildViewById(R.id.title_right_txt, mView);
        base_right_img = (ImageView) findTitleChildViewById(R.id.base_right_img, mView);
        int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
    }

    /**
     * Looks the title bar up again only if it is still null, then searches inside it.
     */
    private View findTitleChildViewById(int id, View mView) {
        if (titleView == null) {
            titleView = mView.findViewById(R.id.title_layout_id);
        }
        return titleView.findViewById(id);
    }

    /**
     * Searches the whole base frame; mView is null until onCreateView has run.
     */
    protected View findViewById(int resId) {
        return mView.findViewById(resId);
    }

    //设置标题是否显示
    public void setTitleVisibility(int visibility) {
        // Only GONE drops the top margin so the content fills the space. VISIBLE or INVISIBLE
        // restore a margin equal to title_bar_size, so an invisible title still leaves an empty
        // band.
        if (titleView != null) {
            titleView.setVisibility(visibility);
            if (visibility == View.GONE) {
                ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
            } else {
                int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
                ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
            }
        }
    }

    //设置标题栏图片
    public void setTitleImgVisibility(int visibility) {
        // A real change clears the title text whether the image is being shown or hidden; a call
        // with the current visibility changes nothing.
        if (titleNameImg != null && titleNameImg.getVisibility() != visibility) {
            titleNameImg.setVisibility(visibility);
            titleName.setText("");
        }
    }

    //设置标题
    public void setTitle(int resId) {
        titleName.setText(getString(resId));
    }

    public void setTitle(String title) {
        titleName.setText(title);
    }

    //设置后退按钮
    public void setBackViewGone() {
        backView.setVisibility(View.GONE);
    }

    public ImageButton getBackView() {
        return backView;
    }

    /**
     * onVisible runs on every true hint, even repeated ones. onInVisible runs only when the flag
     * goes from true to false, so a false hint on a page never shown is ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            if (isVisible) {
                isVisible = false;
                onInVisible();
            }
        }
    }

    protected void onVisible() {

    }

    protected void onInVisible() {

    }

    /**
     * Maps hide and show transactions onto the subclass's onPause and onResume, calling them
     * directly outside the normal lifecycle.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {  //未显示
            onPause();
        } else {//显示
            onResume();
        }
    }

    //设置右侧TitleBtn
    public void setTitleRightTxt(String text) {
        if (title_right_txt != null) {
            title_right_txt.setVisibility(View.VISIBLE);
            title_right_txt.setText(text);
        }
    }

    //返回右侧导航按钮
    public TextView getRightNavigationText() {
        // Found on each call rather than cached like the other title views.
        return (TextView) mView.findViewById(R.id.title_right_navigation);
    }

    public void setShowTitleImage(int id) {
        if (base_right_img != null) {
            // id is a drawable resource; getContext falls back to the application context if the
            // fragment is detached.
            base_right_img.setImageDrawable(ContextCompat.getDrawable(getContext(), id));
            base_right_img.setVisibility(View.VISIBLE);
        }
    }

    //底部弹出Toast消息
    public void showToast(String msg) {
        // One Toast is reused, so a new message replaces the text of the one on screen instead of
        // queueing behind it.
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    //显示进度框
    public void showLoading(String msg) {
        // The dialog is built once and kept until dismissProgressDialog closes it. The back key
        // dismisses it but returns false, so the key is not consumed. The message is written on
        // every call, so a reused dialog shows the newest text.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadingDialog(getContext());
            mLoadDialog.setCancelable(true);

            mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }

        ((TextView) mLoadDialog.findViewById(R.id.loading_msg)).setText(msg);
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    /**
     * Leaves the message text as it is. A dialog closed with the back key is not cleared, so it
     * comes back with its last message.
     */
    public void showLoading() {
        if (mLoadDialog == null) {
            mLoadDialog = new LoadingDialog(getContext());
            mLoadDialog.setCancelable(true);

            mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }

        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    //关闭进度框
    public void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing, so the next showLoading builds a
        // fresh one.
        if (mLoadDialog != null) {
            if (mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
                mLoadDialog = null;
            }
        }
    }

    //验证分页
    public <T> List<T> CommPageResult(BaseResult mode, Class<T> clazz, List<T> data) {
        // On page 1 the parsed list replaces data, so callers must keep the return value; on later
        // pages rows are appended to the list passed in. pageNum is read here and never changed.
        // Example: with a total of 25 and 10 rows per page, the list holds 10, 20 and then 25
        // rows, and isShowMoreBtn stays true until the third page turns it false. On failure data
        // is returned untouched.
        dismissProgressDialog();
        if (CommErrorResult(mode)) {
            List<T> currentList = mode.toPageArray(clazz);
            // An empty first page shows the empty view; an empty later page only toasts that the
            // end was reached.
            if (BaseUtils.isEmpty(currentList)) {
                if (pageNum == 1) {
                    show_empty_page();
                } else {
                    showToast("已经到底了");
                }
            } else if (emptyView != null) {
                if (emptyView.getVisibility() == View.VISIBLE)
                    emptyView.setVisibility(View.GONE);
            }
            if (pageNum == 1) {
                data = currentList;
            } else {
                data.addAll(currentList);
            }
            totalCount = mode.getIntField("total");
            if (totalCount > data.size()) {
                isShowMoreBtn = true;
            } else {
                isShowMoreBtn = false;
            }
            return data;
        }
        return data;
    }

    //验证不分页
    public <T> List<T> CommNoPageResult(BaseResult mode, Class<T> clazz, List<T> data) {
        // Returns only the newly parsed list, not one merged with data, and null on any failure.
        // Only a null parse result counts as no data: the empty view is shown if the caller's data
        // is empty, otherwise a toast appears. An empty but non-null list hides the empty view
        // like any normal result.
        dismissProgressDialog();
        if (CommErrorResult(mode)) {
            List<T> currentList = mode.toArray(clazz);
            if (currentList == null) {
                if (BaseUtils.isEmpty(data)) {
                    show_empty_page();
                } else {
                    showToast("已经到底了");
                }
            } else if (emptyView != null) {
                if (emptyView.getVisibility() == View.VISIBLE)
                    emptyView.setVisibility(View.GONE);
            }
            return currentList;
        }
        return null;
    }

    //验证单个对象
    public <T> T CommResult(BaseResult mode, Class<T> clazz) {
        dismissProgressDialog();
        if (CommErrorResult(mode)) {
            T bean = mode.toObject(clazz);
            // A reply that passes the checks but cannot be turned into the object shows the
            // server's reMsg.
            if (bean == null) {
                showToast(mode.reMsg);
            }
            return bean;
        }
        return null;
    }

    //验证结果异常
    public boolean CommErrorResult(BaseResult mode) {
        // Checks run in a fixed order: page still added, then network, then a null reply, then a
        // negative reCode. Only a reply that passes all four returns true, and the other result
        // helpers skip parsing when it is false.
        dismissProgressDialog();
        //页面已离开(旋转、返回)后才到的结果不再用于它
        if (!isAdded()) {
            return false;
        }
        //判断是否断网
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            // Nothing loaded yet: hide any empty view and show the notice, whose tap reloads the
            // page. With data already on screen only a toast is shown.
            if (totalCount <= 0 && isShowErrorLayout) {
                if (emptyView != null) {
                    if (emptyView.getVisibility() == View.VISIBLE)
                        emptyView.setVisibility(View.GONE);
                }
                base_notice.setVisibility(View.VISIBLE);
            } else {
                showToast("没有网络连接,请打开网络连接");
            }
            return false;
        } else {
            // Back online, the notice is hidden before the reply is checked.
            base_notice.setVisibility(View.GONE);
        }
        if (mode == null) {
            showToast("无法连接服务器,请稍后重试");
            return false;
        } else if (mode.reCode < 0) {
            // A negative reCode marks a failed request. An expired login clears the stored user
            // and opens StartActivity; any other failure shows reMsg if there is one.
            if (mode.reCode == Constant.NO_LOGIN) {
                showToast("登录信息过期,请重新登录");
                ActivityUtil.clearUserByLoginOut(getContext());
                ActivityUtil.startActivity(getContext(), StartActivity.class);
            } else {
                if (!BaseUtils.isEmpty(mode.reMsg)) {
                    showToast(mode.reMsg);
                }
            }
            return false;
        }
        return true;
    }

    //验证结果异常 不显示toast提示
    public boolean CommNoShowErrorResult(BaseResult mode) {
        // Same checks without toasts, except that an expired login still toasts, clears the user
        // and opens LoginActivity rather than StartActivity.
        dismissProgressDialog();
        //判断是否断网
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            return false;
        }
        if (mode == null) {
            return false;
        } else if (mode.reCode < 0) {
            if (mode.reCode == Constant.NO_LOGIN) {
                showToast("登录信息过期,请重新登录");
                ActivityUtil.clearUserByLoginOut(getContext());
                ActivityUtil.startActivity(getContext(), LoginActivity.class);
            }
            return false;
        }
        return true;
    }

    public void base_to_refresh() {
        // The loading dialog stays up until a result helper closes it. The Handler posts to the
        // calling thread, which is the main thread when this is triggered by the notice's click.
        showLoading();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new reshHandler(), 500);
    }

    /**
     * An inner class, so the posted task holds the fragment until it runs half a second later.
     */
    class reshHandler implements Runnable {
        public void run() {
            setupUI(mView, inflater, container, savedInstanceState);
            onVisible();
        }
    }

    public void show_empty_page() {
        // A ViewStub can be inflated only once, so the view it returns is kept and shown again on
        // later calls.
        if (emptyView == null) {
            emptyView = viewStub.inflate();
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
