/*
 * Starts the main activity with Robolectric and visits the three pager pages in turn, letting the
 * main looper settle on each one. For each page it draws the whole window into a bitmap, saves it
 * as a PNG and prints the page title next to the file.
 */
package com.lanlevio.basfa.networks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does and writes a picture of each page to target/.
 * Its name keeps it out of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void showEachPage() throws Exception {
        MasnNetActiivty activity = Robolectric.buildActivity(MasnNetActiivty.class).setup().get();
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.ea);
        for (int i = 0; i < 3; i++) {
            viewPager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            View screen = activity.getWindow().getDecorView();
            // The class's NATIVE graphics mode makes draw render real pixels into this bitmap,
            // which is sized to the laid-out window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or the stream fails to open.
            String file = "target/page-" + i + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(viewPager.getAdapter().getPageTitle(i) + ": " + file);
        }
    }
}
