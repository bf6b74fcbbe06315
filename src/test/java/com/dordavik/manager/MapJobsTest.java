/*
 * Checks the map screens and the React Native map modules under Robolectric. Map state is read
 * through the AMap of each screen's MapView. Module results are read back as the latest log line
 * under the RNEvent tag. Work is posted to the main looper, so each test idles it after acting
 * before checking. There is no shared setup, and each test builds the screens or modules it needs.
 */
package com.dordavik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.dordavik.manager.entity.MapDetailEntity;
import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.dordavik.manager.geo.DistanceTools;
import com.dordavik.manager.geo.GeoCallBack;
import com.dordavik.manager.myreact.distance.AMapDistanceModule;
import com.dordavik.manager.myreact.poisearch.AMapPlaceSearchModule;
import com.dordavik.manager.order.DuringTaskActivity;
import com.dordavik.manager.order.MapDetailActivity;
import com.dordavik.manager.order.ReceiveOrderActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Runs every main-looper task already due, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /**
     * Titles come in getMapScreenMarkers order, so tests check them with containsAll.
     */
    private static List<String> titles(AMap aMap) {
        List<String> titles = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * Returns the newest RNEvent log message. With nothing logged, get(-1) throws.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RNEvent");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Modules are looked up in the current React context of the application's React Native host.
     */
    private static ReactContext react() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * The order's gis strings put longitude first and latitude second. "113.3245,23.1064" ends up
     * as LatLng(23.1064, 113.3245), as the assertions below show. The two stops keep their list
     * order.
     */
    private static MapDetailActivity openMapDetail(int type) {
        MapDetailEntity order = new MapDetailEntity();
        order.setType(type);
        order.setFrom("广州塔");
        order.setFromGis("113.3245,23.1064");
        order.setTo("海珠湿地");
        order.setToGis("113.3520,23.0663");
        ArrayList<ViaEntity> stops = new ArrayList<>();
        for (String[] s : new String[][]{{"中大", "113.2986,23.0965"}, {"会展", "113.3655,23.1022"}}) {
            ViaEntity via = new ViaEntity();
            via.setName(s[0]);
            via.setGis(s[1]);
            stops.add(via);
        }
        order.setViaList(stops);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class).putExtra("params", order);
        return Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
    }

    // The info window shown for the start marker: the map view's child.
    private static void tapInfoWindow(Activity activity) {
        MapView mapView = activity.findViewById(R.id.map);
        assertEquals(1, mapView.getChildCount());
        mapView.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void mapDetailType1TapDrawsRouteThroughStopsOtherTypesDoNot() {
        MapDetailActivity detail = openMapDetail(1);
        idle();
        AMap aMap = map(detail);
        Marker start = aMap.getMapScreenMarkers().get(0);
        assertEquals("广州塔", start.getTitle());
        assertEquals(new LatLng(23.1064, 113.3245), start.getPosition());
        assertTrue(start.isInfoWindowShown());
        assertEquals(new LatLng(23.1064, 113.3245), aMap.getCameraPosition().target);

        tapInfoWindow(detail);
        assertFalse(start.isVisible());
        assertEquals(1, aMap.getPolylines().size());
        List<LatLng> expected = new ArrayList<>();
        expected.add(new LatLng(23.1064, 113.3245));
        expected.add(new LatLng(23.0965, 113.2986));
        expected.add(new LatLng(23.1022, 113.3655));
        expected.add(new LatLng(23.0663, 113.3520));
        assertEquals(expected, aMap.getPolylines().get(0).getPoints());
        assertTrue(titles(aMap).containsAll(Arrays.asList("广州塔", "中大", "会展", "海珠湿地")));
        // Camera fits the start and end box.
        CameraPosition camera = aMap.getCameraPosition();
        assertEquals((23.1064 + 23.0663) / 2, camera.target.latitude, 1e-9);
        assertEquals((113.3245 + 113.3520) / 2, camera.target.longitude, 1e-9);

        MapDetailActivity other = openMapDetail(2);
        idle();
        tapInfoWindow(other);
        assertTrue(map(other).getPolylines().isEmpty());
        assertEquals(1, map(other).getMapScreenMarkers().size());
        assertTrue(map(other).getMapScreenMarkers().get(0).isVisible());
    }

    @Test
    public void receiveOrderAcceptFitsCameraRejectOpensNavigationWithTheTask() {
        ReceiveOrderActivity receive = Robolectric.buildActivity(ReceiveOrderActivity.class).setup().get();
        idle();
        AMap aMap = map(receive);
        assertEquals(new LatLng(23.095608, 113.320745), aMap.getMapScreenMarkers().get(0).getPosition());
        float zoomBefore = aMap.getCameraPosition().zoom;

        receive.findViewById(R.id.receive_order).performClick();
        idle();
        CameraPosition camera = aMap.getCameraPosition();
        assertEquals((23.095608 + 23.067643) / 2, camera.target.latitude, 1e-9);
        assertEquals((113.320745 + 113.332289) / 2, camera.target.longitude, 1e-9);
        assertTrue(camera.zoom < zoomBefore);

        receive.findViewById(R.id.reject_order).performClick();
        Intent next = shadowOf(receive).getNextStartedActivity();
        assertEquals(DuringTaskActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailEntity task = (OrderDetailEntity) next.getSerializableExtra("params");
        // Task coordinates are given as longitude,latitude.
        assertEquals("113.320745,23.095608", task.getFromGis());
        assertEquals("113.332289,23.067643", task.getToGis());
        assertEquals(1, task.getViaList().size());
        assertEquals("113.332289,23.085413", task.getViaList().get(0).getGis());
        assertEquals("13800138000", task.getTel());
        assertEquals(3, task.getTripStatus());
        // The started intent builds the navigation screen as it is, and that screen opens at the
        // pickup step.
        Activity navi = Robolectric.buildActivity(DuringTaskActivity.class, next).setup().get();
        assertEquals("去接乘客", ((TextView) navi.findViewById(R.id.page_name)).getText().toString());
    }

    @Test
    public void receiveOrderScreenClosedBeforeAFixStopsLocating() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ActivityController<ReceiveOrderActivity> receive = Robolectric.buildActivity(ReceiveOrderActivity.class).setup();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        receive.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Takes the first key= followed by digits and dots, for example distance=1111.95 gives
     * 1111.95. The event text is the failure message when the key is absent.
     */
    private static double number(String text, String key) {
        Matcher m = Pattern.compile(key + "=([0-9.]+)").matcher(text);
        assertTrue(text, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void amapDistanceEmitsDistanceAndDurationOrNullWhenACoordinateIsMissing() {
        AMapDistanceModule module = react().getNativeModule(AMapDistanceModule.class);
        WritableMap query = Arguments.createMap();
        query.putDouble("fromLat", 23.10);
        query.putDouble("fromLng", 113.30);
        query.putDouble("toLat", 23.11);
        query.putDouble("toLng", 113.30);
        module.calcDriveDistance(query);
        idle();
        String event = lastEvent();
        assertTrue(event, event.startsWith("AMapDistance "));
        // 0.01 degree of latitude is 1112 m; at 30 km/h that takes 133 s.
        assertEquals(1111.95, number(event, "distance"), 0.1);
        assertEquals(133.4, number(event, "duration"), 0.1);

        WritableMap missing = Arguments.createMap();
        missing.putDouble("fromLat", 23.10);
        missing.putDouble("fromLng", 113.30);
        missing.putDouble("toLat", 23.11);
        module.calcDriveDistance(missing);
        idle();
        assertEquals("AMapDistance null", lastEvent());
    }

    @Test
    public void amapPlaceSearchEmitsMatchingPoisPagedAndEmptyWhenNothingMatches() throws Exception {
        AMapPlaceSearchModule module = react().getNativeModule(AMapPlaceSearchModule.class);
        // Called reflectively, as React Native calls a @ReactMethod.
        Method search = AMapPlaceSearchModule.class.getDeclaredMethod("doSearchQuery", String.class, String.class, int.class, int.class);
        search.setAccessible(true);

        search.invoke(module, "广州", "广州市", 1, 4);
        idle();
        String page1 = lastEvent();
        assertEquals(4, page1.split("title=").length - 1);
        assertTrue(page1, page1.contains("title=广州塔") && page1.contains("gis=113.32452,23.106387"));

        search.invoke(module, "广州", "广州市", 2, 4);
        idle();
        String page2 = lastEvent();
        // Page 2 at size 4 holds the remaining two matches, so this keyword in this city has six
        // in all.
        assertEquals(2, page2.split("title=").length - 1);
        assertFalse(page2.contains("title=广州塔"));

        search.invoke(module, "站", "深圳", 1, 10);
        idle();
        // The city limits results: the same kind of keyword in the other city matches one place.
        assertEquals(1, lastEvent().split("title=").length - 1);
        assertTrue(lastEvent().contains("title=深圳北站"));

        search.invoke(module, "故宫", "广州市", 1, 10);
        idle();
        // With no match, the event carries an empty list.
        assertEquals("AMapPlaceSearch []", lastEvent());
    }

    @Test
    public void distanceToolsGivesKilometreText() {
        final String[] text = new String[1];
        DistanceTools.getDistance(RuntimeEnvironment.getApplication(), new LatLonPoint(23.0, 113.3),
                new LatLonPoint(24.0, 113.3), new GeoCallBack() {
                    @Override
                    public void geoSuccess(String result) {
                        text[0] = result;
                    }

                    @Override
                    public void geoFail(String errorMsg) {
                        text[0] = "fail " + errorMsg;
                    }
                });
        assertEquals(null, text[0]);
        idle();
        assertNotNull(text[0]);
        // One degree of latitude is 111.195 km.
        assertEquals(111.195, Double.parseDouble(text[0]), 0.001);
    }
}
