/*
 * Starts the app through a MAIN/LAUNCHER intent, runs four seconds of scheduled work so the splash
 * reaches the hub, and then starts each intent reported by nextStarted until none is left. Every
 * screen reached is printed with its visible texts and saved as a numbered PNG. NATIVE graphics
 * mode is needed so that drawing the decor view yields real pixels.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: launches the app from its launcher entry as a phone does after install, lets the
 * splash run to the hub, and prints each screen reached with its visible texts, with a screenshot
 * under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

    /**
     * Counts the screenshots so the file names sort in the order the screens were visited, e.g.
     * 01-splash, 02-hub.
     */
    private int shots;

    @Test
    public void launch() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = start(SplashActivity.class, launcher);
        show(splash, "splash");
        runFor(4000);
        waitFor(() -> true);
        show(splash, "hub");
        Intent next;
        // Runs until nextStarted yields null, giving each started screen a second of scheduled
        // work before it is shown.
        while ((next = nextStarted()) != null) {
            Activity screen = start(activityClass(next), next);
            runFor(1000);
            show(screen, screen.getClass().getSimpleName());
        }
    }

    /**
     * Loads the activity class named by the intent's component, so the intent must name one
     * explicitly; a missing class is rethrown unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(decor)) System.out.println("   " + text);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
