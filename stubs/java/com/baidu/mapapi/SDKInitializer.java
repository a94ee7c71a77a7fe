// Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    // 无需加载地图引擎
    public static void initialize(Context context) {
    }
}
