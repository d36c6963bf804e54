/*
 * Replacement of the app's backend, published lines and comments: /apis/travel (list, filters,
 * count_favorite, one line, like, favourite), the roadbook detail /api/v1/rb/rb and /apis/post
 * (comments and replies, likes), with a message to the owner on each like, favourite and comment.
 */
package com.example.selfdriver.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.example.selfdriver.backend.Backend.*;

final class Lines {
    private Lines() {
    }

    /** The seed's lines: each becomes a roadbook and its public line, totals computed from the stops. */
    static void load(JsonArray lines) {
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            line.addProperty("desc", line.get("desc").toString());
            line.addProperty("data", line.get("data").toString());
            Itineraries.totals(line);
            JsonObject travel = publish(line, str(line.get("uid")), str(line.get("_id")), "");
            for (String key : new String[]{"topic", "top", "likes", "createdAt"})
                travel.add(key, line.get(key));
        }
    }

    /** Makes or updates the public line and its roadbook from an itinerary (or a seed line). */
    static JsonObject publish(JsonObject source, String uid, String tid, String rbid) {
        JsonObject travel = find(travels, "_id", tid), roadbook = find(roadbooks, "id", rbid);
        if (roadbook == null) {
            roadbook = new JsonObject();
            roadbook.addProperty("id", nextId());
            roadbooks.add(roadbook);
        }
        if (travel == null) {
            travel = new JsonObject();
            travel.addProperty("_id", tid.isEmpty() ? newId() : tid);
            for (String key : new String[]{"posts", "likes", "top", "status"}) travel.addProperty(key, 0);
            travel.addProperty("topic", "");
            travel.addProperty("is_share", 1);
            travel.addProperty("createdAt", now());
            travels.add(travel);
        }
        for (String key : new String[]{"name", "img", "days", "mileage", "times", "node_count", "through_adcodes",
                "citys"}) {
            travel.add(key, source.get(key));
            roadbook.add(key, source.get(key));
        }
        for (String key : new String[]{"desc", "data"}) roadbook.add(key, source.get(key));
        travel.addProperty("tid", str(travel.get("_id")));
        travel.addProperty("rbid", str(roadbook.get("id")));
        travel.add("subject", source.get("name"));
        travel.add("adcode", source.get("start_adcode"));
        travel.addProperty("uid", uid);
        roadbook.add("tid", travel.get("_id"));
        return travel;
    }

    static Object route(Call c) {
        if (c.is("GET", "/api/v1/rb/rb")) {
            JsonObject roadbook = find(roadbooks, "id", c.need("id"));
            JsonArray data = new JsonArray();
            if (roadbook != null) data.add(mark(roadbook.deepCopy(), str(roadbook.get("tid")), c.user()));
            return ok(data);
        }
        if (c.is("GET", "/apis/travel")) return array(page(list(c), c));
        if (c.is("GET", "/apis/travel/count_favorite")) {
            JsonObject user = c.user(), o = new JsonObject();
            o.addProperty("count", user == null ? 0 : user.getAsJsonArray("favorites").size());
            return o;
        }
        String[] parts = c.path.split("/");
        if (parts.length >= 4 && parts[1].equals("apis") && parts[2].equals("travel")) {
            JsonObject travel = find(travels, "_id", parts[3]);
            if (travel == null) throw new Fail(404, "线路不存在");
            if (parts.length == 4 && c.method.equals("GET")) return mark(travel.deepCopy(), parts[3], c.user());
            JsonObject user = c.login();
            String uid = str(user.get("_id"));
            boolean add = c.method.equals("POST");
            if (parts.length == 5 && parts[4].equals("like")) {
                if (add ? likers(parts[3]).add(uid) : likers(parts[3]).remove(uid)) {
                    travel.addProperty("likes", num(travel.get("likes")) + (add ? 1 : -1));
                    if (add) Accounts.tell("like", uid, str(travel.get("uid")), about(travel, "travel", ""));
                }
                return mark(travel.deepCopy(), parts[3], user);
            }
            if (parts.length == 5 && parts[4].equals("favorite")) {
                JsonArray favorites = user.getAsJsonArray("favorites");
                JsonPrimitive tid = new JsonPrimitive(parts[3]);
                if (add && !favorites.contains(tid)) {
                    favorites.add(tid);
                    Accounts.tell("favorite", uid, str(travel.get("uid")), about(travel, "travel", ""));
                } else if (!add) favorites.remove(tid);
                return mark(travel.deepCopy(), parts[3], user);
            }
        }
        return comments(c);
    }

    /** The public lines that the request's filters select, in the order it asks for. */
    private static List<JsonObject> list(Call c) {
        JsonObject user = "true".equals(c.param("favorite")) ? c.login() : c.user();
        String topic = c.param("topic"), adcode = c.param("adcode"), days = c.param("days"), search = c.param("search"),
                related = c.param("related");
        JsonObject near = null;
        if (related != null) {
            JsonObject roadbook = find(roadbooks, "id", related);
            near = roadbook == null ? null : find(travels, "_id", str(roadbook.get("tid")));
            if (near == null) return new ArrayList<>();
        }
        if (search != null && !search.isEmpty()) Docs.searched(search);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : travels) {
            int d = num(t.get("days"));
            if (topic != null && !topic.equals(str(t.get("topic")))) continue;
            if (adcode != null && !inArea(t, adcode)) continue;
            if ("3".equals(days) && d > 3 || "5".equals(days) && (d < 4 || d > 5)
                    || "7".equals(days) && (d < 6 || d > 7) || "x".equals(days) && d < 8) continue;
            String text = str(t.get("subject")) + str(t.get("name")) + str(t.get("citys"));
            if (search != null && !text.contains(search)) continue;
            if (user != null && "true".equals(c.param("favorite"))
                    && !user.getAsJsonArray("favorites").contains(t.get("_id"))) continue;
            if (near != null && (t == near || !related(t, near))) continue;
            found.add(mark(t.deepCopy(), str(t.get("_id")), user));
        }
        if ("createdAt".equals(c.param("sort")))
            found.sort(Comparator.comparing((JsonObject t) -> str(t.get("createdAt"))).reversed());
        else found.sort(Comparator.comparingInt((JsonObject t) -> num(t.get("top")))
                .thenComparingInt(t -> num(t.get("likes"))).reversed());
        return found;
    }

    /** Lines related to a line share its topic or its area. */
    private static boolean related(JsonObject travel, JsonObject line) {
        String topic = str(line.get("topic"));
        return !topic.isEmpty() && topic.equals(str(travel.get("topic"))) || inArea(travel, str(line.get("adcode")));
    }

    /** Whether a line starts in or passes through a province (xx0000) or a city (any other adcode). */
    static boolean inArea(JsonObject travel, String adcode) {
        if (adcode.length() != 6) return false;
        String prefix = adcode.endsWith("0000") ? adcode.substring(0, 2) : adcode.substring(0, 4);
        if (str(travel.get("adcode")).startsWith(prefix)) return true;
        for (String a : str(travel.get("through_adcodes")).split(",")) if (a.startsWith(prefix)) return true;
        return false;
    }

    /** Adds like and favorite for the given user (false for none). */
    private static JsonObject mark(JsonObject o, String tid, JsonObject user) {
        String uid = user == null ? "" : str(user.get("_id"));
        o.addProperty("like", likers(tid).contains(uid));
        o.addProperty("favorite", user != null && user.getAsJsonArray("favorites").contains(new JsonPrimitive(tid)));
        return o;
    }

    /**
     * A message's data: what was liked or commented ("travel" or "post", with the comment's text)
     * and the line it belongs to, which the message opens.
     */
    private static JsonObject about(JsonObject travel, String name, String message) {
        JsonObject line = new JsonObject();
        line.add("_id", travel.get("rbid"));
        line.add("subject", travel.get("subject"));
        line.add("img", travel.get("img"));
        line.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("data", line);
        return o;
    }

    private static Object comments(Call c) {
        if (c.is("GET", "/apis/post")) {
            JsonObject user = c.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : comments) {
                if (!str(p.get("name")).equals(c.param("name")) || !str(p.get("id")).equals(c.param("id"))) continue;
                JsonObject o = p.deepCopy();
                o.addProperty("like", user != null && likers(str(p.get("_id"))).contains(str(user.get("_id"))));
                JsonObject author = find(users, "_id", str(p.get("uid")));
                if ("true".equals(c.param("user")) && author != null) o.add("user", Accounts.view(author));
                found.add(o);
            }
            Collections.reverse(found);
            return array(page(found, c));
        }
        if (c.is("POST", "/apis/post")) {
            JsonObject user = c.login();
            String uid = str(user.get("_id")), name = c.need("name"), id = c.need("id"), data = c.need("data");
            JsonObject target = find(name.equals("post") ? comments : name.equals("travel") ? travels : List.of(),
                    "_id", id);
            if (target == null) throw new Fail(404, "评论的对象不存在");
            JsonObject post = new JsonObject();
            post.addProperty("_id", newId());
            post.addProperty("id", id);
            post.addProperty("name", name);
            post.addProperty("data", data);
            post.addProperty("uid", uid);
            post.addProperty("posts", 0);
            post.addProperty("createdAt", now());
            comments.add(post);
            target.addProperty("posts", num(target.get("posts")) + 1);
            Accounts.tell("post", uid, str(target.get("uid")), about(lineOf(post), name, data));
            JsonObject o = post.deepCopy();
            o.addProperty("like", false);
            o.add("user", Accounts.view(user));
            return o;
        }
        String[] parts = c.path.split("/");
        if (parts.length == 5 && parts[1].equals("apis") && parts[2].equals("post") && parts[4].equals("like")) {
            JsonObject post = find(comments, "_id", parts[3]);
            if (post == null) throw new Fail(404, "评论不存在");
            String uid = str(c.login().get("_id"));
            boolean add = c.method.equals("POST");
            if (!add) likers(parts[3]).remove(uid);
            else if (likers(parts[3]).add(uid))
                Accounts.tell("like", uid, str(post.get("uid")), about(lineOf(post), "post", str(post.get("data"))));
            JsonObject o = post.deepCopy();
            o.addProperty("like", add);
            return o;
        }
        return null;
    }

    /** The line a comment or reply belongs to. */
    private static JsonObject lineOf(JsonObject post) {
        while (str(post.get("name")).equals("post")) post = find(comments, "_id", str(post.get("id")));
        return find(travels, "_id", str(post.get("id")));
    }
}
