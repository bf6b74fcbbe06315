/*
 * Runs DuringTaskActivity under Robolectric against ApiServer. The computation scheduler is
 * swapped for a TestScheduler, so position samples and batch uploads happen only when a test moves
 * the clock. IO work runs immediately. Each test opens screens through open, which keeps their
 * controllers for tearDown. Positions come from the LocationManager shadow's last known location,
 * set by fix. slide fakes a drag on the handle, and pump or step drive the main looper until a
 * condition holds. calls shrinks the request log to path plus status or stop id, so a whole flow
 * can be compared as one list. Holding the ApiServer class lock keeps an upload unanswered, which
 * opens a window while it is in flight.
 */
package com.dordavik.manager;

import static com.dordavik.manager.TestOrders.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordavik.manager.constants.MessageEvent;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.order.DuringTaskActivity;
import com.dordavik.manager.order.OrderDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haohaohu.cachemanage.CacheUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** The navigation screen (DuringTaskActivity) against the API server stand-in, positions from the location shadow. */
@RunWith(RobolectricTestRunner.class)
public class DuringTaskTest {
    /**
     * Time on this scheduler moves only through advanceTimeBy or triggerActions. Because setUp
     * installs it for every computation scheduler, the screen's periodic sampling and batching
     * never fire on their own.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Holds every controller built by open, so tearDown can destroy each one. A test that destroys
     * a screen itself removes it from this list first.
     */
    private final List<ActivityController<DuringTaskActivity>> opened = new ArrayList<>();
    private LocationManager lm;

    @Before
    public void setUp() {
        // reset runs before every test, and the exact request list asserted at the end of the
        // status flow depends on that.
        ApiServer.start();
        ApiServer.reset();
        // Both hooks ignore the scheduler passed in. tearDown's RxJavaHooks.reset removes them
        // again, so no later test inherits the frozen clock.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Empties the currentCoordinate and currentWaitCoordinate keys, so samples cached by one
        // test are not uploaded in the next.
        CacheUtil.clearAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
        lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every test starts with this fix. The no-fix test clears it before opening its screen.
        fix(23.1065, 113.3245);
    }

    @After
    public void tearDown() {
        // Each opened screen is taken through pause, stop and destroy, so none keeps running or
        // listening into the next test.
        for (ActivityController<DuringTaskActivity> c : opened) {
            c.pause().stop().destroy();
        }
        RxJavaHooks.reset();
    }

    @Test
    public void statusFlowFromPickupToCostScreen() {
        DuringTaskActivity a = open(1001, 3);
        // triggerActions runs only what is due at the current clock time, here time 0, without
        // moving the clock.
        clock.triggerActions(); // first position sample
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("去接乘客", text(a, R.id.page_name));
        slideUntil(a, "乘客已上车");
        assertEquals("等待中", text(a, R.id.page_name));
        // Moves the main looper's clock by 2 s. The wait timer on screen then reads 2 seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("等待 2sec", text(a, R.id.wait_time_text));
        slideUntil(a, "到达第一个途经点");
        assertEquals("行程中", text(a, R.id.page_name));
        assertEquals("1460米", text(a, R.id.distance_text)); // each leg is planned to its own stop
        slideUntil(a, "到达第二个途经点");
        slideUntil(a, "到达目的地");
        assertEquals("31903米", text(a, R.id.distance_text));
        // The slide at the destination starts the cost screen instead of changing the handle text.
        slide(a);
        Intent cost = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), cost.getComponent().getClassName());
        assertEquals("Cost", cost.getStringExtra("SCREEN"));
        // DATA is the order id, then the latitude and longitude of the fix set in setUp.
        assertEquals("1001,23.1065,113.3245", cost.getStringExtra("DATA"));
        // Five slides give four status or stop requests. Only one location batch appears, and it
        // comes before the first status change.
        assertEquals(Arrays.asList("/api/order/detail/1001", "/api/order/locations", "/api/order/status status=4",
                "/api/order/status status=5", "/api/order/stop stopId=501", "/api/order/stop stopId=502"), calls());
        assertEquals(5, order(1001).get("tripStatus").getAsInt());
    }

    @Test
    public void batchResendsCachedSamplesAndShowsDriverPrice() {
        // A sample cached under currentCoordinate before the screen opens must go out in the first
        // batch.
        JsonArray cached = new JsonArray(); // left by an earlier run of the screen
        JsonObject sample = new JsonObject();
        sample.addProperty("lat", "23.1240");
        sample.addProperty("lng", "113.2970");
        sample.addProperty("date", "1");
        cached.add(sample);
        CacheUtil.put("currentCoordinate", cached);
        DuringTaskActivity a = open(1003, 5);
        clock.advanceTimeBy(15, TimeUnit.SECONDS); // samples at 0 s and 10 s, batch at 15 s
        pump(() -> text(a, R.id.price_text).endsWith("元") && !text(a, R.id.price_text).startsWith("--"));
        List<String> requests = ApiServer.requests();
        String batch = requests.get(requests.size() - 1);
        assertTrue(batch.startsWith("POST /api/order/locations "));
        // The logged line is method, path and then the body. The body is parsed from its first
        // brace, and its pos field is itself a JSON string, so it is parsed a second time.
        JsonObject body = JsonParser.parseString(batch.substring(batch.indexOf('{'))).getAsJsonObject();
        JsonArray pos = JsonParser.parseString(body.get("pos").getAsString()).getAsJsonArray();
        // Three positions: the cached one plus the samples taken at 0 s and 10 s.
        assertEquals(3, pos.size());
        assertEquals("23.1240", pos.get(0).getAsJsonObject().get("lat").getAsString());
        assertEquals(5, body.get("status").getAsInt());
        double total = order(1003).get("totalPrice").getAsDouble();
        assertTrue(total > 14);
        // The screen shows 0.8 of the server's totalPrice, rounded to cents. For a total of 15.00,
        // 15 × 0.8 × 100 = 1200, which rounds and divides back to 12.00 with the currency suffix.
        assertEquals(String.format("%.2f元", Math.round(total * 0.8 * 100) / 100.0), text(a, R.id.price_text));
        // After the batch is answered the coordinate cache is left empty, not removed.
        assertEquals(0, CacheUtil.get("currentCoordinate", JsonArray.class).size());
    }

    @Test
    public void sampleTakenDuringAnUploadIsCachedAsWaitingUntilMerged() {
        DuringTaskActivity a = open(1003, 5);
        synchronized (ApiServer.class) { // the server answers nothing while this is held
            clock.advanceTimeBy(15, TimeUnit.SECONDS); // samples at 0 s and 10 s, batch sent at 15 s
            shadowOf(Looper.getMainLooper()).idle();
            clock.advanceTimeBy(5, TimeUnit.SECONDS); // a sample while the batch is on its way
            shadowOf(Looper.getMainLooper()).idle();
            // The sample at 20 s is the only one waiting. The batch sent at 15 s still has no
            // answer.
            assertEquals(1, CacheUtil.get("currentWaitCoordinate", JsonArray.class).size());
        }
        pump(() -> text(a, R.id.price_text).matches("[0-9.]+元")); // the batch answered
        clock.advanceTimeBy(10, TimeUnit.SECONDS); // the next sample merges the waiting one
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries: the waiting sample from 20 s and the new one from 30 s.
        assertEquals(2, CacheUtil.get("currentCoordinate", JsonArray.class).size());
        assertEquals(0, CacheUtil.get("currentWaitCoordinate", JsonArray.class).size());
    }

    @Test
    public void sampleTakenWhileASlideUploadsIsKept() {
        DuringTaskActivity a = open(1001, 3);
        clock.triggerActions(); // a sample is pending, so the slide uploads it first
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (ApiServer.class) {
            slide(a);
            clock.advanceTimeBy(10, TimeUnit.SECONDS); // a sample while that batch is on its way
            shadowOf(Looper.getMainLooper()).idle();
        }
        pump(() -> "乘客已上车".equals(text(a, R.id.handle_succ)));
        assertEquals(1, CacheUtil.get("currentWaitCoordinate", JsonArray.class).size());
    }

    @Test
    public void cancelledOrderClosesTheScreen() {
        // With accessStatus 3 on the server, the screen closes itself as soon as its order is
        // loaded and shows the cancel toast.
        order(1002).addProperty("accessStatus", 3);
        DuringTaskActivity cancelled = open(1002, 3);
        pump(cancelled::isFinishing);
        assertTrue(ShadowToast.showedToast("乘客已取消订单"));

        // A screen closed earlier no longer hears the push.
        opened.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(cancelled));
        DuringTaskActivity a = open(1001, 3);
        // A cancel push carrying another order's id leaves this screen open. Only the matching id
        // closes it.
        EventBus.getDefault().post(new MessageEvent("取消", "1002"));
        assertFalse(a.isFinishing());
        EventBus.getDefault().post(new MessageEvent("取消", "1001"));
        assertTrue(a.isFinishing());
        assertEquals("乘客已经取消订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideBeforeFirstFixDoesNotLockLaterSlides() {
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        DuringTaskActivity a = open(1001, 3);
        slide(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请等待定位成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS); // the fix comes late: two retries refused
        // With no fix no route has been planned, so the distance stays empty.
        assertEquals("", text(a, R.id.distance_text));
        fix(23.1065, 113.3245);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the screen plans again every 3 s
        assertTrue(text(a, R.id.distance_text).matches("\\d+米"));
        slideUntil(a, "乘客已上车");
        // The refused slides must not leave the submission marked busy. Otherwise this slide would
        // get the duplicate-click toast.
        assertFalse(ShadowToast.showedToast("提交中，请不要重复点击"));

        // The same at a stop.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The same check on a screen opened at trip status 5, where the slide marks arrival.
        DuringTaskActivity atStop = open(1003, 5);
        slide(atStop);
        assertEquals("请等待定位成功", ShadowToast.getTextOfLatestToast());
        fix(23.1240, 113.2970);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        slideUntil(atStop, "到达目的地");
    }

    @Test
    public void secondSlideWhileStatusRequestRunsIsRefused() {
        // A second slide while the status request is in flight must be refused, and only one
        // status request may reach the server.
        DuringTaskActivity a = open(1001, 3);
        clock.triggerActions(); // a sample is pending, so the slide uploads it first
        shadowOf(Looper.getMainLooper()).idle();
        slide(a);
        // One main-thread task at a time, until the upload's answer has sent the status request.
        step(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), true);
        slide(a); // the status request is still on its way
        pump(() -> "乘客已上车".equals(text(a, R.id.handle_succ)));
        assertTrue(ShadowToast.showedToast("提交中，请不要重复点击"));
        assertEquals(1, calls().stream().filter(c -> c.startsWith("/api/order/status")).count());
    }

    @Test
    public void contactDetailAndBack() {
        DuringTaskActivity a = open(1003, 5);
        assertEquals("-- 元", text(a, R.id.price_text));
        a.findViewById(R.id.cum_call).performClick();
        assertEquals("13700137003", text(a, R.id.modal_content));
        a.findViewById(R.id.modal_ok).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.modal).getVisibility());
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700137003", dial.getDataString());
        a.findViewById(R.id.detail_button).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the same params entity, still at trip status 5.
        assertEquals(5, ((OrderDetailEntity) detail.getSerializableExtra("params")).getTripStatus());
        a.findViewById(R.id.go_back_button).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * setup takes the activity through create, start and resume. The controller is recorded in
     * opened before the looper is idled.
     */
    private DuringTaskActivity open(int id, int tripStatus) {
        // The extras AMapActivityModule.actionToMapNavi puts: the order from JS as "params".
        OrderDetailEntity e = TestOrders.params(id, "tok-driver-7", tripStatus);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuringTaskActivity.class).putExtra("params", e);
        ActivityController<DuringTaskActivity> c = Robolectric.buildActivity(DuringTaskActivity.class, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle(); // route planned, navigation started, first fix
        return c.get();
    }

    /**
     * The screen reads this as the GPS last known location on its next sample or plan.
     */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Sends a press at x 0, then a move to x 5000 10 ms later, with no ACTION_UP. The handle gets
     * the whole drag in one move.
     */
    private static void slide(Activity a) {
        TextView handle = a.findViewById(R.id.handle_image);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 0, 0));
    }

    private static void slideUntil(Activity a, String handleText) {
        slide(a);
        // pump returns quietly when it times out, so the next line asserts the text.
        pump(() -> handleText.equals(text(a, R.id.handle_succ)));
        assertEquals(handleText, text(a, R.id.handle_succ));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fully idles the main looper each round until done holds or about 3 s of wall time pass.
     */
    private static void pump(BooleanSupplier done) {
        step(done, false);
    }

    /**
     * In each round the loop either idles the main looper fully or runs a single queued task, then
     * checks done. The sleep gives the server's threads time to answer. Shorter sleeps in
     * single-task mode let the test act between main-thread tasks.
     */
    private static void step(BooleanSupplier done, boolean oneTask) {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            if (!oneTask) {
                main.idle();
            } else if (!main.isIdle()) {
                main.runOneTask();
            }
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(oneTask ? 1 : 20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The requests as "path" plus the status or stop they set. */
    private static List<String> calls() {
        List<String> out = new ArrayList<>();
        for (String r : ApiServer.requests()) {
            String[] p = r.split(" ", 3);
            Matcher m = Pattern.compile("(status|stopId)=\\d+").matcher(p[2]);
            out.add(p[1] + (m.find() ? " " + m.group() : ""));
        }
        return out;
    }
}
