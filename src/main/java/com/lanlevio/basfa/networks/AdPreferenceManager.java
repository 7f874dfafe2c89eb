/*
 * Keeps the ad switch as a boolean in the default shared preferences, read with a default of true,
 * so ads count as on until set otherwise. open and close only pass slot 8 to AdCacheService and
 * leave the stored flag alone, so code that switches ads must also call setOpen.
 */
package com.lanlevio.basfa.networks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.adweom.masn.ilearod.service.AdCacheService;

/**
 * 广告开关: whether ads are shown, stored in the default preferences, open by default
 */
public class AdPreferenceManager {

    private static final String KEY_AD_OPEN = "AD_OPEN";
    private static final AdPreferenceManager INSTANCE = new AdPreferenceManager();

    public static AdPreferenceManager getInstance() {
        return INSTANCE;
    }

    public boolean isOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AD_OPEN, true);
    }

    public void setOpen(Context context, boolean open) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_AD_OPEN, open).apply();
    }

    public void open(Context context) {
        AdCacheService.loadAd(8);
    }

    public void close(Context context) {
        AdCacheService.clearAd(8);
    }
}
