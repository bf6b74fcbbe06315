/*
 * Drives a full launch by hand. It prepares the package and location, starts the launcher, and
 * advances the main looper past the splash delay. It then builds MainActivity from the intent the
 * launcher fired and alternates looper time with short real sleeps so that replies from background
 * threads get delivered. Finally it prints started activities and services, toasts, the latest
 * dialog, server requests and app logs, and draws the screen plus any showing dialog into a PNG.
 */
package com.dordavik.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

/**
 * The README's start: runs the app from its launcher under Robolectric as a device would, against the
 * API stand-in on loopback, prints what happened and writes a screenshot (target/screenshot.png).
 * Not part of the test suite: run with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Started first so that requests made while the activities start have a server to reach.
        ApiServer.start();
        // Installed with a signing certificate, with GPS on and a position fix, as on a device.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dordavik.manager");
        // The certificate bytes are only a SHA-256 digest of fixed text, enough for code that
        // reads signatures to find one.
        info.signatures = new Signature[]{new Signature(
                MessageDigest.getInstance("SHA-256").digest("com.dordavik.manager release".getBytes()))};
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        // Gives location lookups a fix at once instead of waiting for a provider.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("== started " + launch.getClass().getSimpleName() + " (launcher)");
        // Looper time is simulated here, so two seconds of it run any delayed splash work without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(launch).getNextStartedActivity();
        // If the launcher started nothing, next is null and this line throws.
        System.out.println("== after 2 s splash: launcher finishing=" + launch.isFinishing() + ", next " + next.getComponent().getShortClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // 100 rounds give 10 s of looper time and about 3 s of real time; the sleeps let OkHttp
        // threads finish and post their results, which the next idle then runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        System.out.println("== MainActivity up: " + main.getClass().getName() + " resumed, content " + describe(main.findViewById(android.R.id.content)));
        // Drains the queue of started activities, printing each one until none remain.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            System.out.println("== MainActivity started activity: " + i);
        }
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            System.out.println("== started service: " + i.getComponent().getShortClassName());
        }
        System.out.println("== toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== dialog showing: " + (dialog != null && dialog.isShowing() ? describe(dialog.getWindow().getDecorView()) : "none"));
        System.out.println("== server requests: " + ApiServer.requests());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Skips Robolectric's own log lines so that only the app's lines are printed.
            if (!item.tag.startsWith("Robolectric") && !item.tag.equals("ShadowLog")) {
                System.out.println("   log " + item.tag + ": " + item.msg);
            }
        }
        File shot = new File("target/screenshot.png");
        View root = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // The update dialog is a window of its own, drawn over the screen's centre as a device shows it.
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1080×1920 screen and an 800×600 dialog give an offset of (140,
            // 660).
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }

    /**
     * Renders a view tree as one line, with text views followed by their text in quotes and groups
     * followed by their children in brackets, for example LinearLayout[ProgressBar,
     * TextView"Loading"].
     */
    private static String describe(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        if (v instanceof android.widget.TextView) {
            sb.append("\"").append(((android.widget.TextView) v).getText()).append("\"");
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            sb.append("[");
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(i > 0 ? ", " : "").append(describe(g.getChildAt(i)));
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
