// Live rooms of the server stand-in: sessions and guests from data/lives.json, chat messages in memory (seeded from the data), VIP guests bound to users, file uploads.
import com.google.gson.*;

import java.util.*;
import java.util.function.Function;
import java.util.stream.*;

public class Lives {
    static final String IMG = "http://apis.live.example";
    static List<JsonObject> LIVES;
    static final Map<String, List<Map<String, String>>> GUESTS = new HashMap<>(); // zbid -> guests as the app sees them
    static final Map<String, String> GUEST_MOBILES = new HashMap<>(); // zbid/jiabin_id -> mobile
    static final Map<String, List<Map<String, Object>>> MSGS = new HashMap<>(); // zbid/nav -> messages, oldest first
    static int nextCid = 1000;

    static void init() {
        LIVES = Server.list(Server.load("lives.json").getAsJsonObject().get("lives"));
        LIVES.sort(Comparator.comparing((JsonObject o) -> Server.s(o, "starttime")).reversed());
        for (JsonObject l : LIVES) {
            String zbid = Server.s(l, "zbid");
            List<Map<String, String>> gs = new ArrayList<>();
            for (JsonObject g : Server.list(l.get("guests"))) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("uid", "g" + Server.s(g, "jiabin_id")); m.put("jiabin_id", Server.s(g, "jiabin_id")); m.put("username", Server.s(g, "username"));
                m.put("avatar", IMG + "/img/avatar/jb-" + Server.s(g, "jiabin_id") + ".png"); m.put("company", Server.s(g, "company"));
                m.put("job", Server.s(g, "job")); m.put("isshow", Server.s(g, "isshow"));
                gs.add(m);
                GUEST_MOBILES.put(zbid + "/" + Server.s(g, "jiabin_id"), Server.s(g, "mobile"));
            }
            GUESTS.put(zbid, gs);
            List<JsonObject> seed = Server.list(l.get("messages"));
            seed.sort(Comparator.comparing(o -> Server.s(o, "time")));
            for (JsonObject s : seed) {
                Map<String, Object> msg = seedMsg(zbid, gs, s, Server.s(s, "nav"));
                if (s.has("reply")) {
                    Map<String, Object> reply = seedMsg(zbid, gs, s.getAsJsonObject("reply"), "1");
                    reply.put("ctype", "102");
                    reply.put("pcid", msg.get("cid"));
                    msg.put("comments", new ArrayList<>(List.of(reply)));
                    reply.put("comments", new ArrayList<>(List.of(copyWithout(msg, "comments"))));
                    MSGS.computeIfAbsent(zbid + "/1", k -> new ArrayList<>()).add(reply);
                }
                MSGS.computeIfAbsent(zbid + "/" + Server.s(s, "nav"), k -> new ArrayList<>()).add(msg);
            }
            for (List<Map<String, Object>> l2 : MSGS.values()) l2.sort(Comparator.comparingInt(m -> Integer.parseInt((String) m.get("cid"))));
        }
        Map<String, Function<Server.Req, Object>> r = Server.ROUTES;
        r.put("/zhibo/zhibofocus", q -> Server.ok(LIVES.stream().sorted(Comparator.comparing(l -> !(l.has("focus") && l.get("focus").getAsBoolean())))
                .limit(1).map(Lives::summary).collect(Collectors.toList())));
        r.put("/zhibo/zhibolist", q -> Server.ok(Server.page(LIVES.stream().filter(l -> q.p("zbtype").isEmpty() || q.p("zbtype").equals(Server.s(l, "zbtype")))
                .map(Lives::summary).collect(Collectors.toList()), q.i("page", 1), q.i("limit", 10))));
        r.put("/zhibo/zhibocontent", Lives::content);
        r.put("/zhibo/zhibomsglist", Lives::msgList);
        r.put("/zhibo/sendzhibocomment", Lives::send);
        r.put("/zhibo/userzhiborecord", q -> Accounts.withUser(q, u -> {
            List<Map<String, String>> l = LIVES.stream().filter(lv -> isGuest(Server.s(lv, "zbid"), u.id) || posted(Server.s(lv, "zbid"), u.id)).map(lv -> {
                Map<String, String> m = summary(lv);
                m.put("small_img", m.get("zbimg"));
                return m;
            }).collect(Collectors.toList());
            int start = Math.max(0, q.i("start", 0)), end = Math.min(l.size(), Math.max(start, q.i("end", start + 10)));
            return Server.ok(new ArrayList<>(l.subList(Math.min(start, l.size()), end)));
        }));
        r.put("/zhibo/vipinfo", q -> Accounts.withUser(q, u -> {
            for (List<Map<String, String>> gs : GUESTS.values())
                for (Map<String, String> g : gs)
                    if (g.get("uid").equals(u.id)) return Server.ok(Server.map("uid", u.id, "name", g.get("username"), "company", g.get("company"), "job", g.get("job"),
                            "avatar_img", g.get("avatar"), "mobile", u.mobile));
            return Server.fail("30", "您还不是VIP用户");
        }));
        r.put("/upload/upload.php", Lives::upload);
    }

    static Map<String, Object> seedMsg(String zbid, List<Map<String, String>> gs, JsonObject s, String nav) {
        Map<String, String> guest = gs.stream().filter(g -> g.get("jiabin_id").equals(Server.s(s, "guest"))).findFirst().orElse(null);
        List<String> images = new ArrayList<>();
        int n = s.has("images") ? s.get("images").getAsInt() : 0;
        String cid = String.valueOf(nextCid++);
        for (int i = 1; i <= n; i++) images.add(IMG + "/img/live/" + zbid + "-" + cid + "-" + i + ".jpg");
        JsonObject content = new JsonObject();
        content.addProperty("text", Server.s(s, "text"));
        if (!images.isEmpty()) content.add("image", Server.GSON.toJsonTree(images));
        return guest != null ? msg(cid, zbid, "1", "101", guest.get("uid"), guest.get("username"), guest.get("avatar"), guest.get("company"), guest.get("job"), "0", content, Server.s(s, "time"))
                : msg(cid, zbid, "0", "201", "u" + Math.abs(Server.s(s, "user").hashCode() % 100000), Server.s(s, "user"), "", "", "", "0", content, Server.s(s, "time"));
    }

    static Map<String, Object> msg(String cid, String zbid, String usertype, String ctype, String uid, String username, String avatar, String company, String job,
                                   String pcid, JsonObject content, String time) {
        return Server.map("cid", cid, "zbid", zbid, "usertype", usertype, "ctype", ctype, "uid", uid, "username", username, "avatar", avatar,
                "company", company, "job", job, "pcid", pcid, "content", content, "createtime", time, "comments", new ArrayList<>());
    }

    static Map<String, Object> copyWithout(Map<String, Object> m, String key) { Map<String, Object> c = new LinkedHashMap<>(m); c.put(key, new ArrayList<>()); return c; }

    static JsonObject live(String zbid) { return LIVES.stream().filter(l -> Server.s(l, "zbid").equals(zbid)).findFirst().orElse(null); }

    /** 已结束 after the end, 直播中 between start and end, else N天后 / N小时后 / N分钟后. */
    static String showtime(JsonObject l) {
        long now = System.currentTimeMillis() / 1000, start = Server.epoch(Server.s(l, "starttime")), end = Server.epoch(Server.s(l, "endtime"));
        if (now > end) return "已结束";
        if (now >= start) return "直播中";
        long left = start - now;
        return left >= 86400 ? (left + 86399) / 86400 + "天后" : left >= 3600 ? left / 3600 + "小时后" : Math.max(1, left / 60) + "分钟后";
    }

    static Map<String, String> summary(JsonObject l) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("zbid", Server.s(l, "zbid")); m.put("zbtype", Server.s(l, "zbtype")); m.put("zbtitle", Server.s(l, "zbtitle"));
        m.put("zbimg", IMG + "/img/live/" + Server.s(l, "zbid") + ".jpg"); m.put("showtime", showtime(l));
        m.put("starttime", Server.s(l, "starttime")); m.put("endtime", Server.s(l, "endtime")); m.put("desc", Server.s(l, "desc"));
        return m;
    }

    static Object content(Server.Req q) {
        JsonObject l = live(q.p("zbid"));
        if (l == null) return Server.fail("31", "直播不存在");
        String show = showtime(l);
        List<Map<String, String>> navs = Server.list(l.get("navs")).stream().map(o -> Server.flat(o)).collect(Collectors.toList());
        return Server.ok(Server.map("refresh", "直播中".equals(show) ? 10 : 0, "zbid", Server.s(l, "zbid"), "zbtitle", Server.s(l, "zbtitle"), "toptitle", Server.s(l, "toptitle"),
                "zbimg", IMG + "/img/live/" + Server.s(l, "zbid") + ".jpg", "sourceurl", IMG + "/h5/zhibo/" + Server.s(l, "zbid") + ".html", "starttime", Server.s(l, "starttime"),
                "endtime", Server.s(l, "endtime"), "showtime", show, "createtime", Server.s(l, "starttime"), "nav", navs, "zbjiabin", GUESTS.get(Server.s(l, "zbid"))));
    }

    /**
     * Messages of a nav: cid 0 gives the newest (pgupdn -1) or the oldest (pgupdn 1) page; otherwise those older (-1) or newer (1)
     * than cid. top / bottom tell whether no older / newer ones are left.
     */
    static Object msgList(Server.Req q) {
        List<Map<String, Object>> all;
        synchronized (MSGS) { all = new ArrayList<>(MSGS.getOrDefault(q.p("zbid") + "/" + q.p("zbnav"), List.of())); }
        int limit = Math.max(1, q.i("limit", 20)), cid = q.i("cid", 0);
        boolean newer = "1".equals(q.p("pgupdn"));
        List<Map<String, Object>> sel;
        if (newer) sel = all.stream().filter(m -> Integer.parseInt((String) m.get("cid")) > cid).limit(limit).collect(Collectors.toList());
        else {
            List<Map<String, Object>> older = all.stream().filter(m -> cid == 0 || Integer.parseInt((String) m.get("cid")) < cid).collect(Collectors.toList());
            sel = older.subList(Math.max(0, older.size() - limit), older.size());
        }
        boolean top = sel.isEmpty() ? !newer || cid == 0 : all.indexOf(sel.get(0)) == 0;
        boolean bottom = sel.isEmpty() || all.indexOf(sel.get(sel.size() - 1)) == all.size() - 1;
        return Server.ok(Server.map("zbid", q.p("zbid"), "zbnav", q.p("zbnav"), "cid", q.p("cid"), "pgupdn", newer ? "1" : "-1", "limit", limit,
                "top", top, "bottom", bottom, "data", new ArrayList<>(sel)));
    }

    static boolean isGuest(String zbid, String uid) { return GUESTS.getOrDefault(zbid, List.of()).stream().anyMatch(g -> g.get("uid").equals(uid)); }

    static boolean posted(String zbid, String uid) {
        synchronized (MSGS) {
            return MSGS.entrySet().stream().anyMatch(e -> e.getKey().startsWith(zbid + "/") && e.getValue().stream().anyMatch(m -> uid.equals(m.get("uid"))));
        }
    }

    /** LiveSendMessage: ctype 101 a guest's live post (nav 1), 102 a guest's answer to comment pcid, 201 a user's comment (nav 2). */
    @SuppressWarnings("unchecked")
    static Object send(Server.Req q) {
        return Accounts.withUser(q, u -> {
            JsonObject c;
            try { c = JsonParser.parseString(q.p("comment")).getAsJsonObject(); } catch (Exception e) { return Server.fail("32", "消息格式错误"); }
            String zbid = Server.s(c, "zbid"), ctype = Server.s(c, "ctype");
            JsonObject l = live(zbid);
            if (l == null) return Server.fail("31", "直播不存在");
            if ("已结束".equals(showtime(l))) return Server.fail("33", "直播已结束");
            JsonObject content = c.has("content") && c.get("content").isJsonObject() ? c.getAsJsonObject("content") : new JsonObject();
            if (Server.s(content, "text").isEmpty() && !content.has("image") && !content.has("audio") && !content.has("video")) return Server.fail("34", "消息内容为空");
            synchronized (MSGS) {
                if ("1".equals(Server.s(c, "usertype")) && !isGuest(zbid, u.id)) return Server.fail("35", "您不是本场直播的嘉宾");
                String cid = String.valueOf(nextCid);
                if ("1".equals(Server.s(c, "usertype"))) {
                    String as = Server.s(c, "uid");
                    Map<String, String> g = GUESTS.get(zbid).stream().filter(x -> x.get("uid").equals(as)).findFirst()
                            .orElse(GUESTS.get(zbid).stream().filter(x -> x.get("uid").equals(u.id)).findFirst().get());
                    Map<String, Object> m = msg(cid, zbid, "1", "102".equals(ctype) ? "102" : "101", g.get("uid"), g.get("username"), g.get("avatar"), g.get("company"),
                            g.get("job"), "102".equals(ctype) ? Server.s(c, "pcid") : "0", content, Server.now());
                    if ("102".equals(ctype)) {
                        Map<String, Object> parent = MSGS.values().stream().flatMap(List::stream).filter(x -> Server.s(c, "pcid").equals(x.get("cid")) && zbid.equals(x.get("zbid")))
                                .findFirst().orElse(null);
                        if (parent == null) return Server.fail("36", "回复的评论不存在");
                        ((List<Object>) parent.get("comments")).add(0, m);
                        ((List<Object>) m.get("comments")).add(copyWithout(parent, "comments"));
                    }
                    MSGS.computeIfAbsent(zbid + "/1", k -> new ArrayList<>()).add(m);
                } else {
                    MSGS.computeIfAbsent(zbid + "/2", k -> new ArrayList<>()).add(msg(cid, zbid, "0", "201", u.id, u.username, u.avatar, "", "", "0", content, Server.now()));
                }
                nextCid++;
                return Server.ok(Server.map("cid", cid));
            }
        });
    }

    /** Each uploaded part comes back as {error, type, url, name, size}; the url serves the file. */
    static Object upload(Server.Req q) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object[]> f : q.files.entrySet())
            out.put(f.getKey(), Server.map("error", "0", "type", f.getValue()[1], "url", Server.saveFile(q, f.getValue()), "name", f.getValue()[0],
                    "size", String.valueOf(((byte[]) f.getValue()[2]).length)));
        return out.isEmpty() ? Server.map("upload_file", Server.map("error", "1", "type", "", "url", "")) : out;
    }

    // ---- VIP guests ----
    static List<String> guestsByMobile(String mobile) {
        return GUEST_MOBILES.entrySet().stream().filter(e -> !mobile.isEmpty() && e.getValue().equals(mobile)).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** Every guest seat with this mobile becomes the user: the live room then lets them post as that guest. */
    static void bindGuests(String mobile, Accounts.User u) {
        for (String key : guestsByMobile(mobile)) {
            String[] zj = key.split("/");
            for (Map<String, String> g : GUESTS.get(zj[0])) if (g.get("jiabin_id").equals(zj[1])) { g.put("uid", u.id); if (!u.avatar.isEmpty()) g.put("avatar", u.avatar); }
        }
    }
}
