/*
 * Shows a three-column grid of apps built from three parallel resource arrays, and opens the
 * tapped app, sometimes after an ad. onCreate fills the static arrays of names, package names and
 * icon ids. The adapter created in onCreateView reads all three arrays by the same position, so
 * they must line up entry for entry. A tap asks AdCacheService to show ad slot 8, then opens the
 * app either at once or when that ad closes.
 */
package com.lanlevio.basfa.networks.Fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adweom.masn.ilearod.ads.display.AdDisplay;
import com.adweom.masn.ilearod.service.AdCacheService;
import com.lanlevio.basfa.networks.MasnNetActiivty;
import com.lanlevio.basfa.networks.R;

/**
 * 免费必备应用Fragment
 */

public class FreeAppFragment extends Fragment {

    /**
     * Static, so every instance shares these arrays and each onCreate overwrites them; index i of
     * packageNames, iconIds and appNames describes the same app.
     */
    public static String[] packageNames;

    public static int[]    iconIds;
    public static String[] appNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appNames = getContext().getResources().getStringArray(R.array.a);
        packageNames = getContext().getResources().getStringArray(R.array.c);
        TypedArray icons = getContext().getResources().obtainTypedArray(R.array.b);
        iconIds = new int[icons.length()];
        for (int i = 0; i < icons.length(); i++) {
            // getResourceId returns R.mipmap.n for any entry that is not a resource reference, so
            // a bad icon entry still yields a drawable id.
            iconIds[i] = icons.getResourceId(i, R.mipmap.n);
        }
        // The TypedArray can't be read after recycle, so this call has to follow the loop.
        icons.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code with the application context rather than inflated, and
        // setNumColumns fixes it at three columns.
        final GridView gridView = new GridView(getActivity().getApplicationContext());
        gridView.setNumColumns(3);


        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count comes from appNames alone; packageNames and iconIds must be at least
                // as long, or getView and the click handler index past their ends.
                return appNames.length;
            }

            @Override
            public Object getItem(int position) {
                return appNames[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its inflated layout and is only refilled. The icon, text
                // and click listener below are therefore set on every call, replacing whatever the
                // previous position left there.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b9, parent, false);
                }
                ImageView iconView = (ImageView) convertView.findViewById(R.id.eh);
                TextView appName = (TextView) convertView.findViewById(R.id.ei);
                iconView.setImageResource(iconIds[position]);
                appName.setText(appNames[position]);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // When showAd returns false the app opens at once. Otherwise opening waits
                        // for onAdClosed, which then clears slot 8 and requests a new load.
                        if (!AdCacheService.showAd(8, v.getContext(), new AdDisplay.OnAdClosedListener(){
                            @Override
                            public void onAdClosed() {
                                MasnNetActiivty.openApp(v.getContext(), packageNames[position]);
                                AdCacheService.clearAd(8);
                                AdCacheService.loadAd(8);
                            }
                        })){
                            MasnNetActiivty.openApp(v.getContext(), packageNames[position]);
                        }
                    }
                });

                return convertView;
            }
        });

        return gridView;
    }
}
