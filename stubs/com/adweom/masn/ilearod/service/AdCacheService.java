// A stand-in for the ad SDK's AdCacheService. There is no ad network here, so no slot ever holds
// an ad: showAd shows nothing, returns false and never calls the listener.
package com.adweom.masn.ilearod.service;

import android.content.Context;

import com.adweom.masn.ilearod.ads.display.AdDisplay;

public class AdCacheService {

    public static boolean showAd(int slot, Context context, AdDisplay.OnAdClosedListener listener) {
        return false;
    }

    public static void clearAd(int slot) {
    }

    public static void loadAd(int slot) {
    }
}
