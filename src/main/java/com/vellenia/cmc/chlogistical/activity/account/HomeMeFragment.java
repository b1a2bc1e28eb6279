/*
 * The "me" tab. On setup it finds its views, shows loading and runs getUserInfoTask, which fetches
 * the profile through UserManager.getUserInfo off the main thread. When CommErrorResult accepts
 * the result, CommResult turns it into mUserBean, and initData fills the account, name, company
 * and plate text views. Clicks on three rows open account details (with mUserBean in the bundle),
 * system drive settings or general settings.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;
import com.vellenia.cmc.chlogistical.activity.location.SystemDriveSettingsActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.UserBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

public class HomeMeFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout layout_account, layout_sysSetting, layout_setting;
    private ImageView account_face;
    private TextView tv_trafficCourierAccount, tv_account_name, tv_company_name, tv_licence_plate;

    private UserBean mUserBean;
    private UserManager userManager = new UserManager();

    /**
     * Takes no arguments and sets none; all data loads in setupUI.
     */
    public static HomeMeFragment newInstance() {
        return new HomeMeFragment();
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_home_me;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("我");
        initView(mView);
        showLoading();
        new getUserInfoTask().execute();
    }

    /**
     * Does nothing, so the profile is fetched only once, from setupUI.
     */
    @Override
    protected void onVisible() {

    }

    /**
     * Each of the three row layouts gets this fragment as its click listener, so onClick must
     * handle every id registered here.
     */
    private void initView(View mView) {
        layout_account = (RelativeLayout) mView.findViewById(R.id.layout_account);
        layout_setting = (RelativeLayout) mView.findViewById(R.id.layout_setting);
        layout_sysSetting = (RelativeLayout) mView.findViewById(R.id.layout_sysSetting);
        layout_account.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        layout_sysSetting.setOnClickListener(this);
        account_face = (ImageView) mView.findViewById(R.id.account_face);
        tv_trafficCourierAccount = (TextView) mView.findViewById(R.id.tv_trafficCourierAccount);
        tv_account_name = (TextView) mView.findViewById(R.id.tv_account_name);
        tv_company_name = (TextView) mView.findViewById(R.id.tv_company_name);
        tv_licence_plate = (TextView) mView.findViewById(R.id.tv_licence_plate);
    }

    private void initData() {
        // With no profile loaded, the text views keep whatever the layout defines.
        if (mUserBean != null) {
            tv_trafficCourierAccount.setText(mUserBean.trafficCourierAccount);
            tv_account_name.setText(mUserBean.trafficName);
            tv_company_name.setText(mUserBean.companyName);
            tv_licence_plate.setText(mUserBean.LicencePlate);
        }
    }

    /**
     * 当前页面点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account:
                // mUserBean is null until getUserInfoTask succeeds. A tap before then passes null,
                // and AccountInfoActivity then shows an error toast and closes.
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mUserBean", mUserBean);//传递用户信息数据
                ActivityUtil.startActivity(getContext(), AccountInfoActivity.class, mBundle);
                break;
            case R.id.layout_sysSetting:
                ActivityUtil.startActivity(getContext(), SystemDriveSettingsActivity.class);
                break;
            case R.id.layout_setting:
                ActivityUtil.startActivity(getContext(), SetActivity.class);
                break;
            // Only the three registered ids reach this method, so any other id is ignored.
            default:
                break;
        }
    }

    /**
     * 获取个人资料
     *
     */
    private class getUserInfoTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return userManager.getUserInfo(getContext());
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // On a rejected result, mUserBean stays unchanged and the views are not updated.
            if (CommErrorResult(result)) {
                mUserBean = CommResult(result, UserBean.class);
                initData();
            }
        }
    }
}
