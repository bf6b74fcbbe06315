/*
 * Exercises the app's React Native native modules as JS would call them, through the React context
 * of the host that MainApplication builds, and checks what each module starts, finishes, returns
 * or logs. Helpers build SecondActivity screens with SCREEN and DATA extras, build WritableMap
 * payloads the way JS sends them, and read back the events the modules log under the RNEvent tag.
 * The log and AMapConstants.myBlockingQueue are static, so setUp clears both before every test.
 * Callbacks are lambdas that record their first argument into a list, which lets each test compare
 * results, and their order, with a single assertion.
 */
package com.dordavik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordavik.manager.entity.MapDetailEntity;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.myreact.audio.AudioModule;
import com.dordavik.manager.myreact.geolocation.AMapGeolocationModule;
import com.dordavik.manager.myreact.tools.BaseToolsModule;
import com.dordavik.manager.myreact.view.AMapActivityModule;
import com.dordavik.manager.myreact.view.AMapConstants;
import com.dordavik.manager.order.DuringTaskActivity;
import com.dordavik.manager.order.MapDetailActivity;
import com.dordavik.manager.order.OrderDetailActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** The RN modules driven as JS drives them, through the host MainApplication builds. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    /**
     * Returns the module instance registered in the current React context of the application's
     * React Native host, the same instance JS calls. This relies on that context existing by the
     * time a test asks for a module.
     */
    private static <T extends NativeModule> T module(Class<T> c) {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(c);
    }

    /**
     * Collects the message of every entry logged under the RNEvent tag, in logging order. Tests
     * treat these messages as the record of events emitted toward JS; setUp clearing ShadowLog
     * keeps the counts per test.
     */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNEvent")) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Runs SecondActivity through setup (create, start, resume) with the given SCREEN and DATA
     * extras. These are the two values the mounted root view must receive as launch options.
     */
    private static SecondActivity second(String screen, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("SCREEN", screen).putExtra("DATA", data);
        return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
    }

    /**
     * Builds one stop map with its id under the given key, so tests cover both the stopId and id
     * spellings. The gis latitude is 22.5 plus id/100, about 22.62 for id 12. reachTime is left
     * out entirely when null, not stored as a null value.
     */
    private static WritableMap stop(String key, int id, String name, String reachTime) {
        WritableMap m = Arguments.createMap();
        m.putInt(key, id);
        m.putString("name", name);
        m.putString("gis", "114.05," + (22.5 + id / 100.0));
        if (reachTime != null) {
            m.putString("reachTime", reachTime);
        }
        return m;
    }

    /**
     * Builds the order payload JS passes to the navigation actions. withPrices adds the four price
     * fields, so the priced and unpriced paths can both be checked. Of the two stops, only the
     * first has a reachTime, and each uses a different id key.
     */
    private static WritableMap order(boolean withPrices) {
        WritableMap p = Arguments.createMap();
        p.putString("token", "tok-driver-7");
        p.putInt("id", 1001);
        p.putInt("carId", 5);
        p.putInt("tripStatus", 3);
        p.putString("from", "深圳北站");
        p.putString("fromGis", "114.029,22.609");
        p.putString("to", "机场");
        p.putString("toGis", "113.81,22.63");
        p.putString("name", "张三");
        p.putString("nickname", "zs");
        p.putString("orderNo", "NO77");
        p.putString("tel", "13800000000");
        if (withPrices) {
            p.putDouble("totalPrice", 120.5);
            p.putDouble("driverRoyalty", 10);
            p.putDouble("fixedAmount", 20);
            p.putDouble("driverProfit", 90.5);
        }
        WritableArray stops = Arguments.createArray();
        stops.pushMap(stop("stopId", 12, "A", "10:00"));
        stops.pushMap(stop("id", 13, "B", null));
        p.putArray("stops", stops);
        return p;
    }

    @Before
    public void setUp() {
        // Both the log and the queue outlive a single test, so stale events or results from an
        // earlier test would break the event counts and the isEmpty check.
        ShadowLog.clear();
        AMapConstants.myBlockingQueue.clear();
    }

    @Test
    public void secondScreenMountsSecondWithLaunchOptions() {
        SecondActivity activity = second("Cost", "77,22.6,114.03");
        // The root view is read as the first child of the content frame. Its module name must be
        // Second, and its app properties must carry SCREEN and DATA unchanged.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Second", root.getJSModuleName());
        assertEquals("Cost", root.getAppProperties().getString("SCREEN"));
        assertEquals("77,22.6,114.03", root.getAppProperties().getString("DATA"));
    }

    @Test
    public void actionsOpenTheirScreensWithTheEntity() {
        SecondActivity from = second("Home", "");
        ShadowActivity shadow = shadowOf(from);
        // The started intents are read from the Home screen's shadow, so the module must launch
        // its screens from that activity.
        AMapActivityModule m = module(AMapActivityModule.class);

        m.actionToOrderDetail(order(true));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        OrderDetailEntity e = (OrderDetailEntity) intent.getSerializableExtra("params");
        assertEquals(1001, e.getId());
        assertEquals("张三", e.getName());
        assertEquals(120.5, e.getTotalPrice(), 0);
        assertEquals(10, e.getDriverRoyalty(), 0);
        assertEquals(20, e.getFixedAmount(), 0);
        assertEquals(90.5, e.getDriverProfit(), 0);
        // Stop 12 used the stopId key and stop 13 the id key. Both must come out as string ids,
        // and only the first keeps a reachTime.
        assertEquals("12", e.getViaList().get(0).getId());
        assertEquals("10:00", e.getViaList().get(0).getReachTime());
        assertEquals("13", e.getViaList().get(1).getId());
        assertNull(e.getViaList().get(1).getReachTime());

        // Prices are optional: without them the entity keeps none.
        m.actionToOrderDetail(order(false));
        e = (OrderDetailEntity) shadow.getNextStartedActivity().getSerializableExtra("params");
        assertNull(e.getTotalPrice());
        assertNull(e.getDriverProfit());

        // charterPassengerNumber is added only for navigation. actionToMapNavi must carry it,
        // along with tripStatus 3, into the entity that DuringTaskActivity receives.
        WritableMap navi = order(false);
        navi.putInt("charterPassengerNumber", 4);
        m.actionToMapNavi(navi);
        intent = shadow.getNextStartedActivity();
        assertEquals(DuringTaskActivity.class.getName(), intent.getComponent().getClassName());
        e = (OrderDetailEntity) intent.getSerializableExtra("params");
        assertEquals(4, e.getCharterPassengerNumber());
        assertEquals(3, e.getTripStatus());
        assertEquals("B", e.getViaList().get(1).getName());

        WritableMap map = order(false);
        map.putInt("type", 1);
        // actionToMapDetail builds a MapDetailEntity instead, keeping type 1, the destination gis
        // and both stops.
        m.actionToMapDetail(map);
        intent = shadow.getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), intent.getComponent().getClassName());
        MapDetailEntity d = (MapDetailEntity) intent.getSerializableExtra("params");
        assertEquals(1, d.getType());
        assertEquals("113.81,22.63", d.getToGis());
        assertEquals(2, d.getViaList().size());
    }

    @Test
    public void startActivityForResultCallsBackWithTheScreensResult() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dordavik.manager");
        // Gives the installed package a signature before MainActivity is built, as StartupTest
        // does in its @Before method.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMapActivityModule m = module(AMapActivityModule.class);

        // MainActivity's own requests (here the battery one) hand nothing on.
        ShadowActivity.IntentForResult own = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_IGNORE_BATTERY_CODE, own.requestCode);
        shadowOf(main).receiveResult(own.intent, Activity.RESULT_OK, null);
        // Completing MainActivity's own request must leave myBlockingQueue empty, so only requests
        // the module starts feed results back.
        assertTrue(AMapConstants.myBlockingQueue.isEmpty());

        // Runs twice: once with a result extra, and once with no data intent, which must come back
        // as an empty string.
        for (String result : new String[]{"paid", ""}) {
            List<Object> got = new ArrayList<>();
            // The call runs on its own thread, as it would from the JS thread, so the test thread
            // stays free to deliver the result while the call waits for it.
            Thread js = new Thread(() -> m.startActivityForResult(MapDetailActivity.class.getName(), 7,
                    args -> got.add(args[0]), args -> got.add("error")));
            js.start();
            ShadowActivity.IntentForResult opened = null;
            // Polls for up to 200 times 10 ms, about two seconds, for the request to appear on
            // MainActivity. If it never appears, opened stays null and the next line fails with a
            // NullPointerException.
            for (int i = 0; i < 200 && opened == null; i++) {
                Thread.sleep(10);
                opened = shadowOf(main).getNextStartedActivityForResult();
            }
            assertEquals(7, opened.requestCode);
            assertEquals(MapDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
            // A screen closed without a result (back) reports "".
            shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK,
                    result.isEmpty() ? null : new Intent().putExtra("result", result));
            // join waits at most two seconds. got must then hold exactly one value, so a callback
            // that fired twice, or not at all, fails the test.
            js.join(2000);
            assertEquals(List.of(result), got);
        }

        // An unknown class name must pass that name to the error callback and then throw
        // JSApplicationIllegalArgumentException. The success callback must never run.
        List<Object> errors = new ArrayList<>();
        try {
            m.startActivityForResult("com.dordavik.manager.NoSuchActivity", 8, args -> fail(), args -> errors.add(args[0]));
            fail();
        } catch (JSApplicationIllegalArgumentException expected) {
            assertEquals(List.of("com.dordavik.manager.NoSuchActivity"), errors);
        }
    }

    @Test
    public void closeAndDuringTaskIsRun() {
        Context app = RuntimeEnvironment.getApplication();
        // The API server is started and reset before any screen is built, so the modules see it in
        // a known state.
        ApiServer.start();
        ApiServer.reset();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SecondActivity cost = second("Cost", "1,0,0");
        AMapActivityModule m = module(AMapActivityModule.class);

        m.closeLauncherActivity();
        // closeLauncherActivity must finish the LaunchActivity built above, even though other
        // screens were opened after it.
        assertTrue(launch.isFinishing());

        m.actionToMapNavi(order(false));
        Intent navi = shadowOf(cost).getNextStartedActivity();
        // Replays the navigation intent the Cost screen started, so that a real DuringTaskActivity
        // exists.
        DuringTaskActivity task = Robolectric.buildActivity(DuringTaskActivity.class, navi).setup().get();
        List<Object> running = new ArrayList<>();
        // The first call returns false while the task list is empty, even though
        // DuringTaskActivity exists. It returns true once ActivityManager reports
        // DuringTaskActivity as the top activity, so the answer follows the task list.
        m.DuringTaskIsRun(running::add);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, DuringTaskActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(top));
        m.DuringTaskIsRun(running::add);
        assertEquals(List.of(false, true), running);

        // closeTwoActivity must finish both the task screen and the Cost screen and log exactly
        // one event. The trailing space is part of the expected message.
        m.closeTwoActivity();
        assertTrue(task.isFinishing());
        assertTrue(cost.isFinishing());
        assertEquals(List.of("home_list_refresh "), events());
        task = Robolectric.buildActivity(DuringTaskActivity.class, navi).setup().get();
        // Between this check and the one below, closeDuringActivity and closeSecondActivity must
        // add exactly one more event in total.
        m.closeDuringActivity();
        assertTrue(task.isFinishing());

        cost = second("Cost", "1,0,0");
        m.closeSecondActivity();
        assertTrue(cost.isFinishing());
        assertEquals(2, events().size());

        SecondActivity home = second("Home", "");
        // back must finish the Home screen, which is the current one.
        m.back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void baseToolsGettersAndConstants() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        BaseToolsModule m = module(BaseToolsModule.class);

        // apiLevel 35 depends on the SDK Robolectric runs the test under. instanceId is only
        // checked for length 36, the length of a hyphenated UUID string.
        Map<String, Object> c = m.getConstants();
        assertEquals("1.0.0", c.get("appVersion"));
        assertEquals(1, c.get("buildNumber"));
        assertEquals("司机端", c.get("appName"));
        assertEquals("com.dordavik.manager", c.get("bundleId"));
        assertEquals(35, c.get("apiLevel"));
        assertEquals(36, ((String) c.get("instanceId")).length());

        List<Object> got = new ArrayList<>();
        m.getVersionName(got::add);
        m.getPackageName(got::add);
        m.getAppName(got::add);
        m.getIpAddress(got::add);
        // Each getter must call its callback synchronously with one value, so the four results
        // appear in call order.
        assertEquals(List.of("1.0.0", "com.dordavik.manager", "司机端", "192.168.1.23"), got);

        m.show("已接单");
        // The main looper is idled before the toast is read, so a toast that is posted rather than
        // shown at once is also seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已接单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioVolumes() {
        AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        AudioModule m = module(AudioModule.class);
        List<Object> got = new ArrayList<>();
        m.setVolume(4);
        m.getVolume(args -> got.add(args[0]));
        m.getMaxVolume(args -> got.add(args[0]));
        // getVolume must read back the 4 just set. getMaxVolume must equal the maximum that
        // AudioManager reports for the music stream.
        assertEquals(List.of(4, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), got);
    }

    @Test
    public void rnTestShowsTheToastJsAsksFor() {
        RNTest m = module(RNTest.class);
        // The duration is passed as the LONG value from the module's own constants, as JS would
        // pass it, and must map to Toast.LENGTH_LONG.
        m.show("你好", (Integer) m.getConstants().get("LONG"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void geolocationReportsPausesAndResumes() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled, the module is looked up so that it exists before its static start and
        // stop are called.
        module(AMapGeolocationModule.class);
        AMapGeolocationModule.start();
        move(lm, 22.61);
        // While started, each simulated fix must log one AMapGeolocation event that carries its
        // latitude and longitude.
        assertEquals(1, events().size());
        assertTrue(events().get(0), events().get(0).startsWith("AMapGeolocation {latitude=22.61, longitude=114.03"));

        AMapGeolocationModule.stop();
        // After stop, a further fix adds no event, but the 22.62 fix still becomes the device's
        // latest location.
        move(lm, 22.62);
        assertEquals(1, events().size());

        // Resumed, it reports where the device is now, then follows it again.
        AMapGeolocationModule.start();
        // Idling lets the restart report the 22.62 fix before the 22.63 move adds its own event,
        // giving three events in all.
        shadowOf(Looper.getMainLooper()).idle();
        move(lm, 22.63);
        assertEquals(3, events().size());
        assertTrue(events().get(1), events().get(1).contains("latitude=22.62"));
        assertTrue(events().get(2), events().get(2).contains("latitude=22.63"));
    }

    /**
     * Feeds one GPS fix at the given latitude and a fixed longitude of 114.03, stamped with the
     * current time. It then idles the main looper so listeners run before the test reads the log.
     */
    private static void move(LocationManager lm, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(114.03);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
