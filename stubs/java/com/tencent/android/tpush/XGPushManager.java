// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry here serves.
// No push server: registration makes a device token once per install (a random UUID kept in
// SharedPreferences) and hands it to the callback; a notification click reaches an activity as
// the string extra "xg_custom_content" of the Intent that started it.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(XGPushConfig.KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
        }
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registerPush token: " + token);
        }
        callback.onSuccess(token, 0);
    }

    /**
     * The notification click that started the activity, or null. A click is reported once: its
     * extra is taken off the Intent.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(content);
    }

    /** Pairs with onActivityStarted (activity statistics); nothing is counted here. */
    public static void onActivityStoped(Activity activity) {
    }
}
