// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry here serves:
// settings of the push client. There is no push server here; the device token is the one that
// XGPushManager.registerPush made for this install.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static final String PREFS = "xg_push";
    static final String KEY_TOKEN = "token";
    static boolean debug = false;

    /** With debug on, registration logs the token. */
    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /** The device token of this install, or null before registerPush has run. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
