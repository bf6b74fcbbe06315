/*
 * Checks what the application and MainActivity do at startup under Robolectric: the notification
 * channel, the push-init log, the file cache, logging to logcat and to dated files, the network
 * and GPS dialogs, the battery exemption request, the foreground service and the one-pixel
 * keep-alive screen. Before each test the installed package gets a signature. start() runs a fresh
 * MainActivity through setup. resumeWith drives an activity that has only been created to visible,
 * so a dialog raised on resume can be read and its buttons pressed.
 */
package com.dordavik.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.dordavik.manager.keep.onepx.KeepLiveActivity;
import com.dordavik.manager.keep.onepx.KeepLiveManager;
import com.dordavik.manager.keep.service.ForegroundService;
import com.dordavik.manager.myreact.view.AMapActivityModule;
import com.google.gson.JsonArray;
import com.haohaohu.cachemanage.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.pqpo.librarylog4a.Log4a;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The application Robolectric creates for each test; system services and file directories are
     * taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signed() throws Exception {
        // A device install carries a signing certificate; Robolectric's does not until given one.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("308201a2300d")};
        // installPackage stores the signed info, so later getPackageInfo calls see the signature.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String read(File file) throws Exception {
        // Reads a whole file as UTF-8 text.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void applicationCreatesChannelLogsPushAndKeepsCache() throws Exception {
        // Idling runs the startup work the application posted, before the channel and the push log
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("1").getImportance());
        // Push initialisation is expected to fail under test and log an error starting "init
        // cloudchannel failed".
        assertTrue(ShadowLog.getLogsForTag("AliPush").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("init cloudchannel failed")));

        JsonArray points = new JsonArray();
        points.add("116.4,39.9");
        CacheUtil.put("currentCoordinate", points);
        CacheUtil.put("lastBearing", "90.0");
        // Each key is written to its own file in the external cache directory, so two puts leave
        // two files. listFiles returns them in no fixed order, so their contents are checked
        // together.
        File[] files = app.getExternalFilesDir("cache").listFiles();
        assertEquals(2, files.length);
        String stored = read(files[0]) + read(files[1]);
        assertTrue(stored.contains("[\"116.4,39.9\"]") && stored.contains("90.0"));
        assertEquals(points, CacheUtil.get("currentCoordinate", JsonArray.class));
        assertEquals("90.0", CacheUtil.get("lastBearing"));

        ((MainApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(AMapActivityModule.class).clearCache();
        assertNull(CacheUtil.get("currentCoordinate", JsonArray.class));
        assertNull(CacheUtil.get("lastBearing"));
        assertEquals(0, app.getExternalFilesDir("cache").listFiles().length);
    }

    @Test
    public void mainActivityLogsToLogcatAndDatedFileWritesDeviceOnceAndLogsSha1() throws Exception {
        MainActivity activity = start().get();
        // The certificate's SHA-1 is logged under logSHA1 as colon-separated hex pairs.
        assertTrue(ShadowLog.getLogsForTag("logSHA1").stream().anyMatch(l -> l.msg.equals(
                "logSHA1: 6B:0D:05:6C:55:3D:7F:B5:E2:8D:F6:80:F8:28:9D:A5:C6:60:5B:CB")));

        Log4a.i("Net", "hello");
        // Logcat sees the tag with the Log4a- prefix. The file named by today's yyyy_MM_dd must
        // hold the line with that prefix applied only once.
        assertEquals("hello", ShadowLog.getLogsForTag("Log4a-Net").get(0).msg);
        File logs = activity.getExternalFilesDir("logs");
        String day = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        String logged = read(new File(logs, day));
        assertTrue(logged, logged.contains("/Log4a-Net: hello\n") && !logged.contains("Log4a-Log4a-"));

        // The device file is written on the first start only: after it is overwritten with "old",
        // a second MainActivity start leaves it unchanged.
        File device = new File(logs, "device");
        assertTrue(read(device).contains("Model=" + Build.MODEL));
        Files.write(device.toPath(), "old".getBytes());
        start();
        assertEquals("old", read(device));
    }

    /**
     * Takes the controller through start, resume and visible, then idles so a dialog posted from
     * resume is shown. Returns the latest dialog, or null if none appeared.
     */
    private AlertDialog resumeWith(ActivityController<MainActivity> controller) {
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void networkDialogCancelClosesSettingsOpensNetworkSettingsAndBackEndsProcess() {
        // Each button gets a fresh activity with no active network, so the network dialog is shown
        // each time.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            MainActivity activity = controller.get();
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            AlertDialog dialog = resumeWith(controller);
            assertTrue(dialog.isShowing());
            // Drains the battery request first, so the next request read afterwards is the one the
            // button opened.
            shadowOf(activity).getNextStartedActivityForResult(); // the battery request
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // The negative button finishes the activity and opens nothing. The positive button
            // opens data roaming settings with request code 1002, and the result that comes back
            // kills the process.
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                assertTrue(activity.isFinishing());
                assertNull(next);
            } else {
                assertFalse(activity.isFinishing());
                assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, next.intent.getAction());
                assertEquals(1002, next.requestCode);
                shadowOf(activity).receiveResult(next.intent, 0, null);
                assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            }
        }
    }

    @Test
    public void gpsDialogCancelClosesSettingsOpensLocationAndBackChecksAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // With the GPS provider off, resuming shows the location dialog.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AlertDialog dialog = resumeWith(controller);
        shadowOf(activity).getNextStartedActivityForResult(); // the battery request
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.intent.getAction());
        // The settings result arrives after restart and before resume. Resume must then show a new
        // dialog, not the old one.
        controller.pause().stop().restart(); // back from the settings screen, GPS still off
        shadowOf(activity).receiveResult(next.intent, 0, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // Cancelling the second dialog must finish the activity.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryExemptionRequestedOnlyWhenNotExempt() {
        // The first start asks for the exemption with a package: URI for this app. Once
        // PowerManager reports the app as exempt, a second start asks for nothing.
        ShadowActivity.IntentForResult request = shadowOf(start().get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        assertEquals(MainActivity.REQUEST_IGNORE_BATTERY_CODE, request.requestCode);

        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertNull(shadowOf(start().get()).getNextStartedActivityForResult());
    }

    @Test
    public void foregroundServiceRunsInForegroundAndKeepLiveRegisters() throws Exception {
        Intent started = shadowOf(start().get()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Created and given a start command, the service must post its foreground notification on
        // a channel named after the package, and that channel must exist in NotificationManager.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals("com.dordavik.manager", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("com.dordavik.manager"));

        // Setting up KeepLiveActivity must make its window 1 by 1 pixel and register it with the
        // KeepLiveManager singleton.
        KeepLiveActivity keep = Robolectric.buildActivity(KeepLiveActivity.class).setup().get();
        assertEquals(1, keep.getWindow().getAttributes().width);
        assertEquals(1, keep.getWindow().getAttributes().height);
        // reference is private, so it is read by reflection; the WeakReference must point at this
        // exact activity.
        Field reference = KeepLiveManager.class.getDeclaredField("reference");
        reference.setAccessible(true);
        assertSame(keep, ((WeakReference<?>) reference.get(KeepLiveManager.getInstance())).get());
    }
}
