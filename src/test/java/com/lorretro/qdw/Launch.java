/*
 * Drives the app from its launcher to the main tabs as a first-time user, and for each screen
 * reached prints the activity's name and the texts of its windows and saves a drawing of it as a
 * PNG. launchToTabs hands every activity it passes to show, and the tabs get one more show once
 * their home text has arrived. windowsOf picks out which open windows belong to a given activity,
 * so a dialog is printed with its screen and drawn over it. The count field numbers the screens
 * across all show calls and orders the saved files.
 */
package com.lorretro.qdw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=Launch`. The host's part only: the backend stand-in on 127.0.0.1,
 * the debug host setting (AppTest), then the manifest's launcher activity, followed as a first-time
 * user to the main tabs. Prints each screen's activity and texts, and saves a PNG of it under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    /**
     * Shared by every show call; it starts at 0, so the first screen is number 1 and its file gets
     * the prefix "01".
     */
    private int count;

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in: " + server.url());
        Activity tabs = launchToTabs(this::show);
        // Both the home label and a non-empty text list must be present, so the last capture does
        // not save a tabs screen whose data has not loaded yet.
        waitFor("the home data", () -> findText("首页") != null && !texts(tabs.getWindow().getDecorView()).isEmpty());
        advance(3000);
        show(tabs);
    }

    private void show(Activity activity) throws Exception {
        count++;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + count + ": " + name);
        for (View root : windowsOf(activity)) {
            for (String text : texts(root)) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
        View decor = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size and Bitmap.createBitmap rejects zero
        // dimensions, so such a screen is printed but not saved.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            // dialogs and popups over it, centred
            for (View root : windowsOf(activity)) {
                if (root != decor && root.getWidth() > 0) {
                    canvas.save();
                    // Centres the window on the screen: a 1080x1920 decor and a 900x600 dialog
                    // give a shift of (90, 660).
                    canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                    root.draw(canvas);
                    canvas.restore();
                }
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // The third screen, a SplashScreenActivity, becomes "03-SplashScreenActivity.png"; the
            // two-digit prefix keeps files in visit order up to 99.
            File png = new File(dir, String.format("%02d-%s.png", count, name));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    /** The windows of this screen: its own and its dialogs' (a window's owner is its Window's context). */
    private static List<View> windowsOf(Activity activity) throws Exception {
        List<View> roots = new ArrayList<>();
        for (View root : windows()) {
            Context context = root.getContext();
            if (root.getClass().getSimpleName().equals("DecorView")) {
                // Reads the private mWindow field by reflection; if the platform class has no
                // field of that name, getDeclaredField throws and show passes the exception on to
                // the test.
                Field window = root.getClass().getDeclaredField("mWindow");
                window.setAccessible(true);
                context = ((Window) window.get(root)).getContext();
            }
            // Activity is itself a ContextWrapper, so the identity check must stop the unwrapping
            // at the activity; otherwise the loop would go on past it to its base context and
            // never match.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Windows whose chain ends at another activity or at the application are left out.
            if (context == activity) {
                roots.add(root);
            }
        }
        return roots;
    }
}
