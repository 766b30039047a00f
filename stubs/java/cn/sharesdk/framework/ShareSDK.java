// Stand-in for ShareSDK (cn.sharesdk.framework), which no registry here serves. There are no share
// platforms here: initialising needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
