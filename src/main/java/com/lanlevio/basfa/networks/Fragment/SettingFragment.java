/*
 * Builds a settings page. Two rows send clicks to this fragment's onClick, which opens a fixed web
 * address or an email chooser. A label shows a fixed version string, and an image toggles the open
 * state kept by AdPreferenceManager. The toggle's icon is picked from that state both when the
 * view is built and after each tap, so R.mipmap.at marks open and R.mipmap.as closed.
 */
package com.lanlevio.basfa.networks.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.basfa.networks.AdPreferenceManager;
import com.lanlevio.basfa.networks.R;
import com.facebook.FacebookSdk;

/**
 * 设置Fragment
 */

public class SettingFragment extends Fragment implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied and the
        // view is returned unattached.
        View view = inflater.inflate(R.layout.a1, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // Both rows share this fragment as listener and are told apart by view id in onClick.
        view.findViewById(R.id.bs).setOnClickListener(this);
        view.findViewById(R.id.br).setOnClickListener(this);

        TextView versionName = (TextView) view.findViewById(R.id.bq);
        versionName.setText("1.0.5");

        final ImageView switchBtn = (ImageView) view.findViewById(R.id.bu);
        switchBtn.setImageResource(AdPreferenceManager.getInstance().isOpen(FacebookSdk.getApplicationContext()) ? R.mipmap.at : R.mipmap.as);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read first and its opposite is applied: open or close runs,
                // the icon flips, and setOpen stores the new value. Reading before writing is what
                // makes each tap alternate.
                boolean isOldOpen = AdPreferenceManager.getInstance().isOpen(FacebookSdk.getApplicationContext());
                if (!isOldOpen){
                    AdPreferenceManager.getInstance().open(v.getContext());
                } else {
                    AdPreferenceManager.getInstance().close(v.getContext());
                }
                switchBtn.setImageResource(isOldOpen? R.mipmap.as : R.mipmap.at);
                AdPreferenceManager.getInstance().setOpen(v.getContext(), !isOldOpen);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bs:
                // startActivity throws ActivityNotFoundException when nothing can view the
                // address; the catch only logs it instead of crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.example/privacy-policy/home"));
                    startActivity(i);
                    System.gc();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.br:
                    // ACTION_SEND with type message/rfc822 targets mail handlers. The same address
                    // goes in both To and CC, with an empty subject and body.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_CC, new String[]{ "feedback@mail.example" });
                    String[] sendTo = { "feedback@mail.example" };
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setType("message/rfc822");

                    // createChooser always shows a picker titled with R.string.aa instead of
                    // opening a default app directly.
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.aa)));

                break;
        }
    }
}
