/*
 * Lists per-app launch statistics, and both records and performs launches from that list. onResume
 * reloads every AppLaunchRecord from LaunchStatsDatabase into StatisticAdapter, which sums the
 * launch counts so each row can show its share as a percentage. Tapping a row calls recordLaunch,
 * which bumps that package's stored count and two shared-preference values. The tap then starts
 * the app through launchApp, either at once or after ad slot 8 closes. recordLaunch and launchApp
 * are static and need only a Context.
 */
package com.lanlevio.basfa.networks.Fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adweom.masn.ilearod.ads.display.AdDisplay;
import com.adweom.masn.ilearod.service.AdCacheService;
import com.lanlevio.basfa.networks.AppLaunchRecord;
import com.lanlevio.basfa.networks.LaunchStatsDatabase;
import com.lanlevio.basfa.networks.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户启动Statistic数据统计页面
 */
public class StatisticFragment extends Fragment {

    private RecyclerView recyclerView;
    private StatisticAdapter adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because setupRecyclerView looks up the list inside it, so it must be
        // assigned before that call.
        rootView = inflater.inflate(R.layout.b8, null);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.eg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        // The adapter starts empty; rows appear only once refreshList fills it in onResume.
        adapter = new StatisticAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void refreshList() {
        // Returns early if setupRecyclerView has not yet created the adapter.
        if (null == adapter) return;
        // clearItems must come first because setItems appends rather than replaces; without it,
        // each resume would add every row again.
        adapter.clearItems();
        adapter.setItems(loadStatistics());
        // Every row is redrawn, since both the list and the total behind each percentage may have
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    private List<AppLaunchRecord> loadStatistics() {
        // A new database helper is created for each load, and the rows keep whatever order
        // queryAll returns.
        LaunchStatsDatabase launchStatsDatabase = new LaunchStatsDatabase(getContext());
        return launchStatsDatabase.queryAll();
    }

    /**
     * 记录应用启动频次
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void recordLaunch(Context context, String packageName) {
        LaunchStatsDatabase launchStatsDatabase = new LaunchStatsDatabase(context);
        AppLaunchRecord launchRecord = launchStatsDatabase.query(packageName);
        // A package seen for the first time is inserted with a count of 1, and a known one is
        // updated to count + 1. The stored count therefore equals the number of recordLaunch
        // calls; for example, a stored 4 becomes 5.
        if (null == launchRecord) {
            launchRecord = new AppLaunchRecord();
            launchRecord.setLastLaunchTime(System.currentTimeMillis());
            launchRecord.setLaunchCount(1);
            launchRecord.setPackageName(packageName);
            launchStatsDatabase.insert(launchRecord);
        } else {
            launchRecord.setLaunchCount(launchRecord.getLaunchCount() + 1);
            launchRecord.setPackageName(packageName);
            launchRecord.setLastLaunchTime(System.currentTimeMillis());
            launchStatsDatabase.update(launchRecord);
        }

        // Besides the per-package record, a global counter under TODAY_LAUNCHER_COUNT is
        // incremented, and the time of this call is stored under LAST_LAUNCHER_TIME. Both go into
        // the default shared preferences, and apply writes asynchronously.
        int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("TODAY_LAUNCHER_COUNT", 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("TODAY_LAUNCHER_COUNT", count + 1).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("LAST_LAUNCHER_TIME", System.currentTimeMillis()).apply();

    }

    public static void launchApp(Context context, String packageName) {
        // If the package isn't installed, getPackageInfo throws and packageInfo stays null, so
        // nothing is launched.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packageInfo) {
            // Looks for activities declaring MAIN and LAUNCHER inside this package only, then
            // starts the first one found by explicit component name.
            Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = context.getPackageManager()
                    .queryIntentActivities(mIntent, 0);
            try {
                // An empty result makes next() throw NoSuchElementException, which the catch below
                // absorbs, so a package without a launcher activity is skipped quietly.
                ResolveInfo ri = resolveInfoList.iterator().next();
                if (ri != null) {
                    String activityPackageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    ComponentName cn = new ComponentName(activityPackageName, className);
                    launchIntent.setComponent(cn);
                    // NEW_TASK is needed because the context may not be an Activity, as when an
                    // application context is passed.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView percentView;
        TextView lastTimeView;
        TextView countView;
        /**
         * The package manager and date format are created once per holder and reused by every bind
         * of that holder.
         */
        private final PackageManager packageManager;
        private final SimpleDateFormat dateFormat;

        public ItemHolder(View itemView) {
            super(itemView);
            packageManager = itemView.getContext().getPackageManager();
            this.iconView = (ImageView) itemView.findViewById(R.id.eh);
            this.nameView = (TextView) itemView.findViewById(R.id.ei);
            this.percentView = (TextView) itemView.findViewById(R.id.el);
            this.lastTimeView = (TextView) itemView.findViewById(R.id.em);
            this.countView = (TextView) itemView.findViewById(R.id.ek);
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        void bind(AppLaunchRecord appLaunchRecord, int total) {

            // If the package is gone, its package name stands for the name and the icon is cleared.
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appLaunchRecord.getPackageName(), PackageManager.GET_META_DATA);
                this.nameView.setText(packageManager.getApplicationLabel(applicationInfo));
                Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
                this.iconView.setImageDrawable(appIcon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                this.nameView.setText(appLaunchRecord.getPackageName());
                this.iconView.setImageDrawable(null);
            }

            // A stored time of 0 is treated as never launched and shows an empty string instead of
            // an epoch date.
            if (appLaunchRecord.getLastLaunchTime() == 0) {
                this.lastTimeView.setText("");
            } else {
                this.lastTimeView.setText(dateFormat.format(new Date(appLaunchRecord.getLastLaunchTime())));
            }

            if (0 != total) {
                // Integer division truncates: 3 launches out of a total of 8 gives 300 / 8 = 37,
                // shown as 37%, so row percentages may sum to less than 100. A total of 0 is
                // checked to avoid dividing by zero.
                this.percentView.setText(appLaunchRecord.getLaunchCount() * 100 / total + "%");
            } else {
                this.percentView.setText("0%");
            }

            // Concatenating with an empty string turns the int into text; setText with a bare int
            // would treat it as a string resource id.
            this.countView.setText("" + appLaunchRecord.getLaunchCount());

        }
    }

    private static class StatisticAdapter extends RecyclerView.Adapter {
        List<AppLaunchRecord> items = new ArrayList<>();
        /**
         * Sum of launch counts across items, recomputed in setItems and passed to every bind as
         * the percentage denominator.
         */
        int total;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public void setItems(List<AppLaunchRecord> appLaunchRecords) {
            this.items.addAll(appLaunchRecords);
            // total is reset and then summed over the whole list after the append, so it also
            // counts any rows left from before; for example, counts 3 and 5 give 8.
            total = 0;
            for (AppLaunchRecord record : items) {
                total += record.getLaunchCount();
            }
        }

        public void clearItems() {
            items.clear();
        }

        public ItemHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root layout params declared in the row's XML are
            // dropped.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bd, null);
            return new ItemHolder(v);
        }

        public void bindHolder(final ItemHolder holder, final int position) {
            holder.bind(items.get(position), total);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The record is fetched by the position captured at bind time. recordLaunch
                    // runs before the ad, so the tap is counted even if the launch never happens.
                    final AppLaunchRecord record = items.get(position);
                    recordLaunch(v.getContext(), record.getPackageName());

                    // If showAd returns false the app is launched immediately. Otherwise launchApp
                    // waits for onAdClosed, which then clears slot 8 and requests a new load.
                    if (!AdCacheService.showAd(8, v.getContext(), new AdDisplay.OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            launchApp(v.getContext(), record.getPackageName());
                            AdCacheService.clearAd(8);
                            AdCacheService.loadAd(8);
                        }
                    })) {
                        launchApp(v.getContext(), record.getPackageName());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
