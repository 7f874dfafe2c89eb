/*
 * Robolectric tests that start the main activity through its full lifecycle and drive each pager
 * page as a user would. They check the pages' views, the intents they start and what they write to
 * LaunchStatsDatabase and the default preferences. Helpers install fake packages with launcher
 * activities and seed launch records before start, so the statistics page reads them on its first
 * bind. start keeps the controller so later steps can pause, resume or destroy that same activity,
 * and the FacebookSdk flag is cleared after each test so the next start initializes it again.
 */
package com.lanlevio.basfa.networks;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.lanlevio.basfa.networks.Fragment.FreeAppFragment;
import com.lanlevio.basfa.networks.Fragment.SettingFragment;
import com.lanlevio.basfa.networks.Fragment.StatisticFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MasnNetActiivty as the launcher does and uses each of its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MasnNetActiivtyTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<MasnNetActiivty> controller;

    private MasnNetActiivty start() {
        // setup drives the activity through create, start, resume and making it visible, so views
        // are laid out when a test reads them.
        controller = Robolectric.buildActivity(MasnNetActiivty.class).setup();
        return controller.get();
    }

    private View showPage(int position, Class<? extends Fragment> type) {
        ViewPager viewPager = (ViewPager) controller.get().findViewById(R.id.ea);
        // Jumping without a smooth scroll and then idling the main looper lets the pager commit
        // the new page's fragment before the fragments are searched.
        viewPager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Matching by type and resumed state picks the page among all fragments the manager
            // holds. A page that never attached fails here, not later with a null view.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private String title() {
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.ea)).getChildAt(0);
        // the strip holds the titles of the previous, the current and the next page
        return text(tabStrip.getChildAt(1));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int iconOf(View view) {
        // Compares the resource id the drawable was created from, as the shadow records it, so
        // icons are checked without comparing pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Installs a package with a launcher activity and returns that activity. */
    private ComponentName install(String packageName, String label) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // The launcher activity with a MAIN and LAUNCHER filter gives a launch intent for the
        // package something to resolve to. The returned name is what the launch tests expect to be
        // started.
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    private void record(String packageName, int count, long time) {
        AppLaunchRecord record = new AppLaunchRecord();
        record.setPackageName(packageName);
        record.setLaunchCount(count);
        record.setLastLaunchTime(time);
        // Writes straight to the database, so records seeded before start are what the statistics
        // page lists on its first bind.
        new LaunchStatsDatabase(application).insert(record);
    }

    @After
    public void resetFacebookSdk() {
        // FacebookSdk keeps its context across tests; the next start initializes it anew.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
    }

    @Test
    public void startShowsThreePagesWithTitles() {
        start();
        showPage(0, FreeAppFragment.class);
        assertEquals("Free apps", title());
        showPage(1, StatisticFragment.class);
        assertEquals("Statistics", title());
        showPage(2, SettingFragment.class);
        assertEquals("Settings", title());
    }

    @Test
    public void freeAppsOpenAnInstalledAppOrTheStorePage() throws Exception {
        ComponentName wikipedia = install("org.wikipedia", "Wikipedia");
        start();
        GridView grid = (GridView) showPage(0, FreeAppFragment.class);
        String[] names = application.getResources().getStringArray(R.array.a);
        int[] icons = {R.mipmap.o, R.mipmap.p, R.mipmap.q, R.mipmap.r};
        assertEquals(3, grid.getNumColumns());
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // getView with a null convert view builds each cell afresh, so every position is
            // checked whether or not the grid has laid it out.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], text(cell.findViewById(R.id.ei)));
            assertEquals(icons[i], iconOf(cell.findViewById(R.id.eh)));
        }

        // Cell 1 is the only installed package here. Tapping it starts its launcher activity and
        // records its first launch with a count of 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(wikipedia, shadowOf(application).getNextStartedActivity().getComponent());
        assertEquals(1, new LaunchStatsDatabase(application).query("org.wikipedia").getLaunchCount());

        // Cell 0 is not installed, so the tap opens the store page in a new task and adds no
        // launch record.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.mozilla.firefox", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(new LaunchStatsDatabase(application).query("org.mozilla.firefox"));
    }

    @Test
    public void statisticsListEachRecordAndATapRelaunches() throws Exception {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.DECEMBER, 16, 15, 30);
        install("org.example.alpha", "Alpha");
        ComponentName beta = install("org.example.beta", "Beta");
        // Counts 1 and 2 give a total of 3, so the shares shown are 33% and 66%. Two thirds
        // appears as 66, cut down rather than rounded to 67.
        record("org.example.alpha", 1, afternoon.getTimeInMillis());
        record("org.example.beta", 2, afternoon.getTimeInMillis());
        start();
        RecyclerView list = (RecyclerView) showPage(1, StatisticFragment.class);
        assertEquals(2, list.getChildCount());
        View alpha = list.getChildAt(0);
        assertEquals("Alpha", text(alpha.findViewById(R.id.ei)));
        assertEquals("33%", text(alpha.findViewById(R.id.el)));
        assertEquals("1", text(alpha.findViewById(R.id.ek)));
        assertEquals("2026-12-16 15:30", text(alpha.findViewById(R.id.em)));
        assertEquals("Beta", text(list.getChildAt(1).findViewById(R.id.ei)));
        assertEquals("66%", text(list.getChildAt(1).findViewById(R.id.el)));

        // Tapping Beta raises its stored count from 2 to 3, moves the day's launch counter in the
        // default preferences from 0 to 1, and starts Beta's launcher activity from the activity
        // itself.
        list.getChildAt(1).performClick();
        assertEquals(3, new LaunchStatsDatabase(application).query("org.example.beta").getLaunchCount());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(application).getInt("TODAY_LAUNCHER_COUNT", 0));
        assertEquals(beta, shadowOf(controller.get()).getNextStartedActivity().getComponent());
        // Pausing and resuming, then idling the looper, makes the page read the database again, so
        // the row shows the new count of 3.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("3", text(list.getChildAt(1).findViewById(R.id.ek)));
    }

    @Test
    public void statisticsShowTheCountOfAPackageNotInstalled() throws Exception {
        install("org.example.alpha", "Alpha");
        record("org.example.alpha", 1, 0);
        record("org.example.gone", 4, 0);
        start();
        RecyclerView list = (RecyclerView) showPage(1, StatisticFragment.class);
        // the holder that showed Alpha is bound again to the row of the package that is gone
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Rebinding a holder that already showed Alpha's icon checks that binding clears the icon
        // for a package that has none, rather than keeping the old one.
        list.getAdapter().onBindViewHolder(holder, 1);
        View row = holder.itemView;
        // A package that is not installed shows its package name, no icon, its stored count and an
        // empty time.
        assertEquals("org.example.gone", text(row.findViewById(R.id.ei)));
        assertNull(((ImageView) row.findViewById(R.id.eh)).getDrawable());
        assertEquals("4", text(row.findViewById(R.id.ek)));
        assertEquals("", text(row.findViewById(R.id.em)));
    }

    @Test
    public void unknownPackageIsRecordedOnItsFirstLaunchThenCounted() {
        LaunchStatsDatabase database = new LaunchStatsDatabase(application);
        // Nothing is installed or started here. The first recordLaunch inserts a row with count 1,
        // and the second updates that same row to 2, leaving one row in the table.
        assertNull(database.query("org.example.new"));
        StatisticFragment.recordLaunch(application, "org.example.new");
        assertEquals(1, database.query("org.example.new").getLaunchCount());
        StatisticFragment.recordLaunch(application, "org.example.new");
        assertEquals(2, database.query("org.example.new").getLaunchCount());
        assertEquals(1, database.queryAll().size());
    }

    @Test
    public void settingsOpenPrivacyPolicyAndFeedbackAndKeepTheAdSwitch() {
        MasnNetActiivty activity = start();
        View page = showPage(2, SettingFragment.class);
        assertEquals("1.0.5", text(page.findViewById(R.id.bq)));
        page.findViewById(R.id.bs).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://sites.example/privacy-policy/home", privacy.getDataString());
        page.findViewById(R.id.br).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The feedback tap starts a chooser titled from a string resource. It wraps a send intent
        // of type message/rfc822 with the same address as recipient and copy.
        assertEquals(activity.getString(R.string.aa), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_CC));

        View adSwitch = page.findViewById(R.id.bu);
        // R.mipmap.at shows while ads are on, which is the stored default. Each tap flips both the
        // icon and the stored switch.
        assertEquals(R.mipmap.at, iconOf(adSwitch));
        adSwitch.performClick();
        assertEquals(R.mipmap.as, iconOf(adSwitch));
        assertTrue(!AdPreferenceManager.getInstance().isOpen(activity));
        adSwitch.performClick();
        assertEquals(R.mipmap.at, iconOf(adSwitch));
        assertTrue(AdPreferenceManager.getInstance().isOpen(activity));
        // The third tap leaves ads off. Destroying the activity, clearing the FacebookSdk flag and
        // starting again shows R.mipmap.as, so a fresh page reads the switch from preferences.
        adSwitch.performClick();
        controller.pause().stop().destroy();
        resetFacebookSdk();
        start();
        assertEquals(R.mipmap.as, iconOf(showPage(2, SettingFragment.class).findViewById(R.id.bu)));
    }
}
