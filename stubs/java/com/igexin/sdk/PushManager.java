// Stand-in for the Getui push SDK (not served by any registry): only the members this app calls.
// Pushes reach the app as the broadcast activity.push.PushReceiver reads ("action" 10001/10002).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    // 推送服务由广播代替，这里无需连接
    public void initialize(Context context) {
    }
}
