/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent). The served jars (com.umeng.umsdk:analytics 8.0.0
 * with common 1.5.4) do not match each other and fail the JVM's verifier, so they cannot run on the
 * Robolectric host; the analytics service itself is not rebuilt. The screens' session reports are
 * taken and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
