/*
 * Replacement of the app's backend, accounts (/apis/account/...): occupy check, SMS codes (the SMS
 * gateway can't be had: the code is printed as "[sms] <mobile> <code>"), register, the four
 * sign-ins, the one-click phone token, password reset, the profile and the messages.
 */
package com.example.selfdriver.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.example.selfdriver.backend.Backend.*;

final class Accounts {
    /** mobile -> the last SMS code sent to it, until it is used */
    static final Map<String, String> codes = new HashMap<>();
    /** the one-click login stand-in hands out this token for a phone number */
    static final String PHONE_TOKEN = "umverify:";

    private Accounts() {
    }

    static Object route(Call c) {
        if (c.is("GET", "/apis/account/occupy")) return String.valueOf(find(users, "mobile", c.need("mobile")) != null);
        if (c.is("POST", "/apis/account/sms")) {
            String mobile = c.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式错误");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(mobile, code);
            System.out.println("[sms] " + mobile + " " + code);
            return "验证码已发送";
        }
        if (c.is("POST", "/apis/account")) {
            String mobile = c.need("mobile");
            if (find(users, "mobile", mobile) != null) throw new Fail(400, "当前用户已存在");
            String username = c.need("username"), password = c.need("password");
            checkCode(mobile, c.param("code"));
            return view(create(mobile, username, password));
        }
        if (c.is("POST", "/apis/account/signin")) return signin(c);
        if (c.is("POST", "/apis/account/umengphone")) {
            String token = c.need("token");
            if (!token.startsWith(PHONE_TOKEN)) throw new Fail(400, "一键登录凭证无效");
            JsonObject data = new JsonObject(), o = new JsonObject();
            data.addProperty("mobile", token.substring(PHONE_TOKEN.length()));
            o.add("data", data);
            return o;
        }
        if (c.is("POST", "/apis/account/repassword")) {
            JsonObject user = find(users, "mobile", c.need("mobile"));
            if (user == null) throw new Fail(400, "用户不存在");
            String password = c.need("password");
            checkCode(c.need("mobile"), c.param("code"));
            user.addProperty("password", hash(password));
            return "密码已重置";
        }
        if (c.path.equals("/apis/account")) {
            JsonObject user = c.login();
            if (c.method.equals("PATCH")) {
                for (String key : new String[]{"avatar", "username", "sex", "location", "info", "birthday"})
                    if (c.param(key) != null) user.addProperty(key, c.param(key));
            } else if (c.method.equals("DELETE")) {
                String id = str(user.get("_id"));
                users.remove(user);
                sessions.values().removeIf(id::equals);
                itins.removeIf(it -> id.equals(str(it.get("user_id"))));
                messages.removeIf(m -> id.equals(str(m.get("to"))));
                return "账号已注销";
            }
            return view(user);
        }
        if (c.is("GET", "/apis/account/message")) {
            String id = str(c.login().get("_id"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : messages) {
                if (!id.equals(str(m.get("to"))) && !str(m.get("to")).isEmpty()) continue;
                JsonObject o = m.deepCopy();
                JsonObject from = find(users, "_id", str(m.get("from")));
                if ("true".equals(c.param("user")) && from != null) o.add("user", view(from));
                mine.add(o);
            }
            Collections.reverse(mine);
            return array(page(mine, c));
        }
        return null;
    }

    private static Object signin(Call c) {
        String mobile = c.param("mobile"), openid = c.param("openid");
        JsonObject user;
        if ((mobile == null || mobile.isEmpty()) && openid != null) {
            user = find(users, "openid", openid);
            if (user == null) return "未绑定";
        } else if (c.param("password") != null) {
            user = find(users, "mobile", mobile);
            if (user == null || !hash(c.param("password")).equals(str(user.get("password"))))
                throw new Fail(400, "手机号或密码错误");
        } else {
            checkCode(c.need("mobile"), c.param("code"));
            user = find(users, "mobile", mobile);
            if (user == null) user = create(mobile, "用户" + mobile.substring(7), null);
            if (openid != null && !openid.isEmpty()) {
                for (JsonObject other : users) if (openid.equals(str(other.get("openid")))) other.remove("openid");
                user.addProperty("openid", openid);
            }
        }
        String token = newId() + newId();
        sessions.put(token, str(user.get("_id")));
        c.setCookie = "sid=" + token + "; Path=/";
        return view(user);
    }

    private static void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail(400, "验证码错误");
        codes.remove(mobile);
    }

    private static JsonObject create(String mobile, String username, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("_id", String.valueOf(nextId()));
        u.addProperty("username", username);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password == null ? "" : hash(password));
        for (String key : new String[]{"avatar", "sex", "location", "info", "birthday"}) u.addProperty(key, "");
        u.add("favorites", new JsonArray());
        users.add(u);
        return u;
    }

    /** The user as the app sees it: no password, no openid. */
    static JsonObject view(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("openid");
        return o;
    }

    /** Leaves a message for the owner of a line or comment (none for one's own). */
    static void tell(String type, String from, String to, JsonElement data) {
        if (from.equals(to)) return;
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.add("data", data);
        m.addProperty("updatedAt", now());
        messages.add(m);
    }
}
