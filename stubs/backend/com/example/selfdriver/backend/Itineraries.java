/*
 * Replacement of the app's backend, itineraries (/api/v1/itin/... and the default checklist): the
 * signed-in user's own plans, their totals computed from the stops, copies, status and date,
 * publishing as a public line, and the sign-ins at the stops.
 */
package com.example.selfdriver.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.example.selfdriver.backend.Backend.*;

final class Itineraries {
    private Itineraries() {
    }

    static Object route(Call c) {
        if (c.is("GET", "/api/v1/checklist/default")) return ok(seed.get("checklist"));
        if (!c.path.startsWith("/api/v1/itin/")) return null;
        String uid = str(c.login().get("_id"));
        if (c.path.startsWith("/api/v1/itin/itin/id=")) {
            if (!c.path.substring("/api/v1/itin/itin/id=".length()).equals(uid))
                throw new Fail(403, "只能查看自己的行程");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject it : itins) if (uid.equals(str(it.get("user_id")))) mine.add(it);
            Collections.reverse(mine);
            JsonObject o = ok(array(page(mine, c)));
            o.addProperty("count", String.valueOf(mine.size()));
            return o;
        }
        JsonObject id = new JsonObject();
        switch (c.method + " " + c.path) {
            case "GET /api/v1/itin/itin": {
                JsonArray data = new JsonArray();
                data.add(own(c, "id", uid));
                return ok(data);
            }
            case "POST /api/v1/itin/itin":
                id.add("id", create(uid, c.need("name")).get("id"));
                return ok(id);
            case "PUT /api/v1/itin/itin": {
                JsonObject it = own(c, "id", uid);
                for (String key : new String[]{"name", "img", "desc", "data", "check_list"})
                    if (c.param(key) != null) it.addProperty(key, c.param(key));
                if (c.param("data") != null) totals(it);
                if (num(it.get("is_share")) == 1) it.addProperty("is_share", 2);
                id.add("id", it.get("id"));
                return ok(id);
            }
            case "DELETE /api/v1/itin/itin":
                itins.remove(own(c, "id", uid));
                return ok(null);
            case "POST /api/v1/itin/copy": {
                JsonObject source = c.param("copy_id") != null
                        ? find(roadbooks, "id", c.param("copy_id")) : own(c, "itin_id", uid);
                if (source == null) throw new Fail(404, "路书不存在");
                JsonObject it = create(uid, str(source.get("name")));
                for (String key : new String[]{"img", "desc", "data"}) it.addProperty(key, str(source.get(key)));
                totals(it);
                id.add("id", it.get("id"));
                return ok(id);
            }
            case "GET /api/v1/itin/changestatus": {
                JsonObject it = own(c, "id", uid);
                int status = Integer.parseInt(c.need("status"));
                if (status < 0 || status > 3) throw new Fail(400, "行程状态不对");
                it.addProperty("status", status);
                return ok(null);
            }
            case "GET /api/v1/itin/changedate": {
                JsonObject it = own(c, "id", uid);
                it.addProperty("start_date", LocalDate.parse(c.need("date")).toString());
                return ok(null);
            }
            case "POST /api/v1/itin/share": {
                JsonObject it = own(c, "id", uid);
                JsonObject travel = Lines.publish(it, uid, str(it.get("tid")), str(it.get("rbid")));
                it.addProperty("is_share", 1);
                it.add("tid", travel.get("_id"));
                it.add("rbid", travel.get("rbid"));
                return ok(null);
            }
            case "GET /api/v1/itin/signin": {
                String itin = str(own(c, "itin_id", uid).get("id"));
                JsonArray data = new JsonArray();
                for (JsonObject s : signins) if (itin.equals(str(s.get("itin_id")))) data.add(s);
                return ok(data);
            }
            case "POST /api/v1/itin/signin": {
                String itin = str(own(c, "itin_id", uid).get("id")), event = c.need("event_id");
                for (JsonObject s : signins)
                    if (itin.equals(str(s.get("itin_id"))) && event.equals(str(s.get("event_id")))) return ok(null);
                JsonObject s = new JsonObject();
                s.addProperty("itin_id", itin);
                s.addProperty("event_id", event);
                signins.add(s);
                return ok(null);
            }
            default:
                return null;
        }
    }

    /** The itinerary named by the parameter, if it is the user's. */
    private static JsonObject own(Call c, String param, String uid) {
        JsonObject it = find(itins, "id", c.need(param));
        if (it == null || !uid.equals(str(it.get("user_id")))) throw new Fail(404, "行程不存在");
        return it;
    }

    private static JsonObject create(String uid, String name) {
        JsonObject it = new JsonObject();
        int id = nextId();
        it.addProperty("id", id);
        it.addProperty("_id", id);
        it.addProperty("user_id", Integer.parseInt(uid));
        it.addProperty("name", name);
        for (String key : new String[]{"img", "desc", "data", "check_list", "through_adcodes", "start_adcode",
                "start_date", "citys", "tid", "rbid"}) it.addProperty(key, "");
        for (String key : new String[]{"days", "mileage", "times", "node_count", "status", "is_share"})
            it.addProperty(key, 0);
        itins.add(it);
        return it;
    }

    private static JsonArray points(JsonObject it) {
        String data = str(it.get("data"));
        return data.isEmpty() ? new JsonArray() : JsonParser.parseString(data).getAsJsonArray();
    }

    /**
     * Recomputes node_count, days, mileage (metres), times (minutes), citys, through_adcodes and
     * start_adcode from the stops and the legs between them; a stop without an id gets one.
     */
    static void totals(JsonObject it) {
        JsonArray points = points(it);
        int nodes = 0, lastDay = 0;
        double mileage = 0, times = 0;
        LocalDate first = null, last = null;
        Set<String> citys = new LinkedHashSet<>(), adcodes = new LinkedHashSet<>();
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            if (str(p.get("type")).equals("route")) {
                mileage += str(p.get("distance")).isEmpty() ? 0 : Double.parseDouble(str(p.get("distance")));
                times += str(p.get("drive_time")).isEmpty() ? 0 : Double.parseDouble(str(p.get("drive_time")));
                continue;
            }
            nodes++;
            if (str(p.get("id")).isEmpty()) p.addProperty("id", newId());
            String city = str(p.get("city")), adcode = Cities.adcodeOf(city);
            if (!city.isEmpty()) citys.add(city);
            if (adcode != null) adcodes.add(adcode);
            String start = str(p.get("start"));
            if (start.length() >= 10) {
                LocalDate day = LocalDate.parse(start.substring(0, 10));
                if (first == null || day.isBefore(first)) first = day;
                if (last == null || day.isAfter(last)) last = day;
            }
            lastDay = Math.max(lastDay, num(p.get("day")));
        }
        if (points.size() > 0) it.addProperty("data", points.toString());
        it.addProperty("node_count", nodes);
        it.addProperty("days", first == null ? lastDay : (int) ChronoUnit.DAYS.between(first, last) + 1);
        it.addProperty("mileage", Math.round(mileage));
        it.addProperty("times", Math.round(times));
        it.addProperty("citys", String.join(",", citys));
        it.addProperty("through_adcodes", String.join(",", adcodes));
        it.addProperty("start_adcode", adcodes.isEmpty() ? "" : adcodes.iterator().next());
    }
}
