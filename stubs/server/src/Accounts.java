// Accounts of the server stand-in: users, tokens, SMS codes (written to sms.log), collections, watchlists and feedback, all in memory.
import com.google.gson.*;

import java.io.*;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;

public class Accounts {
    static class User {
        String id, username, mobile = "", avatar = "", vip = "0", created, updated, third = "";
        String plain; // a password the server knows in clear (seed accounts, reset codes)
        Map<String, String> hashes = new HashMap<>(); // salt -> sha256(password + salt), as the app sends it
        final Map<String, Map<String, String>> collects = new LinkedHashMap<>();
        final List<String> stocks = new ArrayList<>();

        boolean checks(String hash, String salt) { return plain != null ? Server.sha256(plain + salt).equals(hash) : hash.equals(hashes.get(salt)); }
        void setHash(String hash, String salt) { plain = null; hashes.clear(); hashes.put(salt, hash); }
    }

    static final Map<String, User> USERS = new java.util.concurrent.ConcurrentHashMap<>(), TOKENS = new java.util.concurrent.ConcurrentHashMap<>();
    static final Map<String, String[]> CODES = new HashMap<>(); // purpose:mobile -> {code, time}
    static final Map<String, Object[]> RESETS = new HashMap<>(); // reset token -> {user, mobile}
    static final List<Map<String, String>> FEEDBACK = new ArrayList<>();
    static final List<String> SECRETS = new ArrayList<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static int nextId = 20001;

    static void init() {
        for (JsonObject o : Server.list(Content.APP.get("users"))) {
            User u = new User();
            u.id = Server.s(o, "id"); u.username = Server.s(o, "username"); u.plain = Server.s(o, "password"); u.mobile = Server.s(o, "mobile");
            u.created = u.updated = Server.s(o, "created_at");
            USERS.put(u.id, u);
        }
        for (JsonElement e : Content.APP.getAsJsonArray("appSecrets")) SECRETS.add(e.getAsString());
        Map<String, Function<Server.Req, Object>> r = Server.ROUTES;
        r.put("/auth/create", Accounts::create);
        r.put("/auth/login", Accounts::login);
        r.put("/auth/logingenecode", q -> sendCode(q, "login", q.p("mobile")) ? Server.ok(null) : Server.fail("1", "手机号格式不正确"));
        r.put("/auth/logindirect", Accounts::loginDirect);
        r.put("/auth/thirdlogin", Accounts::thirdLogin);
        r.put("/auth/logout", q -> { synchronized (TOKENS) { TOKENS.remove(q.token()); } return Server.ok(null); });
        r.put("/auth/forgetpassword", Accounts::forget);
        r.put("/auth/resetpassword", Accounts::reset);
        r.put("/user/altermobile", q -> withUser(q, u -> {
            User other = byMobile(q.p("mobile"));
            if (other != null && other != u) return Server.fail("2", "该手机号已绑定其他账号");
            return sendCode(q, "bind", q.p("mobile")) ? Server.ok(null) : Server.fail("1", "手机号格式不正确");
        }));
        r.put("/user/altermobilecomplete", q -> withUser(q, u -> {
            if (!checkCode("bind", q.p("mobile"), q.p("code"))) return Server.fail("3", "验证码错误或已过期");
            u.mobile = q.p("mobile");
            u.updated = Server.now();
            return Server.ok(json(u));
        }));
        r.put("/user/altername", q -> withUser(q, u -> {
            String name = q.p("username");
            if (name.isEmpty() || name.length() > 20) return Server.fail("28", "昵称长度应为1到20个字符");
            synchronized (Accounts.class) {
                User other = byName(name);
                if (other != null && other != u) return Server.fail("22", "用户名已被注册");
                u.username = name;
            }
            u.updated = Server.now();
            return Server.ok(json(u));
        }));
        r.put("/user/alterpassword", q -> withUser(q, u -> {
            if (!u.id.equals(q.p("uid"))) return Server.fail("29", "用户信息不一致");
            if (!u.checks(q.p("old_password"), q.p("salt"))) return Server.fail("25", "原密码错误");
            String encoded;
            try { encoded = URLEncoder.encode(u.username, "utf-8"); } catch (UnsupportedEncodingException e) { encoded = u.username; }
            if (!signed(encoded, q.p("password"), q.p("salt"), q.p("user_signature"))) return Server.fail("20", "签名校验失败");
            u.setHash(q.p("password"), q.p("salt"));
            u.updated = Server.now();
            return Server.ok(login(u));
        }));
        r.put("/user/vip", q -> withUser(q, u -> Lives.guestsByMobile(q.p("mobile")).isEmpty() ? Server.fail("4", "该手机号不是直播嘉宾")
                : sendCode(q, "vip", q.p("mobile")) ? Server.ok(Server.map("mobile", q.p("mobile"))) : Server.fail("1", "手机号格式不正确")));
        r.put("/user/vipcomplete", q -> withUser(q, u -> {
            if (!checkCode("vip", q.p("mobile"), q.p("code"))) return Server.fail("3", "验证码错误或已过期");
            Lives.bindGuests(q.p("mobile"), u);
            u.vip = "1";
            return Server.ok(Server.map("vip", u.vip, "uid", u.id));
        }));
        r.put("/user/uploadimg", q -> withUser(q, u -> {
            Object[] f = q.files.get("img_up");
            if (f == null) return Server.fail("5", "请选择图片");
            u.avatar = Server.saveFile(q, f);
            return Server.ok(u.avatar);
        }));
        r.put("/collect/all", q -> withUser(q, u -> Server.ok(new ArrayList<>(u.collects.keySet()))));
        r.put("/collect/create", q -> withUser(q, u -> {
            String id = q.p("article_id");
            if (id.isEmpty()) return Server.fail("6", "文章不存在");
            if (u.collects.containsKey(id)) return Server.fail("7", "已收藏过该文章");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("collect_id", String.valueOf(id.hashCode() & 0xffffff)); c.put("article_id", id); c.put("article_title", q.p("article_title"));
            c.put("article_time", q.p("article_time")); c.put("create_at", Server.now()); c.put("user_id", u.id);
            u.collects.put(id, c);
            return Server.ok("收藏成功", c);
        }));
        r.put("/collect/delete", q -> withUser(q, u -> u.collects.remove(q.p("article_id")) == null ? Server.fail("8", "未收藏该文章") : Server.ok("已取消收藏", q.p("article_id"))));
        r.put("/collect/index", q -> withUser(q, u -> {
            List<Map<String, String>> l = new ArrayList<>(u.collects.values());
            Collections.reverse(l);
            return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 10)));
        }));
        r.put("/user-stock/list", q -> withUser(q, u -> Server.ok(Server.map("codes", new ArrayList<>(u.stocks)))));
        r.put("/user-stock/add", q -> withUser(q, u -> {
            if (!Quotes.BY_CODE.containsKey(q.p("code"))) return Server.fail("9", "证券代码不存在");
            if (!u.stocks.contains(q.p("code"))) u.stocks.add(0, q.p("code"));
            return Server.ok(null);
        }));
        r.put("/user-stock/del", q -> withUser(q, u -> u.stocks.remove(q.p("code")) ? Server.ok(null) : Server.fail("10", "自选股中没有该股票")));
        // stocks: "code,position,status;..." as the app's edit page sends it; status 1 stays in the list (by position), 0 is removed
        r.put("/user-stock/sync", q -> withUser(q, u -> {
            TreeMap<Integer, String> kept = new TreeMap<>();
            for (String e : q.p("stocks").split(";")) {
                String[] f = e.trim().split(",");
                if (f.length == 3 && "1".equals(f[2].trim()) && Quotes.BY_CODE.containsKey(f[0].trim())) kept.put(Integer.parseInt(f[1].trim()), f[0].trim());
            }
            u.stocks.clear();
            for (String c : kept.values()) if (!u.stocks.contains(c)) u.stocks.add(c);
            return Server.ok(null);
        }));
        r.put("/suggest/create", q -> withUser(q, u -> {
            if (q.p("content").isEmpty()) return Server.fail("11", "反馈内容不能为空");
            synchronized (FEEDBACK) { FEEDBACK.add(Map.of("uid", u.id, "content", q.p("content"), "time", Server.now())); }
            return Server.ok(null);
        }));
    }

    static Object withUser(Server.Req q, Function<User, Object> f) {
        User u = TOKENS.get(q.token());
        if (u == null) return Server.fail("1001", "登录已失效，请重新登录");
        synchronized (u) { return f.apply(u); }
    }

    static User byName(String name) { return USERS.values().stream().filter(u -> u.username.equalsIgnoreCase(name)).findFirst().orElse(null); }
    static User byMobile(String m) { return m.isEmpty() ? null : USERS.values().stream().filter(u -> m.equals(u.mobile)).findFirst().orElse(null); }

    /** The reply the app stores for a signed-in user, with a fresh token. */
    static Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (TOKENS) { TOKENS.put(token, u); }
        Map<String, Object> m = json(u);
        m.put("access_token", token);
        return m;
    }

    static Map<String, Object> json(User u) {
        return Server.map("id", u.id, "username", u.username, "mobile", u.mobile, "avatar_img", u.avatar, "vip", u.vip, // times in epoch seconds, as the account page reads them
                "created_at", String.valueOf(Server.epoch(u.created)), "updated_at", String.valueOf(Server.epoch(u.updated)), "third_party", u.third);
    }

    /** user_signature = sha256(urlencoded name + password hash + salt + app secret), for one of the app's secrets. */
    static boolean signed(String encodedName, String hash, String salt, String signature) {
        return SECRETS.stream().anyMatch(s -> Server.sha256(encodedName + hash + salt + s).equals(signature));
    }

    static String decode(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } }

    static synchronized Object create(Server.Req q) {
        String name = decode(q.p("username"));
        if (!signed(q.p("username"), q.p("password"), q.p("salt"), q.p("user_signature"))) return Server.fail("20", "签名校验失败");
        if (name.isEmpty() || q.p("password").isEmpty()) return Server.fail("21", "用户名和密码不能为空");
        if (byName(name) != null) return Server.fail("22", "用户名已被注册");
        if ("2".equals(q.p("user_type")) && !name.contains("@")) return Server.fail("23", "邮箱格式不正确");
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.username = name;
        u.created = u.updated = Server.now();
        u.setHash(q.p("password"), q.p("salt"));
        USERS.put(u.id, u);
        return Server.ok(login(u));
    }

    static Object login(Server.Req q) {
        if (!signed(q.p("username"), q.p("password"), q.p("salt"), q.p("user_signature"))) return Server.fail("20", "签名校验失败");
        User u = byName(decode(q.p("username")));
        if (u == null) return Server.fail("24", "用户不存在");
        if (!u.checks(q.p("password"), q.p("salt"))) return Server.fail("25", "密码错误");
        return Server.ok(login(u));
    }

    static synchronized Object loginDirect(Server.Req q) {
        String mobile = q.p("mobile");
        if (!checkCode("login", mobile, q.p("code"))) return Server.fail("3", "验证码错误或已过期");
        User u = byMobile(mobile);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            String base = "手机用户" + mobile.substring(Math.max(0, mobile.length() - 4)), name = base;
            for (int i = 2; byName(name) != null; i++) name = base + "_" + i;
            u.username = name;
            u.mobile = mobile;
            u.created = u.updated = Server.now();
            USERS.put(u.id, u);
        }
        return Server.ok(login(u));
    }

    /** Sign-in through sina/qq/wx: signed sha256(urlencoded name + platform + usid + key); the platform's user id keeps one account. */
    static synchronized Object thirdLogin(Server.Req q) {
        String platform = q.p("platform"), usid = q.p("usid");
        if (!SECRETS.stream().anyMatch(k -> Server.sha256(q.p("username") + platform + usid + k).equals(q.p("user_signature")))) return Server.fail("20", "签名校验失败");
        if (usid.isEmpty() || q.p("access_token").isEmpty()) return Server.fail("21", "第三方账号信息不完整");
        String third = platform + ":" + usid;
        User u = USERS.values().stream().filter(x -> third.equals(x.third)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            String base = decode(q.p("username")), name = base.isEmpty() ? platform + "用户" : base;
            for (int i = 2; byName(name) != null; i++) name = base + "_" + i;
            u.username = name;
            u.third = third;
            u.avatar = q.p("avatar");
            u.created = u.updated = Server.now();
            USERS.put(u.id, u);
        }
        return Server.ok(login(u));
    }

    static Object forget(Server.Req q) {
        User u = byName(q.p("username"));
        if (u == null) return Server.fail("24", "用户不存在");
        if (u.mobile.isEmpty() || !u.mobile.equals(q.p("mobile"))) return Server.fail("26", "手机号与账号绑定的手机号不一致");
        if (!sendCode(q, "reset", u.mobile)) return Server.fail("1", "手机号格式不正确");
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (RESETS) { RESETS.put(token, new Object[]{u, u.mobile, q.p("username")}); } // the app signs the reset with the name typed here
        return Server.ok(Server.map("password_reset_token", token));
    }

    /** The app sends the SMS code hashed like a password; it signs in and the code becomes the account's password. */
    static Object reset(Server.Req q) {
        Object[] pending;
        synchronized (RESETS) { pending = RESETS.get(q.p("reset_password_token")); }
        if (pending == null) return Server.fail("27", "重置请求已失效，请重新获取验证码");
        User u = (User) pending[0];
        String[] code;
        synchronized (CODES) { code = CODES.get("reset:" + pending[1]); }
        if (code == null || !Server.sha256(code[0] + q.p("salt")).equals(q.p("password")) || System.currentTimeMillis() - Long.parseLong(code[1]) > 600_000)
            return Server.fail("3", "验证码错误或已过期");
        String encoded;
        try { encoded = URLEncoder.encode((String) pending[2], "utf-8"); } catch (UnsupportedEncodingException e) { encoded = (String) pending[2]; }
        if (!signed(encoded, q.p("password"), q.p("salt"), q.p("user_signature"))) return Server.fail("20", "签名校验失败");
        synchronized (CODES) { CODES.remove("reset:" + pending[1]); }
        synchronized (RESETS) { RESETS.remove(q.p("reset_password_token")); }
        synchronized (u) { u.plain = code[0]; u.hashes.clear(); u.updated = Server.now(); }
        return Server.ok(login(u));
    }

    // ---- SMS ----
    static boolean sendCode(Server.Req q, String purpose, String mobile) {
        if (!mobile.matches("1\\d{10}")) return false;
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        synchronized (CODES) { CODES.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis())}); }
        String what = Map.of("login", "登录", "bind", "绑定手机", "vip", "VIP认证", "reset", "找回密码").get(purpose);
        String line = Server.now() + " " + mobile + " 【三板】您的" + what + "验证码为" + code + "，10分钟内有效" + ("reset".equals(purpose) ? "；重置后可用此验证码作为密码登录" : "") + "。\n";
        try {
            Files.write(Server.dir.resolve("sms.log"), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    static boolean checkCode(String purpose, String mobile, String code) {
        synchronized (CODES) {
            String[] c = CODES.get(purpose + ":" + mobile);
            if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600_000) return false;
            CODES.remove(purpose + ":" + mobile);
            return true;
        }
    }
}
