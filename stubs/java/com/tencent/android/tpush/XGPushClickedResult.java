// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry here serves:
// the push notification that opened an activity, as XGPushManager.onActivityStarted reports it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The message's custom content (the app sends JSON there). */
    public String getCustomContent() {
        return customContent;
    }
}
