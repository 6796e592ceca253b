/*
 * start() waits a fixed number of checks, hands the decor view to print, then draws that same view
 * into a bitmap. print walks the visible views depth-first. Nothing is asserted, so the run fails
 * only if the launch, the wait or the file write throws.
 */
package kr.or.selbeRel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher would, under Robolectric, against the station server
 * stand-in: the application class, then MainActivity from a MAIN/LAUNCHER intent. Prints what the
 * screen shows and writes it to target/screen.png.  Run: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        int[] ticks = {0};
        // The condition first holds on its 41st check, so this waits out a count of checks rather
        // than a particular answer. The counter sits in an array because a lambda can capture only
        // effectively final locals.
        waitFor("the first answers", () -> ++ticks[0] > 40);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        print(root);
        // Bitmap.createBitmap throws when the width or height is zero, so this relies on setup()
        // having laid the window out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    static void print(View view) {
        // Hidden or gone views are skipped along with everything inside them. A WebView is
        // reported by its last loaded URL instead of its children. A TextView, buttons included,
        // prints its text, marked when selected. Any other container recurses into its children in
        // order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println("[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            System.out.println((view.isSelected() ? "[selected] " : "") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
