/*
 * Robolectric tests that start the app the way the home screen would and save a picture of its
 * first screen. ResizerTest reuses launcher() so it also starts from the real entry activity.
 */
package com.renlara.resizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The start: runs the manifest's launcher activity and draws it into target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Looks up the package's launch intent and builds the activity named in it, so this follows
     * whichever activity the manifest marks as launcher; setup() runs it through create, start and
     * resume.
     */
    static Activity launcher() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The decor view holds the whole window, title bar included, so the PNG shows what a user
        // would see.
        View window = launcher().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory the tests run in.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
