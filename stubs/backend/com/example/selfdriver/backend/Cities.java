/*
 * Replacement of the app's backend, cities (/api/v1/city/...): the tree of groups, provinces and
 * cities, the hot list, and one city by adcode with its count of published lines.
 */
package com.example.selfdriver.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.example.selfdriver.backend.Backend.*;

final class Cities {
    private Cities() {
    }

    static Object route(Call c) {
        if (c.is("GET", "/api/v1/city/tree")) return ok(seed.getAsJsonArray("cities"));
        if (c.is("GET", "/api/v1/city/hot")) {
            JsonArray hot = new JsonArray();
            for (JsonElement adcode : seed.getAsJsonArray("hot")) hot.add(find(adcode.getAsString()));
            return ok(hot);
        }
        if (c.is("GET", "/api/v1/city/info")) {
            // a district or a city code falls back to its city, then to its province
            String adcode = c.need("adcode");
            JsonObject city = find(adcode);
            if (city == null && adcode.length() == 6) city = find(adcode.substring(0, 4) + "00");
            if (city == null && adcode.length() == 6) city = find(adcode.substring(0, 2) + "0000");
            JsonArray data = new JsonArray();
            if (city != null) data.add(count(city.deepCopy()));
            return ok(data);
        }
        return null;
    }

    /** Fills rb_counts, the number of published lines in the place (the home tab's city card shows it). */
    private static JsonObject count(JsonObject place) {
        int n = 0;
        for (JsonObject t : travels) if (Lines.inArea(t, str(place.get("adcode")))) n++;
        place.addProperty("rb_counts", n);
        return place;
    }

    static JsonObject find(String adcode) {
        return search(seed.getAsJsonArray("cities"), "adcode", adcode);
    }

    /** The adcode of a city (or province) by its name, or null. */
    static String adcodeOf(String name) {
        JsonObject place = search(seed.getAsJsonArray("cities"), "name", name);
        return place == null || !place.has("adcode") ? null : str(place.get("adcode"));
    }

    private static JsonObject search(JsonArray places, String field, String value) {
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            if (place.has("adcode") && value.equals(str(place.get(field)))) return place;
            JsonObject inner = search(place.getAsJsonArray("sub"), field, value);
            if (inner != null) return inner;
        }
        return null;
    }
}
