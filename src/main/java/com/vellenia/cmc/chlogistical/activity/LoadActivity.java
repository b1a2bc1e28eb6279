/*
 * Launch screen that initialises the push SDK and requests phone-state and fine-location
 * permissions in one request. Whether the request is granted or denied, it stores 0 or -1 under
 * permission_read_phone_state. After a 1200 ms delay it either opens HomeActivity and closes
 * itself when a token preference is present, or reveals an animated login button. The login and
 * register methods open their screens without finishing this one.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import com.igexin.sdk.PushManager;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.register.RegisterAccountActivity;
import com.vellenia.cmc.chlogistical.activity.base.MyApplication;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;

public class LoadActivity extends AppCompatActivity {

    private Button btLogin;
    /**
     * Both permissions are requested together under the request code Constant.read_phone_state.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Milliseconds the launch screen stays up after the permission answer before moving on.
     */
    private int DELAY_DURATION = 1200;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        ActivityUtil.pushActivity(this);
        PushManager.getInstance().initialize(this.getApplicationContext());
        initPermission();
    }

    private void initPermission(){
        PermissionUtils.requestPermissionsResult(this, Constant.read_phone_state, permissions, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The stored value only records the answer; the next step is the same whether
                // access was granted or denied.
                BaseUtils.setPreference(LoadActivity.this, "permission_read_phone_state", String.valueOf(0));
                jumpPath();
            }

            @Override
            public void onPermissionDenied() {
                BaseUtils.setPreference(LoadActivity.this, "permission_read_phone_state", String.valueOf(-1));
                jumpPath();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to PermissionUtils, which holds the listener from initPermission,
        // so jumpPath runs only once this call reaches it.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void jumpPath(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-empty token preference sends the user straight to HomeActivity; an empty
                // one reveals the login button instead.
                if(BaseUtils.isEmpty(BaseUtils.getPreference(LoadActivity.this,"token"))){
                    showLoginBtn();
                }else{
                    ActivityUtil.startActivity(LoadActivity.this,HomeActivity.class);
                    // Finishing removes the launch screen from the back stack, so back from the
                    // home screen does not return here.
                    finish();
                }
            }
        },DELAY_DURATION);
    }

    @Override
    protected void onDestroy() {
        // A jump still pending when the screen goes (back, rotation) must not run on it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler; this screen stays open beneath the login
     * screen.
     */
    public void to_login(View view) {
        ActivityUtil.startActivity(this, LoginActivity.class);
    }

    public void to_register(View view) {
        ActivityUtil.startActivity(this, RegisterAccountActivity.class);
    }

    private void showLoginBtn(){
        ViewStub viewStub = (ViewStub) findViewById(R.id.activity_load_viewStub);
        // Inflating replaces the stub in the layout, and this runs once for each jumpPath that
        // finds no token.
        btLogin = (Button) viewStub.inflate().findViewById(R.id.btLogin);
        btLogin.setVisibility(View.VISIBLE);
        // The button starts 60 dp below its place and slides up to 0 over 700 ms; the 1.4 tension
        // makes it first dip further down, then overshoot before settling.
        int originPixels = BaseUtils.dp2px(MyApplication.getContext(), 60);
        ObjectAnimator animator = ObjectAnimator.ofFloat(btLogin, "translationY", originPixels, 0).setDuration(700);
        animator.setInterpolator(new AnticipateOvershootInterpolator(1.4f));
        animator.start();
    }
}
