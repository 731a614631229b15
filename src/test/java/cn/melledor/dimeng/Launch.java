/*
 * A single test that starts the app through its package's launcher intent and lets the splash's
 * timer run out. It then opens the screen the splash started, prints that screen's visible texts
 * and saves a PNG screenshot. NATIVE graphics mode makes the drawing produce real pixels for the
 * PNG.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: `mvn test -Dtest=Launch` starts the stand-in server, then SplashActivity as the launcher icon does,
 * lets the splash run out, prints the screen it lands on and saves a screenshot as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = open(launcher);
        System.out.println("started " + splash.getClass().getSimpleName() + " (server " + System.getProperty("dimeng.server") + ")");
        settle();
        // Four seconds carry the clock past the splash's delay, so it has started the next screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity screen = open(nextStarted());
        settle();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + texts);

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. It skips any view that is not VISIBLE together with all its
     * children, and appends each non-empty TextView text in brackets, buttons and edit fields
     * included.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
