/*
 * Robolectric tests of the app's update check: each starts MainActivity against the loopback
 * ApiServer, whose live "version" object a test may edit before the check runs. setUp starts the
 * server (a no-op after the first call), reloads its data, empties its request log and clears
 * UpdateVersion's static instance, so no test inherits a checker from an earlier one.
 * dialogAfterStart drives the main looper to the check made 3 s after start and returns the update
 * dialog. Tests then press its buttons through click or ask for more checks through js(), and read
 * the outcome from the request log, toasts, logs and started activities. HTTP answers come from
 * other threads, so waitFor polls while running the main looper.
 */
package com.dordavik.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.dordavik.manager.myreact.view.AMapActivityModule;
import com.dordavik.manager.tools.UpdateVersion;
import com.dordavik.manager.util.FileUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The object held inside ApiServer.data(); route deep-copies it on each /api/version request,
     * so edits made here change the next answer without a restart.
     */
    private JsonObject version;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // reset replaces the data object, so version must be fetched after it, and the cleared log
        // makes requests().get(0) this test's first request.
        ApiServer.reset();
        version = ApiServer.data().getAsJsonObject("version");
        // The checker is a process-wide singleton; each test is a fresh process start.
        Field instance = UpdateVersion.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The app's own PackageInfo gets one signature and is installed again, so later lookups of
        // this package return it.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("308201a2300d")};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s, so work posted
     * from background threads (such as the download callback) gets to run; the final assert fails
     * the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app's main screen (app version 1.0.0) and waits for the check made 3 s later. */
    private Dialog dialogAfterStart() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 2900 ms no request may have been made yet; the next 100 ms reaches the 3000 ms mark
        // where the check is due.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(ApiServer.requests().isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Each log entry is "METHOD /path?query body", so the trailing space pins the exact path
        // /api/version.
        assertTrue(ApiServer.requests().get(0).startsWith("POST /api/version "));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(version.get("updateContent").getAsString(),
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        return dialog;
    }

    private void click(Dialog dialog, int id) {
        // Idling after the click runs what the click posted (toast, finish) before the caller
        // asserts.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the native module the JS side uses, through MainApplication's React instance, so
     * checkVersion is called as the JS side calls it.
     */
    private AMapActivityModule js() {
        return ((MainApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(AMapActivityModule.class);
    }

    @Test
    public void newerOptionalCancelToastsAndLaterCheckRunsAgain() throws Exception {
        Dialog dialog = dialogAfterStart();
        assertTrue(shadowOf(dialog).isCancelable());
        // The cancel button calls dialog.cancel(), which runs the cancel listener registered with
        // the DownloadBuilder.
        click(dialog, R.id.versionchecklib_version_dialog_cancel);
        assertFalse(dialog.isShowing());
        assertEquals("取消更新", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        js().checkVersion();
        // A second dialog, different from the first, proves a cancelled check does not block later
        // ones; the two requests are both version checks, with no download.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ApiServer.requests().size());
    }

    @Test
    public void answerThatIsNotJsonLetsALaterCheckRun() throws Exception {
        String url = version.get("url").getAsString();
        // handle() matches "/" + url before routing, so the check itself gets the zip bytes, whose
        // text starts with PK, instead of JSON.
        version.addProperty("url", "api/version"); // the check is answered with the APK's bytes
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> ShadowLog.getLogsForTag("test01").stream().anyMatch(l -> l.msg.startsWith("PK")));
        assertNull(ShadowDialog.getLatestDialog());

        // With url restored, the JS-triggered check must show the dialog even though the earlier
        // answer could not be parsed.
        version.addProperty("url", url);
        js().checkVersion();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateIsNotCancellableAndCancelClosesTheScreen() throws Exception {
        // Below the minimum, then current version marked mandatory; the second pass is a new
        // main screen in the same process, so the checker must show its dialog there.
        for (String[] forced : new String[][]{{"lessThanMandatoryUpdate", "1.0.0.1"}, {"currentMandatoryUpdate", "true"}}) {
            // Each pass reloads the data, so version is fetched again; ShadowDialog.reset keeps
            // the previous pass's dialog from satisfying dialogAfterStart at once.
            ApiServer.reset();
            version = ApiServer.data().getAsJsonObject("version");
            version.addProperty(forced[0], forced[1]);
            ShadowDialog.reset();
            Dialog dialog = dialogAfterStart();
            // With cancelable false, back or touch-outside cannot close it; the cancel button
            // still calls cancel(), and in both passes that finishes the screen.
            assertFalse(shadowOf(dialog).isCancelable());
            click(dialog, R.id.versionchecklib_version_dialog_cancel);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void currentVersionToastsOnlyWhenAskedFromJs() throws Exception {
        version.addProperty("version", "1.0"); // same as the app's 1.0.0
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asked from JS before the 3 s check is due, so the only toast so far comes from this
        // call.
        js().checkVersion();
        waitFor(() -> "已经前最新版".equals(ShadowToast.getTextOfLatestToast()));

        // The scheduled check then runs too; its second isToast log line shows it answered, yet
        // the toast count stays 1 and no dialog appears.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> ShadowLog.getLogsForTag("test01").stream().filter(l -> l.msg.contains("isToast")).count() == 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmDownloadsApkIntoDownloadFolderAndStartsInstall() throws Exception {
        Dialog dialog = dialogAfterStart();
        // The commit button dismisses the dialog and starts the download off the main thread; the
        // install intent is posted back to the main looper once the file is written.
        click(dialog, R.id.versionchecklib_version_dialog_commit);
        assertFalse(dialog.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name is the last segment of the download URL, placed in the folder the app sets
        // as its download path.
        assertEquals(new File(FileUtils.getDownLoadDir(activity), "driver-1.1.0.apk"), apk);
        assertTrue(apk.length() > 0);
        // Request 0 was the version check; request 1 fetches the APK from the absolute loopback
        // URL that /api/version builds.
        assertTrue(ApiServer.requests().get(1).startsWith("GET /download/driver-1.1.0.apk "));
    }
}
