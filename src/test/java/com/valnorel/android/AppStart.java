/*
 * Runs the whole app under Robolectric as a smoke run. It has no assertions and fails only when
 * something along the way throws. The single test launches the launcher, runs started services and
 * drains the main looper before reading the screen, so what they post is shown. It then walks the
 * view tree once for texts and once for a drawer, and renders the decor view to PNG files.
 */
package com.valnorel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host would: Robolectric creates the manifest's Application, this
 * launches the manifest's launcher activity and runs the services the app starts, then prints the
 * texts the screen shows and writes target/screen.png (and target/drawer.png with the drawer
 * open; target/opened.png shows a screen it opened on top, such as the initial login screen).
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Idling runs what the Application's start posted to the main looper, before any activity
        // exists.
        idle();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent, so the test follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric only records startService calls. This loop drains that queue and runs each
        // service's create plus one start command (flags 0, start id 1). The queue is checked
        // again on every pass, so services started by these services are run too.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        // Ten rounds of sleeping 100 ms and idling give background threads about a second to post
        // their results back to the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        printTexts(root);
        screenshot(root, "screen.png");
        DrawerLayout drawer = findDrawer(root);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            System.out.println("Its drawer:");
            // Only child 1 is printed here, taken as the drawer panel.
            printTexts(drawer.getChildAt(1));
            screenshot(root, "drawer.png");
        }
        // Only the first activity the launcher started is shown. It is built and set up on its
        // own, not stacked over the launcher.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
            View top = Robolectric.buildActivity(screen, opened).setup().get().getWindow().getDecorView();
            idle();
            System.out.println("On top, the screen it opened (" + screen.getName() + "):");
            printTexts(top);
            screenshot(top, "opened.png");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // Invisible and gone subtrees are skipped whole, so texts inside them are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first search that returns the first DrawerLayout in child order, or null when there is
     * none.
     */
    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void screenshot(View root, String name) throws Exception {
        // The root must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist there or opening the stream fails.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
