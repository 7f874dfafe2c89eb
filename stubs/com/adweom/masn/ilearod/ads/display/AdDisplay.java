// A stand-in for the ad SDK's AdDisplay: only the listener the app hands to AdCacheService.showAd.
package com.adweom.masn.ilearod.ads.display;

public class AdDisplay {

    public interface OnAdClosedListener {
        void onAdClosed();
    }
}
