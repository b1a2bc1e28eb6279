/*
 * Builds the request parameters for each account action and hands them to the shared HttpHelper
 * singleton, returning its BaseResult unchanged. Every method creates a fresh map, so no state is
 * kept between calls and they can run in any order. In login, updateUserPwd and resetPassword,
 * passwords are trimmed and run through BaseUtils.getMD5 before they go into the map. The
 * verification methods use two path groups, user/zhuce/ and user/zhaohuimima/, each with a
 * verificationCode endpoint and a verify endpoint.
 */
package com.vellenia.cmc.chlogistical.model.account;

import android.content.Context;

import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class UserManager {

    /**
     * Both values are trimmed first, so a null account or password throws NullPointerException
     * before any request is made. Example: an account typed as "  abc " is sent as "abc", and
     * getMD5 receives the trimmed password.
     */
    public BaseResult login(Context mContext, String userAccount, String password) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        paramsList.put("password", BaseUtils.getMD5(password.trim()));
        return HttpHelper.getInstance().HttpPost(mContext, "user/login", paramsList);
    }

    /**
     * Field values go in untrimmed and may be null, while the upload files travel separately
     * through filePathList via fileHttpPost. Only nine fields are copied, so companyId,
     * trafficMode, phone and the path fields are not part of this request.
     */
    public BaseResult register(Context mContext, TrafficCourierBean user, Map<String, String> filePathList) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("trafficCourierAccount", user.trafficCourierAccount);
        paramsList.put("verifCode", user.verifCode);
        paramsList.put("trafficPassword", user.trafficPassword);
        paramsList.put("trafficName", user.trafficName);
        paramsList.put("personalIdentity", user.personalIdentity);
        paramsList.put("drivingLicence", user.drivingLicence);
        paramsList.put("trafficLicense", user.trafficLicense);
        paramsList.put("licensePlate", user.licensePlate);
        paramsList.put("businessLicence", user.businessLicence);
        return HttpHelper.getInstance().fileHttpPost(mContext, "user/register", paramsList, filePathList);
    }


    /**
     * Sends an empty parameter map, so any user identification has to come from HttpHelper, not
     * from this call.
     */
    public BaseResult getUserInfo(Context mContext) {
        Map<String, String> paramsList = new HashMap<String, String>();
        return HttpHelper.getInstance().HttpGet(mContext, "user/getUserInfoByToken", paramsList);
    }


    /**
     * Old and new passwords are both trimmed and passed through getMD5, the same treatment login
     * gives its password.
     */
    public BaseResult updateUserPwd(Context mContext, String oldPassword, String newPassword) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("oldPassword", BaseUtils.getMD5(oldPassword.trim()));
        paramsList.put("newPassword", BaseUtils.getMD5(newPassword.trim()));
        return HttpHelper.getInstance().HttpPost(mContext, "user/updateUserPwd", paramsList);
    }


    /**
     * Like getUserInfo, this is a GET that carries no parameters of its own.
     */
    public BaseResult logout(Context mContext) {
        Map<String, String> paramsList = new HashMap<String, String>();
        return HttpHelper.getInstance().HttpGet(mContext, "user/loginOut", paramsList);
    }

    /**
     * Requests a code for the sign-up path group; the account is trimmed, so null throws before
     * sending.
     */
    public BaseResult getVerificationCode(Context mContext, String userAccount) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        return HttpHelper.getInstance().HttpPost(mContext, "user/zhuce/verificationCode", paramsList);
    }

    /**
     * Sends the account and code for checking under the sign-up path group; both are trimmed
     * first.
     */
    public BaseResult confirmVerificationCode(Context mContext, String userAccount, String yzm) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        paramsList.put("yzm", yzm.trim());
        return HttpHelper.getInstance().HttpPost(mContext, "user/zhuce/verify", paramsList);
    }

    /**
     * Same request shape as getVerificationCode, but under the password-recovery path group.
     */
    public BaseResult findPasswordVCode(Context mContext, String userAccount) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        return HttpHelper.getInstance().HttpPost(mContext, "user/zhaohuimima/verificationCode", paramsList);
    }


    /**
     * Password and repassword are each trimmed and passed through getMD5 separately; this method
     * makes no check that the two match.
     */
    public BaseResult resetPassword(Context mContext, String userAccount, String yzm, String password, String repassword) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        paramsList.put("yzm", yzm.trim());
        paramsList.put("password", BaseUtils.getMD5(password.trim()));
        paramsList.put("repassword", BaseUtils.getMD5(repassword.trim()));
        return HttpHelper.getInstance().HttpPost(mContext, "user/zhaohuimima/reset", paramsList);
    }


    /**
     * Same fields as confirmVerificationCode, posted to the recovery verify path instead.
     */
    public BaseResult forgetPwdCheckVcode(Context mContext, String userAccount, String yzm) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("userAccount", userAccount.trim());
        paramsList.put("yzm", yzm.trim());
        return HttpHelper.getInstance().HttpPost(mContext, "user/zhaohuimima/verify", paramsList);
    }


}
