/*
 * Shared base for the app's screens: it wraps each subclass layout under a common title bar,
 * manages a reusable loading dialog, toast, empty page, offline notice and an animated confirm
 * overlay, and turns server results into lists or objects. The subclass builds its UI in setupUI,
 * which onCreate calls and which the refresh button calls again after a delay. Every result
 * handler first goes through CommErrorResult, which dismisses loading, checks the network and
 * return code, and decides between success, a toast, the login redirect or the offline notice. The
 * paging handlers share pageNum, totalCount and isShowMoreBtn with subclasses, and the Activity is
 * registered with ActivityUtil from creation to destruction.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.StartActivity;
import com.vellenia.cmc.chlogistical.dialog.LoadingDialog;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.NetworkUtil;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.widget.LoadingView;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses set this; 1 means the first page, which replaces the list and may show the empty
     * page instead of a "reached the bottom" toast.
     */
    public int pageNum = 1;//初始页面
    /**
     * Last "total" field read by CommPageResult; CommErrorResult shows the full-page offline
     * notice only while this is still 0 or less.
     */
    public int totalCount = 0;//总数
    private TextView titleName;
    private ImageButton backView;
    private TextView title_right_txt;
    private ImageView base_right_img;
    private LoadingDialog mLoadDialog;
    private Toast toast;
    private View base_notice;
    private FrameLayout contentLayout;
    private ViewStub viewStub;
    private View emptyView;
    private LoadingView loadingView;

    private View basehead_line;
    public boolean isShowMoreBtn = true;
    public boolean isShowErrorLayout = true;
    private View confirmDialogView;
    /**
     * Counts showConfirmDialog calls so that every call after the first resets the already
     * inflated loading view.
     */
    private int showDialogCount = 0;

    private View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so reshHandler can later call setupUI again with the same
        // bundle.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setupUI(savedInstanceState);
        ActivityUtil.pushActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.base_activity);
        contentLayout = (FrameLayout) findViewById(R.id.baseContent);
        // Must run after contentLayout is assigned, because it sets that frame's top margin; it
        // also finds the empty-page stub that show_empty_page relies on.
        initTitleView();
        View.inflate(this, layoutResID, contentLayout);
    }

    public abstract void setupUI(Bundle savedInstanceState);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 拍照/相册碎片经本页申请权限, 结果交给 PermissionUtils 里按请求码保存的监听
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        ActivityUtil.removeActivity(this);
    }

    private void initTitleView() {
        titleView = findViewById(R.id.title_layout_id);
        base_notice = findViewById(R.id.base_notice);
        viewStub = (ViewStub) findViewById(R.id.base_page_empty);
        titleName = (TextView) findTitleChildViewById(R.id.title_name_txt);
        backView = (ImageButton) findTitleChildViewById(R.id.title_back_btn);
        basehead_line = findTitleChildViewById(R.id.basehead_line);
        title_right_txt = (TextView) findTitleChildViewById(R.id.title_right_txt);
        base_right_img = (ImageView) findTitleChildViewById(R.id.base_right_img);
        int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
    }

    private View findTitleChildViewById(int id) {
        // Looks up the title bar lazily, so the title helpers also work if initTitleView has not
        // set it yet.
        if (titleView == null) titleView = findViewById(R.id.title_layout_id);
        return titleView.findViewById(id);
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
            // Only GONE drops the top margin; INVISIBLE keeps the space so the content does not
            // jump under an empty bar.
            if (visibility == View.GONE) {
                ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
            } else {
                int top = getResources().getDimensionPixelOffset(R.dimen.title_bar_size);
                ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = top;
            }
        }
    }

    public void setTitle(int resId) {
        titleName.setText(getString(resId));
    }

    public void setTitle(String title) {
        titleName.setText(title);
    }

    public void setBackViewGone() {
        backView.setVisibility(View.GONE);
    }

    public void setTitleRightTxt(String text) {
        if (title_right_txt != null) {
            title_right_txt.setVisibility(View.VISIBLE);
            title_right_txt.setText(text);
        }
    }

    public void setShowTitleImage(int id) {
        if (base_right_img != null) {
            base_right_img.setImageDrawable(ContextCompat.getDrawable(this, id));
            base_right_img.setVisibility(View.VISIBLE);
        }
    }

    public void showToast(final String msg) {
        // One Toast is reused, so quick successive messages replace the text instead of queuing up
        // one after another.
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showConfirmDialog() {
        showDialogCount++;
        if (confirmDialogView == null) {
            // The overlay and its loading view are inflated from the stub only once and reused on
            // later calls.
            ViewStub viewStub = (ViewStub) findViewById(R.id.base_confirm_dialog);
            confirmDialogView = viewStub.inflate();
            loadingView = (LoadingView) confirmDialogView.findViewById(R.id.base_confirm_loadingView);
            // The LoadingView itself is installed as the delivery-finish callback, so subclasses
            // report the outcome through listener straight to the overlay.
            setOnDeliveryOrderFinishListener(loadingView);
            loadingView.setListener(new LoadingView.OnFinishListener() {
                @Override
                public void onFinish() {
                    // When loading finishes, a 300 ms animation plays, e.g. at fraction 0.5 the
                    // view is scaled to 1.1 and the background alpha is (int) 42.5 = 42.
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                            .setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = ((Float) animation.getAnimatedValue())
                                    .floatValue();
                            loadingView.setScaleX(1.0f + fraction * 0.2f);
                            loadingView.setScaleY(1.0f + fraction * 0.2f);
                            confirmDialogView.setBackgroundColor(Color.argb(
                                    (int) (85.0f * (1.0f - fraction)), 0, 0, 0));
                        }

                    });
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hides the overlay and restores scale 1.0 and alpha 85, so the next
                            // showConfirmDialog starts from the original look.
                            confirmDialogView.setVisibility(View.GONE);
                            loadingView.setScaleX(1.0f);
                            loadingView.setScaleY(1.0f);
                            confirmDialogView.setBackgroundColor(Color.argb(85, 0,
                                    0, 0));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    animator.start();
                }
            });
        }
        confirmDialogView.setVisibility(View.VISIBLE);
        // A freshly inflated view needs no reset; later calls reset it so a finished state from
        // the last use is cleared.
        if (showDialogCount > 1) {
            loadingView.resetLoadingView();
        }
    }

    //配送完成回调接口
    public interface DeliveryOrderFinishCallBack {
        void onDeliveryOrderFinishListener(String msg, LoadingView.State state);
    }

    public DeliveryOrderFinishCallBack listener;

    public void setOnDeliveryOrderFinishListener(
            DeliveryOrderFinishCallBack listener) {
        this.listener = listener;
    }

    public void showLoading(String msg) {
        // Created lazily; dismissProgressDialog nulls it, so a new dialog and key listener are
        // built after each dismissal.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadingDialog(this);
            mLoadDialog.setCancelable(true);
            mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {

                        dialog.dismiss();
                    }
                    // Returning false leaves the key unconsumed, so normal dialog back handling
                    // still runs after the dismiss.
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
     * Same as showLoading(String) but leaves the message text as it is.
     */
    public void showLoading() {
        if (mLoadDialog == null) {
            mLoadDialog = new LoadingDialog(this);
            mLoadDialog.setCancelable(true);
            mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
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

    public void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog created but never shown
        // is kept for reuse.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    /**
     * 正常情况下结果集处理
     */
    public <T> List<T> CommNoPageResult(BaseResult mode, Class<T> clazz,
                                        List<T> list) {
        // Loading is dismissed before any outcome, including errors, so callers need not do it
        // themselves.
        dismissProgressDialog();
        // On failure the caller's list comes back unchanged.
        if (!CommErrorResult(mode)) return list;
        List<T> list_data = mode.toArray(clazz);
        // A null parse means no data: the empty page appears only if the caller's list is still
        // empty, otherwise a "reached the bottom" toast. The null is still returned.
        if (list_data == null) {
            if (BaseUtils.isEmpty(list)) {
                show_empty_page();
            } else {
                showToast("已经到底了");
            }
        } else {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        return list_data;
    }

    /**
     * Parses one page and merges it into the caller's list depending on pageNum, then updates the
     * paging state.
     */
    public <T> List<T> CommPageResult(BaseResult mode, Class<T> clazz,
                                      List<T> list) {
        dismissProgressDialog();
        if (!CommErrorResult(mode)) return list;
        List<T> list_data = mode.toPageArray(clazz);
        if (BaseUtils.isEmpty(list_data)) {
            // An empty first page shows the empty page (when allowed); an empty later page only
            // shows the bottom toast.
            if (pageNum == 1 && isShowErrorLayout) {
                show_empty_page();
            } else {
                showToast("已经到底了");
            }
        } else {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Page 1 replaces the list with the parsed page; later pages are appended to the list
        // passed in.
        if (pageNum == 1) {
            list = list_data;
        } else {
            list.addAll(list_data);
        }
        totalCount = mode.getIntField("total");
        // E.g. total 25 after two pages of 10 gives size 20, so more is shown; a third page of 5
        // reaches 25 and hides it.
        if (totalCount > list.size()) {
            isShowMoreBtn = true;
        } else {
            isShowMoreBtn = false;
        }
        return list;
    }

    /**
     * Returns the parsed object, or null both on error and when parsing yields nothing, in which
     * case the server message is toasted.
     */
    public <T> T CommResult(BaseResult mode, Class<T> clazz) {
        dismissProgressDialog();
        if (!CommErrorResult(mode)) return null;
        T t = mode.toObject(clazz);
        if (t == null) {
            showToast(mode.reMsg);
            return null;
        }
        return t;
    }

    /**
     * Returns true only when the network is up, mode is non-null and reCode is zero or more; every
     * other path shows some message or page.
     */
    public boolean CommErrorResult(BaseResult mode) {
        dismissProgressDialog();
        boolean isEnable = false;
        if (NetworkUtil.isNetworkConnected(this)) {
            // A successful connection clears an offline notice left by an earlier request.
            if (base_notice.getVisibility() == View.VISIBLE) {
                base_notice.setVisibility(View.GONE);
            }
            if (mode == null) {
                showToast("无法连接服务器,请稍后重试");
            } else {
                if (mode.reCode < 0) {
                    // An expired login clears the user and opens StartActivity; other negative
                    // codes only toast reMsg when it is not empty.
                    if (mode.reCode == Constant.NO_LOGIN) {
                        showToast("登录信息过期,请重新登录");
                        ActivityUtil.clearUserByLoginOut(this);
                        ActivityUtil.startActivity(this, StartActivity.class);
                    } else if (!BaseUtils.isEmpty(mode.reMsg)) {
                        showToast(mode.reMsg);
                    }
                } else {
                    isEnable = true;
                }
            }
        } else {
            //totalCount <= 0 时显示无网络提示页
            if (totalCount <= 0 && isShowErrorLayout) {
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
                base_notice.setVisibility(View.VISIBLE);
            } else {
                showToast("没有网络连接,请打开网络连接");
            }
        }
        return isEnable;
    }

    /**
     * Quiet variant of CommErrorResult: offline, null results and ordinary error codes give false
     * without any message; only the expired-login case toasts and redirects.
     */
    public boolean CommNoShowErrorResult(BaseResult mode) {
        dismissProgressDialog();
        boolean isEnable = false;
        if (NetworkUtil.isNetworkConnected(this) && mode != null) {
            if (mode.reCode < 0) {
                if (mode.reCode == Constant.NO_LOGIN) {
                    showToast("登录信息过期,请重新登录");
                    ActivityUtil.clearUserByLoginOut(this);
                    ActivityUtil.startActivity(this, StartActivity.class);
                }
            } else {
                isEnable = true;
            }
        }
        return isEnable;
    }

    /**
     * Checks connectivity up front, toasting when offline, so callers can skip a request.
     */
    public boolean hasNetWorkConnect() {
        boolean isConnected = true;
        if (!NetworkUtil.isNetworkConnected(this)) {
            isConnected = false;
            showToast("网络无法连接");
        }
        return isConnected;
    }

    /**
     * Click handler for the shared back button; it just finishes the Activity.
     */
    public void base_back(View view) {
        finish();
    }

    /**
     * Click handler for the shared right-side title button; it does nothing here.
     */
    public void base_topright(View view) {

    }

    private Bundle savedInstanceState;

    public void base_to_refresh(View view) {
        // The dialog shows first; after 500 ms setupUI runs again on the main looper with the
        // original saved bundle.
        showLoading();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new reshHandler(), 500);
    }

    /**
     * Rebuilds the screen by calling setupUI again with the bundle stored in onCreate.
     */
    class reshHandler implements Runnable {
        @Override
        public void run() {
            setupUI(savedInstanceState);
        }
    }

    /**
     * Fragment currently shown in fragment_container by switchContent; fragments are hidden rather
     * than removed, so each keeps its state.
     */
    private Fragment mcurrentContent;
    /**
     * 处理Fragment 切换
     *
     * @param to
     */
    public void switchContent(Fragment to) {

        // Switching to the fragment already shown does nothing; otherwise the current one is
        // hidden and the target is added on first use or just shown.
        if (mcurrentContent != null && mcurrentContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过

                getSupportFragmentManager().beginTransaction().hide(mcurrentContent).add(R.id.fragment_container, to)
                        .commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中

            } else {

                getSupportFragmentManager().beginTransaction().hide(mcurrentContent).show(to)
                        .commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个

            }
        }
        //如果mcurrentContent 为null 的时候直接显示
        if (mcurrentContent == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, to);
            // commitAllowingStateLoss lets the switch be committed even after the Activity state
            // has been saved.
            ft.commitAllowingStateLoss();
        }
        mcurrentContent = to;
    }

    public void replaceContent(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // A back stack entry is added only when the fragment is not already in the manager, so
        // replacing with a known fragment adds no entry.
        if (!getBackStackFragment(fragment)) ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * @param f 判断Fragment是否已存在于FragmentManager中
     * @return true 存在
     */
    private boolean getBackStackFragment(final Fragment f) {
        // Checks the manager's fragment list for an equal fragment; a null list or null entries
        // count as not found.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment backFragment : fragments) {
                if (backFragment != null) {
                    if (f.equals(backFragment)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void show_empty_page() {
        // The stub is found in initTitleView, so setContentView must have run first; it is
        // inflated once and then only made visible.
        if (emptyView == null) emptyView = viewStub.inflate();
        if (emptyView.getVisibility() != View.VISIBLE)
            emptyView.setVisibility(View.VISIBLE);
    }
}
