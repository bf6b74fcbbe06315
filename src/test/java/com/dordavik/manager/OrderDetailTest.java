/*
 * Tests OrderDetailActivity against ApiServer and checks the server's own rules through direct
 * OkHttp3Util calls. Screens open with a params entity from TestOrders.params plus a token, then
 * load the order asynchronously. waitFor polls the main looper until a condition holds and fails
 * the test if it never does. Tests pick a state by editing order(id) fields before opening.
 * Positions come from the LocationManager's last known location through fixAt. requested scans the
 * server's request log. setUp resets the server before every test.
 */
package com.dordavik.manager;

import static com.dordavik.manager.TestOrders.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.net.DataReceiveCallBack;
import com.dordavik.manager.net.NetApi;
import com.dordavik.manager.net.OkHttp3Util;
import com.dordavik.manager.order.DuringTaskActivity;
import com.dordavik.manager.order.OrderDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * The server accepts this token; the string "stale" is refused in the tests below.
     */
    private static final String TOKEN = "tok-driver-7";

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms, so about 5 s. A final idle
     * and assert make a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void fixAt(double lat, double lng) {
        fixAt(lat, lng, false);
    }

    /**
     * The time is set to now, and the mock flag lets a test offer a position the location client
     * will refuse.
     */
    private static void fixAt(double lat, double lng, boolean mock) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setMock(mock);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Opens the screen with the extras AMapActivityModule.actionToOrderDetail puts in, from the order's list data. */
    private static OrderDetailActivity open(int id, String token) {
        OrderDetailEntity e = TestOrders.params(id, token, order(id).get("tripStatus").getAsInt());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("params", e);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(OrderDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Loaded: the use time only comes from the server. */
    private static OrderDetailActivity openLoaded(int id) throws InterruptedException {
        OrderDetailActivity a = open(id, TOKEN);
        waitFor(() -> !text(a, R.id.detail_datetime).isEmpty());
        return a;
    }

    /**
     * Idles after the click so the dialog, toast or intent it causes can be checked at once.
     */
    private static void click(OrderDetailActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the start of each "method path body" log line, so a prefix such as "POST" matches
     * any POST.
     */
    private static boolean requested(String prefix) {
        for (String r : ApiServer.requests()) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsTheFetchedOrderForEachTripStatus() throws InterruptedException {
        order(1001).addProperty("driverProfit", 50.0);
        for (int s = 1; s <= 6; s++) {
            order(1001).addProperty("tripStatus", s);
            order(1001).addProperty("payStatus", s == 6 ? 3 : 2);
            OrderDetailActivity a = openLoaded(1001);
            assertEquals("订单详情", text(a, R.id.page_name));
            assertEquals("订单号：DD202612120001", text(a, R.id.detail_order_no));
            assertEquals("李先生", text(a, R.id.detail_tel));
            assertEquals("即时", text(a, R.id.detail_order_type));
            assertEquals(s == 6 ? "已支付" : "未支付", text(a, R.id.detail_pay_status));
            assertEquals(s <= 2 ? View.VISIBLE : View.GONE, shown(a, R.id.handling_button_list));
            assertEquals(s == 6 ? View.VISIBLE : View.GONE, shown(a, R.id.finish_button_list));
            assertEquals(s == 6 ? View.GONE : View.VISIBLE, shown(a, R.id.detail_distance_line));
            assertEquals(s == 6 ? View.VISIBLE : View.GONE, shown(a, R.id.detail_price));
            if (s == 6) {
                assertEquals("50.00", text(a, R.id.detail_price));
            }
        }
    }

    @Test
    public void listsTheAddressesInRouteOrder() throws InterruptedException {
        OrderDetailActivity a = openLoaded(1001);
        LinearLayout list = a.findViewById(R.id.detail_address_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a LinearLayout whose second child holds the place name. Rows run start,
            // stops in order, end.
            names.add(((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("广州塔", "珠江新城", "广州东站", "白云国际机场"), names);
    }

    @Test
    public void showsTheDistanceFromHereToThePickup() throws InterruptedException {
        fixAt(23.1200, 113.3200);
        OrderDetailActivity a;
        // The server answers under its lock, so here the fix comes first; the order's redraw keeps the distance.
        synchronized (ApiServer.class) {
            a = open(1001, TOKEN);
            assertNotEquals("0", text(a, R.id.detail_distance_text));
        }
        waitFor(() -> !text(a, R.id.detail_datetime).isEmpty());
        float[] meters = new float[1];
        Location.distanceBetween(23.1200, 113.3200, 23.106520, 113.324520, meters);
        assertEquals(meters[0] / 1000, Float.parseFloat(text(a, R.id.detail_distance_text)), 0.02);
    }

    @Test
    public void contactDialsThePassenger() throws InterruptedException {
        OrderDetailActivity a = openLoaded(1001);
        click(a, R.id.contact_icon);
        assertEquals(View.VISIBLE, shown(a, R.id.modal));
        assertEquals("13800138001", text(a, R.id.modal_content));
        click(a, R.id.modal_ok);
        assertEquals(View.GONE, shown(a, R.id.modal));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
    }

    @Test
    public void cancelTellsTheServerAndHidesTheButtons() throws InterruptedException {
        // Confirming the cancel posts it for 1002. The server then marks accessStatus 3, and the
        // handling buttons are hidden.
        OrderDetailActivity a = openLoaded(1002);
        click(a, R.id.cancel_button);
        assertEquals("确认取消订单？", text(a, R.id.modal_content));
        click(a, R.id.modal_ok);
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("POST /api/order/cancel orderId=1002"));
        assertEquals(3, order(1002).get("accessStatus").getAsInt());
        assertEquals(View.GONE, shown(a, R.id.handling_button_list));
    }

    @Test
    public void startTaskMovesTheOrderToStatus3AndOpensNavigation() throws InterruptedException {
        order(1001).addProperty("payStatus", 3);
        fixAt(23.1200, 113.3200);
        OrderDetailActivity a = openLoaded(1001);
        // Waits until the distance is no longer "0", a sign the fix was handled, before tapping
        // start.
        waitFor(() -> !text(a, R.id.detail_distance_text).equals("0"));
        click(a, R.id.go_task_button);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DuringTaskActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailEntity e = (OrderDetailEntity) next.getSerializableExtra("params");
        // The navigation entity is moved to status 3 and keeps both stops and the token. The
        // server's order is moved to status 3 too, and this screen finishes.
        assertEquals(3, e.getTripStatus());
        assertEquals(2, e.getViaList().size());
        assertEquals(TOKEN, e.getToken());
        assertEquals(3, order(1001).get("tripStatus").getAsInt());
        assertTrue(requested("POST /api/order/status"));
        assertTrue(a.isFinishing());
        // Navigation's detail button hands this paid order back to the order screen.
        OrderDetailActivity back = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(a, OrderDetailActivity.class).putExtra("params", e)).setup().get();
        assertEquals("已支付", text(back, R.id.detail_pay_status));
    }

    @Test
    public void drawsTheRouteForStatus4And5Only() throws InterruptedException {
        // At the loaded status, 1001 gets markers and no route. Set to status 4, it draws a
        // polyline, and so does 1003 at its own status.
        OrderDetailActivity marker = openLoaded(1001);
        AMap markerMap = ((MapView) marker.findViewById(R.id.map)).getMap();
        assertTrue(markerMap.getPolylines().isEmpty());
        assertFalse(markerMap.getMapScreenMarkers().isEmpty());
        order(1001).addProperty("tripStatus", 4);
        for (int id : new int[]{1001, 1003}) {
            AMap map = ((MapView) openLoaded(id).findViewById(R.id.map)).getMap();
            waitFor(() -> !map.getPolylines().isEmpty());
        }
    }

    @Test
    public void unopenedButtonsSayNotOpenYet() throws InterruptedException {
        OrderDetailActivity a = openLoaded(1004);
        for (int id : new int[]{R.id.complain_button, R.id.custom_service_button, R.id.press_pay_button}) {
            // Clears earlier toasts so a toast from the previous button cannot satisfy the next
            // wait.
            ShadowToast.reset();
            click(a, id);
            waitFor(() -> "尚未开放".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void startTaskRefusesBeforeAFixOrBeforeTheOrderLoaded() throws InterruptedException {
        // A mock position is refused by the location client, so it is no fix.
        fixAt(23.1200, 113.3200, true);
        // With only a mock fix, start task shows the wait-for-fix toast and sends no POST.
        OrderDetailActivity noFix = openLoaded(1001);
        click(noFix, R.id.go_task_button);
        waitFor(() -> "请等待定位成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(requested("POST"));

        // A refused load (wrong token) shows the failure, and start task fetches again instead.
        fixAt(23.1200, 113.3200);
        OrderDetailActivity notLoaded = open(1001, "stale");
        waitFor(() -> "请求失败，联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !text(notLoaded, R.id.detail_distance_text).equals("0"));
        // Clears the log so the detail fetch checked below must come from the start-task tap, not
        // from opening.
        ApiServer.reset();
        notLoaded.findViewById(R.id.go_task_button).performClick();
        assertEquals("请等待数据加载完成", ShadowToast.getTextOfLatestToast());
        waitFor(() -> requested("GET /api/order/detail/1001"));
        assertFalse(requested("POST"));
        assertNull(shadowOf(notLoaded).getNextStartedActivity());
    }

    /**
     * Both callbacks store the raw response, so refusals can be read as JSON too. A null form
     * sends a GET, anything else a POST.
     */
    private static JsonObject call(String url, String token, Map<String, String> form) throws InterruptedException {
        String[] got = new String[1];
        DataReceiveCallBack back = new DataReceiveCallBack() {
            @Override
            public void netSuccess(String response) {
                got[0] = response;
            }

            @Override
            public void netFail(String response) {
                got[0] = response;
            }
        };
        if (form == null) {
            OkHttp3Util.doGet(url, token, back);
        } else {
            OkHttp3Util.doPost(url, token, form, back);
        }
        waitFor(() -> got[0] != null);
        return JsonParser.parseString(got[0]).getAsJsonObject();
    }

    @Test
    public void serverRefusesWrongTokenBackwardStatusAndCancelAfterPickup() throws InterruptedException {
        Map<String, String> back = new HashMap<>();
        back.put("orderId", "1003");
        back.put("status", "4");
        Map<String, String> cancel = new HashMap<>();
        cancel.put("orderId", "1003");
        Map<String, String> stop = new HashMap<>();
        stop.put("stopId", "503");
        stop.put("lnglat", "113.297,23.124");

        assertEquals("登录已失效，请重新登录", call(NetApi.getOrderDetailUrl + 1003, "stale", null).get("retmsg").getAsString());
        assertEquals("订单不存在", call(NetApi.getOrderDetailUrl + 9, TOKEN, null).get("retmsg").getAsString());
        assertEquals(-1, call(NetApi.changeOrderStatus, TOKEN, back).get("retcode").getAsInt());
        assertEquals(-1, call(NetApi.cancelOrder, TOKEN, cancel).get("retcode").getAsInt());
        assertEquals(-1, call(NetApi.changeStopStatus, "stale", stop).get("retcode").getAsInt());
        assertEquals(0, call(NetApi.changeStopStatus, TOKEN, stop).get("retcode").getAsInt());
        assertEquals(-1, call(NetApi.changeStopStatus, TOKEN, stop).get("retcode").getAsInt());
        assertEquals(5, order(1003).get("tripStatus").getAsInt());
        assertEquals(1, order(1003).get("accessStatus").getAsInt());
    }
}
