package com.jalmetor.momagiclamp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 工具类：保存的用户状态（登录、uid、头像、认证状态等）、提示、尺寸换算和输入校验。
 * Every value is kept in one SharedPreferences file, each under its own key.
 */
public class Utils {

    private static final String PREFS_NAME = "momagiclamp";

    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_UID = "uid";
    private static final String KEY_HEAD_URL = "head_url";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_SCHOOL = "school";
    private static final String KEY_RENZHENG = "renzheng";
    private static final String KEY_IS_CHECK = "is_check";
    private static final String KEY_IS_NEW = "is_new";

    /** 手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** 密码：6到16位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** 短信验证码：4到6位数字 */
    private static final Pattern PHONE_CODE = Pattern.compile("^\\d{4,6}$");

    /** The toast on screen; a new message replaces it. */
    private static Toast sToast;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------- 登录状态 ----------------

    public static void saveIsLogin(Context context, boolean isLogin) {
        getPrefs(context).edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
    }

    public static boolean getIsLogin(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_LOGIN, false);
    }

    public static void saveUid(Context context, String uid) {
        getPrefs(context).edit().putString(KEY_UID, uid).commit();
    }

    /** The empty string when nobody is logged in. */
    public static String getUid(Context context) {
        return getPrefs(context).getString(KEY_UID, "");
    }

    // ---------------- 个人信息 ----------------

    public static void saveHeadUrl(Context context, String headUrl) {
        getPrefs(context).edit().putString(KEY_HEAD_URL, headUrl).commit();
    }

    public static String getHeadUrl(Context context) {
        return getPrefs(context).getString(KEY_HEAD_URL, "");
    }

    public static void saveUserName(Context context, String userName) {
        getPrefs(context).edit().putString(KEY_USER_NAME, userName).commit();
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString(KEY_USER_NAME, "");
    }

    public static void saveschool(Context context, String school) {
        getPrefs(context).edit().putString(KEY_SCHOOL, school).commit();
    }

    /**
     * 认证状态，服务器返回的 credit_status / iscertification；3 为已通过认证，0 为未认证。
     */
    public static void saveRenzheng(Context context, int renzheng) {
        getPrefs(context).edit().putInt(KEY_RENZHENG, renzheng).commit();
    }

    public static int getRenzheng(Context context) {
        return getPrefs(context).getInt(KEY_RENZHENG, 0);
    }

    // ---------------- 启动状态 ----------------

    /** 本次启动是否已检查过更新（闪屏时置为false） */
    public static void saveIsCheck(Context context, boolean isCheck) {
        getPrefs(context).edit().putBoolean(KEY_IS_CHECK, isCheck).commit();
    }

    public static boolean getIsCheck(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_CHECK, false);
    }

    /** 是否第一次启动App；引导页看完后置为false */
    public static void saveIsNew(Context context, boolean isNew) {
        getPrefs(context).edit().putBoolean(KEY_IS_NEW, isNew).commit();
    }

    public static boolean getIsNew(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_NEW, true);
    }

    /** 当前版本名（manifest 的 versionName） */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---------------- 提示 ----------------

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }

    /** 取消正在显示的提示 */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    // ---------------- 其他 ----------------

    /** dip 转 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 隐藏软键盘；context 须为 Activity */
    public static void hideInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 打开拨号界面，填好号码 */
    public static void phoneAsking(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isMobileNum(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPassWord(String pass) {
        return pass != null && PASSWORD.matcher(pass).matches();
    }

    public static boolean isPhoneCode(String code) {
        return code != null && PHONE_CODE.matcher(code).matches();
    }
}
