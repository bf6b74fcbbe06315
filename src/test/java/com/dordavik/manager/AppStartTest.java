/*
 * Runs the launch path on the main looper's simulated clock and checks the splash timing, the
 * hand-off to MainActivity and the React component that MainActivity hosts.
 */
package com.dordavik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainActivityHostsItsComponent() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordavik.manager");
        // The launcher intent resolves to the splash screen, not straight to MainActivity.
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // Installed with a signing certificate, as on a device (MainActivity logs its SHA-1).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dordavik.manager").signatures = new Signature[]{new Signature("3082")};
        // With the launch intent, setup runs the splash through resume, which schedules its
        // delayed hand-off.
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        // Stops just short of the delay, so no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The extra 100 ms brings the total to 2000 ms, which pins the splash delay between 1900
        // and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The cast holds only while the React root is the first child of the content view.
        ReactRootView root = (ReactRootView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("XunLian", root.getJSModuleName());
    }
}
