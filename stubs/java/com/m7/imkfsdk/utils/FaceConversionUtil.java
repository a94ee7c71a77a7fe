// Stand-in for the 7moor chat UI module (not served by any registry): only the members this app calls.
// The chat screen shows no emoji, so there is nothing to load.
package com.m7.imkfsdk.utils;

import android.content.Context;

public class FaceConversionUtil {
    private static final FaceConversionUtil instance = new FaceConversionUtil();

    public static FaceConversionUtil getInstace() {
        return instance;
    }

    public void getFileText(Context context) {
    }
}
