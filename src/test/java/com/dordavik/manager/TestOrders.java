/*
 * Finds orders in ApiServer.data() by id and converts one into the OrderDetailEntity the app is
 * expected to pass, with the token and tripStatus supplied by the caller.
 */
package com.dordavik.manager;

import com.dordavik.manager.entity.OrderDetailEntity;
import com.dordavik.manager.entity.ViaEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import apiserver.ApiServer;

/** Orders of the API server stand-in, and the "params" entity JS hands the order and navigation screens. */
final class TestOrders {
    private TestOrders() {
    }

    /**
     * Scans the orders array and returns the first entry with a matching id. An unknown id throws
     * IllegalArgumentException rather than returning null.
     */
    static JsonObject order(int id) {
        for (JsonElement e : ApiServer.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no order " + id);
    }

    /** What AMapActivityModule.actionToOrderDetail and actionToMapNavi build from the order's list data. */
    static OrderDetailEntity params(int id, String token, int tripStatus) {
        JsonObject o = order(id);
        OrderDetailEntity e = new OrderDetailEntity();
        e.setToken(token);
        e.setId(id);
        e.setCarId(o.get("carId").getAsInt());
        e.setTripStatus(tripStatus);
        e.setFrom(o.get("from").getAsString());
        e.setFromGis(o.get("fromGis").getAsString());
        e.setTo(o.get("to").getAsString());
        e.setToGis(o.get("toGis").getAsString());
        e.setName(o.get("name").getAsString());
        e.setNickname(o.get("nickname").getAsString());
        e.setOrderNo(o.get("orderNo").getAsString());
        e.setTel(o.get("tel").getAsString());
        // Each stop keeps only its id, name and gis, so expected stops never carry a reachTime.
        // The id is read as a string, whatever its JSON type.
        ArrayList<ViaEntity> stops = new ArrayList<>();
        for (JsonElement s : o.getAsJsonArray("stops")) {
            ViaEntity v = new ViaEntity();
            v.setId(s.getAsJsonObject().get("id").getAsString());
            v.setName(s.getAsJsonObject().get("name").getAsString());
            v.setGis(s.getAsJsonObject().get("gis").getAsString());
            stops.add(v);
        }
        e.setViaList(stops);
        return e;
    }
}
