/*
 * Replacement of the app's backend, docs, help and images: the agreement, the privacy policy, hot
 * searches (counted from the searches made), FAQ and feedback (/apis/issue), topics; the upload
 * token and the upload endpoint standing in for the cloud storage (POST /upload?token=<tk>, one
 * multipart part named "file", answers {hash, key}; GET /<key> serves the file back); and a plain
 * placeholder PNG for the route pictures rb/linepic, rb/sharepic and rb/sm (a renderer, not rebuilt).
 */
package com.example.selfdriver.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.example.selfdriver.backend.Backend.*;

final class Docs {
    /** search word -> times searched, the seed's words first */
    static final Map<String, Integer> searches = new LinkedHashMap<>();
    static final Set<String> tokens = new HashSet<>();
    /** uploaded files by key */
    static final Map<String, byte[]> files = new HashMap<>();
    static final byte[] PICTURE = picture();

    private Docs() {
    }

    static void load() {
        for (JsonElement word : seed.getAsJsonObject("docs").getAsJsonObject("hotsearch").getAsJsonArray("list"))
            searches.put(word.getAsString(), 0);
        // the seed's pictures point at this stored placeholder
        files.put("placeholder.png", PICTURE);
    }

    static void searched(String word) {
        searches.merge(word, 1, Integer::sum);
    }

    static Object route(Call c) {
        if (c.method.equals("GET") && c.path.startsWith("/apis/docs/")) {
            JsonObject doc = seed.getAsJsonObject("docs").getAsJsonObject(c.path.substring("/apis/docs/".length()));
            if (doc == null) throw new Fail(404, "文档不存在");
            doc = doc.deepCopy();
            if (doc.has("list")) {
                List<String> words = new ArrayList<>(searches.keySet());
                words.sort(Comparator.comparingInt((String w) -> searches.get(w)).reversed());
                JsonArray list = new JsonArray();
                words.forEach(list::add);
                doc.add("list", list);
            }
            return doc;
        }
        if (c.is("GET", "/apis/issue")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject issue : issues)
                if (c.param("top") == null || c.param("top").equals(str(issue.get("top")))) found.add(issue);
            return array(page(found, c));
        }
        if (c.is("POST", "/apis/issue")) {
            c.login();
            JsonObject issue = new JsonObject();
            issue.addProperty("data", c.need("data"));
            issue.addProperty("top", 0);
            issues.add(issue);
            return issue;
        }
        if (c.is("GET", "/apis/topic")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("topics")) {
                JsonObject topic = e.getAsJsonObject();
                if (c.param("type") == null || c.param("type").equals(str(topic.get("type")))) found.add(topic);
            }
            found.sort(Comparator.comparingInt((JsonObject t) -> num(t.get("top"))).reversed());
            return array(found);
        }
        if (c.path.equals("/api/v1/itin/uptoken")) {
            c.login();
            String token = newId() + newId();
            tokens.add(token);
            JsonObject o = ok(null);
            o.addProperty("tk", token);
            return o;
        }
        if (c.is("POST", "/upload")) {
            if (!tokens.contains(c.param("token"))) throw new Fail(401, "上传凭证无效");
            byte[] file = part(c, "file");
            String hash = hex(digest("SHA-1", file));
            files.put(hash, file);
            JsonObject o = new JsonObject();
            o.addProperty("hash", hash);
            o.addProperty("key", hash);
            return o;
        }
        if (c.method.equals("GET") && c.path.matches("/api/v1/rb/(linepic|sharepic|sm)")) {
            c.replyType = "image/png";
            return PICTURE;
        }
        byte[] file = c.method.equals("GET") ? files.get(c.path.substring(1)) : null;
        if (file != null) {
            boolean png = file.length > 0 && file[0] == (byte) 0x89, jpeg = file.length > 0 && file[0] == (byte) 0xFF;
            c.replyType = png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream";
            return file;
        }
        return null;
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(Call c, String name) {
        int b = c.contentType.indexOf("boundary=");
        if (!c.contentType.startsWith("multipart/form-data") || b < 0) throw new Fail(400, "需要multipart/form-data");
        String boundary = c.contentType.substring(b + 9).split(";")[0].replace("\"", "");
        String text = new String(c.body, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("; name=\"" + name + "\"");
        if (header < 0) throw new Fail(400, "缺少文件" + name);
        int start = text.indexOf("\r\n\r\n", header) + 4, end = text.indexOf("\r\n--" + boundary, start);
        return Arrays.copyOfRange(c.body, start, end);
    }

    /** A plain placeholder picture: one solid green disc on a transparent square. */
    private static byte[] picture() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
