/*
 * Asks the package manager for the launch intent, builds and resumes the activity named in it with
 * that intent, runs pending main-looper work, then draws the decor view into a bitmap of the same
 * size and writes it out as PNG.
 */
package prisanex.newcertificatemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, by the manifest's launcher intent, and writes its screen to
 * target/screen.png (the README's start command; not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class named by the launch component is loaded by name and must extend Activity, or
        // asSubclass throws.
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs whatever start-up posted to the main looper before the screen is drawn.
        ShadowLooper.shadowMainLooper().idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view must have been laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist; the quality of 100 has no effect on lossless PNG
        // output.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getSimpleName() + "; screen written to target/screen.png");
    }
}
