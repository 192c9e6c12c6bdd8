/*
 * Runs as a JUnit test so that Robolectric supplies Android. It starts StandInServer, points the
 * app's base URLs at it and launches an activity through its full lifecycle. After two seconds of
 * letting the app work, it prints the visible texts and writes the screen as a PNG.
 */
package testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server, points the app at it, starts the
 * launcher activity (or the one named by -Dactivity=...) as Android would, prints the texts its
 * screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Settings.pointAt(StandInServer.start());
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // An unset or empty activity property falls back to the package's launcher intent.
        // Otherwise the name is taken as a class name within this app.
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long until = System.currentTimeMillis() + 2000;
        // The condition only turns true when the 2 s are up. Meanwhile idleUntil keeps running
        // main-looper tasks, so replies posted from network threads are handled.
        Ui.idleUntil(() -> System.currentTimeMillis() > until);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : Ui.texts(root)) {
            System.out.println(text);
        }
        // A view that was never laid out is 0 wide, and createBitmap rejects 0, hence the minimum
        // of 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
    }
}
