/*
 * Stand-in for the ad and analytics SDK com.zer.android.newsdk, which no reachable registry
 * serves. Ad services are not rebuilt here: init does nothing.
 */
package com.zer.android.newsdk;

import android.content.Context;

public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
