/*
 * The main screen: a ViewPager whose pages are built from a string array of titles, plus a static
 * openApp that pages call to launch a package. onCreate starts the Facebook SDK, starts ad loading
 * when the stored switch is on, then inflates the layout and binds the pager.
 */
package com.lanlevio.basfa.networks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.facebook.FacebookSdk;
import com.lanlevio.basfa.networks.Fragment.FreeAppFragment;
import com.lanlevio.basfa.networks.Fragment.SettingFragment;
import com.lanlevio.basfa.networks.Fragment.StatisticFragment;

/**
 * 主页面: free apps, launch statistics and settings, one page each
 */
public class MasnNetActiivty extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings page reads FacebookSdk's context, so the SDK starts before any page binds.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        if (AdPreferenceManager.getInstance().isOpen(this)) {
            AdPreferenceManager.getInstance().open(this);
        }
        setContentView(R.layout.a0);

        final String[] titles = getResources().getStringArray(R.array.d);
        ViewPager viewPager = (ViewPager) findViewById(R.id.ea);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position past 1 gives a SettingFragment, so a title array longer than
                // three entries would repeat the settings page.
                switch (position) {
                    case 0:
                        return new FreeAppFragment();
                    case 1:
                        return new StatisticFragment();
                    default:
                        return new SettingFragment();
                }
            }

            @Override
            public int getCount() {
                // The count and getPageTitle both come from the same title array, so the number of
                // pages and the titles always agree.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    /**
     * Opens an installed app and records its launch; an app that is not installed opens its store page.
     */
    public static void openApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK lets the store page start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // The launch is recorded before the app starts, and only for installed packages. The store
        // branch records nothing.
        StatisticFragment.recordLaunch(context, packageName);
        StatisticFragment.launchApp(context, packageName);
    }
}
