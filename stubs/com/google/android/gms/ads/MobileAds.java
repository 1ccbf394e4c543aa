// Stand-in for the ad service (com.google.android.gms.ads): no ad network is reached here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
