/*
 * Drives the account screens end to end under Robolectric against the server held by TestSupport,
 * which is reset before each test. It covers login, the multi-step registration, password
 * recovery, the profile tab and its sub-screens, settings, an expired token and offline behaviour.
 * Helpers find clickable views by their visible text, type into fields by id, and wait for the
 * next started intent; next() then builds that intent as a real activity so a flow continues
 * screen by screen. Server replies are awaited with TestSupport.waitFor, and toasts are read
 * through ShadowToast, so each check sees only the latest one.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.activity.HomeActivity;
import com.vellenia.cmc.chlogistical.activity.LoginActivity;
import com.vellenia.cmc.chlogistical.activity.StartActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.BussinessActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.DriveLicenseAuthActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.IdentityAuthActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.NewPwdActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.RegisterAccountActivity;
import com.vellenia.cmc.chlogistical.activity.account.register.RegisterPwdActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseWebViewAcitivity;
import com.vellenia.cmc.chlogistical.activity.order.ExceptionsActivity;
import com.vellenia.cmc.chlogistical.model.account.UserBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.ContentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each starts from what TestSupport.freshServer() sets up.
        // offline() calls it again after stopping the server.
        TestSupport.freshServer();
    }

    /** Taps the visible view that shows this text. */
    private static void click(Activity a, String text) {
        // The search starts at the decor view, so it covers the whole window and not just the
        // content layout. A missing view fails the test with the text in the message.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
        // Idling the main looper runs whatever the click handler posted, so toasts and started
        // intents can be checked right after a tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search. An invisible view prunes its whole subtree, and a match must be a
     * clickable TextView (Button included, as it extends TextView) whose text equals the given
     * string exactly. The first match in child order wins.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the screen that this one starts. */
    private static Intent started(Activity from, Class<?> cls) throws Exception {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes each intent it returns, so polling consumes started intents in order, and the
        // one that ends the wait is the one checked.
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the screen that this one starts and opens it as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // setup() runs create, start, resume and visible, so the returned activity has its views
        // attached like a screen the user just opened.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The "me" tab on its own in a plain host. */
    private static FragmentActivity host(Fragment f) {
        // A bare FragmentActivity hosts the fragment so it can be tested without the home screen.
        // commitNow attaches it synchronously, so its view exists when this returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo makes the device look online. A null active network makes
        // it look offline to code that asks ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static ExceptionsActivity exceptions() {
        // Only the consignment id extra is supplied. expiredToken() and offline() rely on this
        // screen reaching the server when it opens.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExceptionsActivity.class)
                .putExtra("consignmentId", "CH20240218006");
        return Robolectric.buildActivity(ExceptionsActivity.class, i).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A real picture, written to the stream given. */
    private static void picture(OutputStream out) throws Exception {
        // A solid 800×500 bitmap compressed to PNG gives the app a decodable image. The stream is
        // closed here so the file is complete before the result is delivered.
        Bitmap b = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF4A90D9);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Taps the photo slot in this container; the camera writes to the place the app names, the gallery returns a file. */
    private static void photo(Activity a, int container, boolean camera) throws Exception {
        // Taps the container's photo slot, picks camera or gallery in the popup, then answers the
        // for-result request the app made. On the camera path, the test writes the picture to the
        // EXTRA_OUTPUT uri, mapping its /external_files prefix onto the app's external files dir.
        // On the gallery path, it writes a file under getFilesDir and returns its file uri as
        // data.
        a.findViewById(container).findViewById(R.id.layout_photo).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(camera ? R.id.pop_first : R.id.pop_last).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Discards the next plain started intent as well, so a later started() or next() does not
        // take the camera or gallery request for the next screen.
        shadowOf(a).getNextStartedActivity();
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // file_paths.xml: external_files = app's external files
            picture(new FileOutputStream(out.getPath().replaceFirst("^/external_files", a.getExternalFilesDir(null).getPath())));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            File f = new File(a.getFilesDir(), "gallery.png");
            picture(new FileOutputStream(f));
            data = new Intent().setData(Uri.fromFile(f));
        }
        // The camera path delivers RESULT_OK with null data because the picture is already at the
        // requested uri.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        TestSupport.waitFor(() -> true);
    }

    /**
     * Leaves the login screen open after the tap, so the caller can wait on either the started
     * activity or the toast.
     */
    private static Activity loginScreen(String account, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.ev_account, account);
        type(a, R.id.ev_pwd, password);
        click(a, "登录");
        return a;
    }

    @Test
    public void login() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account is checked before the password, so the first tap reports the missing account
        // and the second, with only the account filled, the missing password.
        click(a, "登录");
        assertEquals("请输入账户", toast());
        type(a, R.id.ev_account, "13800000001");
        click(a, "登录");
        assertEquals("请输入密码", toast());

        EditText pwd = (EditText) a.findViewById(R.id.ev_pwd);
        pwd.setText("123456");
        // The eye toggle is taken as the password field's second sibling. Two taps unmask and then
        // mask the password again.
        View eye = ((ViewGroup) pwd.getParent()).getChildAt(1);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(a, "忘记密码？");
        // The forgot-password link starts FindPwdActivity without leaving this screen, so login is
        // tried next on the same activity.
        assertEquals(FindPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, "登录");
        // A successful login starts Home and leaves the token, user type and account in
        // preferences, which the checks below read back.
        started(a, HomeActivity.class);
        assertTrue(!BaseUtils.getPreference(a, "token").isEmpty());
        assertEquals("1", BaseUtils.getPreference(a, "userType"));
        assertEquals("13800000001", BaseUtils.getPreference(a, "account"));

        // Clearing the account field is checked last, on the same still-open screen.
        click(a, "清空");
        assertEquals("", ((EditText) a.findViewById(R.id.ev_account)).getText().toString());
    }

    @Test
    public void register() throws Exception {
        // Camera and storage permissions are granted first so the photo steps below can open both
        // the camera and the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String phone = "13900000099";
        RegisterAccountActivity r = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        type(r, R.id.ev_account, phone);
        click(r, "获取验证码");
        // The code is read back from the server for this phone, so the test can type exactly the
        // code that was sent.
        TestSupport.waitFor(() -> TestSupport.server.lastCode(phone) != null);
        TextView codeButton = (TextView) r.findViewById(R.id.tv_code);
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        // Advancing the clock 61 s passes the 60 s countdown, which restores the button's original
        // label.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());

        click(r, "《用户协议》");
        // The agreement link opens the shared web screen on ContentUtil.HOST_URL plus
        // user/agreement.
        BaseWebViewAcitivity web = next(r, BaseWebViewAcitivity.class);
        assertEquals(ContentUtil.HOST_URL + "user/agreement",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.base_webview)).getLastLoadedUrl());

        type(r, R.id.ev_code, TestSupport.server.lastCode(phone));
        ((CheckBox) r.findViewById(R.id.agree_provision_chk)).setChecked(true);
        // The code and the ticked agreement box must both be in place before the next step. The
        // registration screen stays open under the next one.
        click(r, "下一步");
        RegisterPwdActivity p = next(r, RegisterPwdActivity.class);
        type(p, R.id.ev_pwd, "abc123");
        // A mismatched confirmation is refused with a toast and no new screen. The following
        // next() only succeeds after the two fields match.
        type(p, R.id.ev_confirm_pwd, "abc124");
        click(p, "下一步");
        assertEquals("两次密码不一样", toast());
        type(p, R.id.ev_confirm_pwd, "abc123");
        click(p, "下一步");

        IdentityAuthActivity i = next(p, IdentityAuthActivity.class);
        type(i, R.id.et_name, "李师傅");
        type(i, R.id.et_identity_number, "320102199001011234");
        // A camera front photo alone is refused, and the step also needs the back photo. That
        // photo comes from the gallery, so both photo paths are used.
        photo(i, R.id.front_fragment_container, true);
        click(i, "下一步");
        assertEquals("请上传身份证反面图片", toast());
        photo(i, R.id.back_fragment_container, false);
        click(i, "下一步");

        DriveLicenseAuthActivity d = next(i, DriveLicenseAuthActivity.class);
        type(d, R.id.et_drivingLicence, "320102199001011234");
        type(d, R.id.et_trafficLicense, "320100000456");
        type(d, R.id.et_licensePlate, "苏A54321");
        photo(d, R.id.card_fragment_container, true);
        photo(d, R.id.travel_fragment_container, false);
        click(d, "下一步");

        BussinessActivity b = next(d, BussinessActivity.class);
        // The business step checks the licence number before the licence picture, so each missing
        // field is reported in turn. Nothing is started until both are given.
        click(b, "提交认证");
        assertEquals("请输入许可证编号", toast());
        assertNull(shadowOf(b).getNextStartedActivity());
        type(b, R.id.et_identity_number, "XK-0001");
        click(b, "提交认证");
        assertEquals("请上传经营许可证图片", toast());
        photo(b, R.id.business_fragment_container, true);
        click(b, "提交认证");
        // Success returns to LoginActivity with a success toast.
        next(b, LoginActivity.class);
        assertEquals("已成功认证", toast());

        // The new account logs in with the password set during registration. The profile the
        // server returns holds the phone and both uploaded paths, and the licence number is read
        // straight from the server's record.
        started(loginScreen(phone, "abc123"), HomeActivity.class);
        UserBean me = new UserManager().getUserInfo(b).toObject(UserBean.class);
        assertEquals(phone, me.trafficCourierAccount);
        assertNotNull(me.identityPath);
        assertNotNull(me.drivingLicencePath);
        assertEquals("XK-0001", TestSupport.server.accountField(phone, "businessLicence"));

        click(b, "提交认证"); // sent again: the server refuses, so no success and no login screen
        TestSupport.waitFor(() -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void recoverPassword() throws Exception {
        String phone = "13800000001";
        FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        click(f, "《用户协议》"); started(f, BaseWebViewAcitivity.class);
        type(f, R.id.ev_account, phone);
        click(f, "获取验证码");
        TestSupport.waitFor(() -> TestSupport.server.lastCode(phone) != null);
        assertEquals("60秒后重新获取", text(f, R.id.tv_code));
        // Builds a wrong code that is sure to differ from the one sent: 111111 if the server's
        // code happens to be 000000, otherwise 000000.
        type(f, R.id.ev_code, "000000".equals(TestSupport.server.lastCode(phone)) ? "111111" : "000000");
        click(f, "下一步");
        // The wrong code is rejected by the server, so the test waits for the toast instead of
        // checking right after the tap.
        TestSupport.waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(f).getNextStartedActivity());

        type(f, R.id.ev_code, TestSupport.server.lastCode(phone));
        click(f, "下一步");
        NewPwdActivity n = next(f, NewPwdActivity.class);
        type(n, R.id.et_newPassword, "654321");
        type(n, R.id.et_confirmNewPwd, "654321");
        click(n, "保存");
        started(n, LoginActivity.class);

        // After the reset the old password is refused and the new one logs in.
        Activity old = loginScreen(phone, "123456");
        TestSupport.waitFor(() -> "密码错误".equals(toast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        started(loginScreen(phone, "654321"), HomeActivity.class);
    }

    @Test
    public void me() throws Exception {
        // TestSupport.login() sets up a logged-in session. The profile tab then fills its fields
        // from the server, awaited through the account name.
        TestSupport.login();
        FragmentActivity home = host(HomeMeFragment.newInstance());
        TestSupport.waitFor(() -> "张建国".equals(text(home, R.id.tv_account_name)));
        assertEquals("13800000001", text(home, R.id.tv_trafficCourierAccount));
        assertEquals("上海钢运物流有限公司", text(home, R.id.tv_company_name));
        assertEquals("沪A12345", text(home, R.id.tv_licence_plate));

        home.findViewById(R.id.layout_account).performClick();
        AccountInfoActivity info = next(home, AccountInfoActivity.class);
        assertEquals("13800000001", text(info, R.id.tv_phoneNum));

        click(info, "修改密码");
        SetPwdActivity set = next(info, SetPwdActivity.class);
        // A wrong old password keeps the screen open with nothing started. The right one finishes
        // it, shows a success toast and sends the user to login.
        type(set, R.id.oldPassword, "000000");
        type(set, R.id.newPassword, "654321");
        click(set, "保存");
        TestSupport.waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(set.isFinishing());
        assertNull(shadowOf(set).getNextStartedActivity());
        type(set, R.id.oldPassword, "123456");
        click(set, "保存");
        TestSupport.waitFor(set::isFinishing);
        assertEquals("修改密码成功", toast());
        started(set, LoginActivity.class);
        // The new password is confirmed by logging in directly through UserManager, where reCode 0
        // means success.
        assertEquals(0, new UserManager().login(set, "13800000001", "654321").reCode);

        // Both certification entries open from the same account info screen. Each is checked for a
        // photo slot inside its container.
        click(info, "实名认证");
        PersonalCenterActivity personal = next(info, PersonalCenterActivity.class);
        assertNotNull(personal.findViewById(R.id.back_fragment_container).findViewById(R.id.layout_photo));
        click(info, "资质认证");
        AptitudeAuthActivity aptitude = next(info, AptitudeAuthActivity.class);
        assertNotNull(aptitude.findViewById(R.id.trafficLicense_fragment_container).findViewById(R.id.layout_photo));
    }

    @Test
    public void settings() throws Exception {
        // The token from login is kept so it can be put back after logout, to show the server no
        // longer accepts it.
        String token = TestSupport.login();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();

        click(set, "新消息通知");
        // Each visit builds a new notice activity, so the switch states seen on reopening come
        // from what the previous visit saved, not from live views.
        NewMessageNotice notice = next(set, NewMessageNotice.class);
        assertTrue(((Switch) notice.findViewById(R.id.switch_voice)).isChecked());
        ((Switch) notice.findViewById(R.id.switch_vibrate)).performClick(); // vibrate off, voice left on
        click(set, "新消息通知");
        notice = next(set, NewMessageNotice.class);
        Switch voice = (Switch) notice.findViewById(R.id.switch_voice);
        assertTrue(voice.isChecked());
        assertFalse(((Switch) notice.findViewById(R.id.switch_vibrate)).isChecked());
        voice.performClick();
        // Turning voice off saves Voice_lock under the account number as key. With vibrate already
        // off, both switches read off on the next visit.
        assertEquals("Voice_lock", BaseUtils.getPreference(set, "13800000001"));
        click(set, "新消息通知");
        notice = next(set, NewMessageNotice.class);
        assertFalse(((Switch) notice.findViewById(R.id.switch_voice)).isChecked());
        assertFalse(((Switch) notice.findViewById(R.id.switch_vibrate)).isChecked());

        click(set, "意见反馈");
        FeedbackActivity feedback = next(set, FeedbackActivity.class);
        type(feedback, R.id.et_content, "萧山仓库卸货口限高2.5米");
        click(feedback, "发送");
        // Sending feedback finishes the screen, and the server's first stored feedback is exactly
        // the typed text.
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的意见", toast());
        assertEquals("萧山仓库卸货口限高2.5米", TestSupport.server.feedbacks().get(0));

        click(set, "关于");
        AboutActivity about = next(set, AboutActivity.class);
        assertEquals("1.0.0", text(about, R.id.tv_version));

        click(set, "退出登录");
        // Logout asks for confirmation in a dialog. Confirming starts StartActivity and empties
        // the stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_text).performClick();
        started(set, StartActivity.class);
        assertEquals("", BaseUtils.getPreference(set, "token"));
        BaseUtils.setPreference(set, "token", token);
        // Restoring the old token and asking for the profile gives reCode -2, so a token is no
        // longer accepted after logout.
        assertEquals(-2, new UserManager().getUserInfo(set).reCode);
    }

    @Test
    public void expiredToken() throws Exception {
        // With a token of expired, the profile tab and the exceptions list each toast, empty the
        // stored token and start StartActivity. The exceptions activity also finishes.
        BaseUtils.setPreference(RuntimeEnvironment.getApplication(), "token", "expired");
        FragmentActivity home = host(HomeMeFragment.newInstance());
        started(home, StartActivity.class);
        assertEquals("登录信息过期,请重新登录", toast());
        assertEquals("", BaseUtils.getPreference(home, "token"));

        BaseUtils.setPreference(home, "token", "expired");
        ExceptionsActivity e = exceptions();
        started(e, StartActivity.class);
        assertTrue(e.isFinishing());
        assertEquals("", BaseUtils.getPreference(home, "token"));
    }

    @Test
    public void offline() throws Exception {
        TestSupport.login();
        online(false);
        ExceptionsActivity e = exceptions();
        TestSupport.waitFor(() -> e.findViewById(R.id.base_notice).getVisibility() == View.VISIBLE);
        online(true);
        click(e, "刷新");
        // Half a second of clock lets delayed work queued by the refresh run before waiting for
        // the list.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> e.findViewById(R.id.lv_exception).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, e.findViewById(R.id.base_notice).getVisibility());

        online(false);
        FragmentActivity home = host(HomeMeFragment.newInstance());
        TestSupport.waitFor(() -> home.findViewById(R.id.base_notice).getVisibility() == View.VISIBLE);
        online(true);
        home.findViewById(R.id.base_notice).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestSupport.waitFor(() -> "张建国".equals(text(home, R.id.tv_account_name)));

        online(false);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_content, "测试");
        click(feedback, "发送");
        TestSupport.waitFor(() -> "没有网络连接,请打开网络连接".equals(toast()));
        // Feedback reports the missing network by toast only; its notice view stays hidden.
        assertEquals(View.GONE, feedback.findViewById(R.id.base_notice).getVisibility());

        online(true);
        TestSupport.server.stop(); // the server out of reach: Home still opens and says so
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitFor(() -> "无法连接服务器,请稍后重试".equals(toast()));
        TestSupport.freshServer();
    }
}
