// Content of the server stand-in: news, disclosures, firms, funds, F10 pages, tiers and market statistics, read from data/*.json and filtered per request.
import com.google.gson.*;

import java.util.*;
import java.util.function.Function;
import java.util.stream.*;

public class Content {
    static List<JsonObject> NEWS, CHANNELS, SPECIALS, ANNS, NOTICES, TRADES, REMINDERS, FINANCING, BROKERS, MAKERS, LAWS, ACCOUNTANTS, FUNDS, PUSHES, TIERS;
    static JsonObject APP;
    static final List<Map<String, String>> DEVICES = new ArrayList<>();
    static final Map<String, String> COL_TITLES = Map.ofEntries(Map.entry("yw", "要闻"), Map.entry("sc", "市场"), Map.entry("gs", "公司"), Map.entry("yb", "研报"),
            Map.entry("fwzn", "服务指南"), Map.entry("flfg", "法律法规"), Map.entry("ywgz", "业务规则"), Map.entry("bmgz", "部门规章"), Map.entry("tzwd", "投资问答"),
            Map.entry("zxdt", "最新动态"), Map.entry("ly", "路演"), Map.entry("jrgp", "今日挂牌"));

    static void init() {
        JsonObject news = Server.load("news.json").getAsJsonObject(), dis = Server.load("disclosures.json").getAsJsonObject(), firms = Server.load("firms.json").getAsJsonObject();
        APP = Server.load("app.json").getAsJsonObject();
        NEWS = Server.list(news.get("news")); CHANNELS = Server.list(news.get("channels")); SPECIALS = Server.list(news.get("specials"));
        ANNS = Server.list(dis.get("announcements")); NOTICES = Server.list(dis.get("notices")); TRADES = Server.list(dis.get("trades"));
        REMINDERS = Server.list(dis.get("reminders")); FINANCING = Server.list(dis.get("financing"));
        BROKERS = Server.list(firms.get("brokers")); MAKERS = Server.list(firms.get("makers")); LAWS = Server.list(firms.get("lawfirms"));
        ACCOUNTANTS = Server.list(firms.get("accountingfirms")); FUNDS = Server.list(firms.get("funds"));
        PUSHES = Server.list(APP.get("pushes")); TIERS = Server.list(APP.get("tiers"));
        NEWS.sort(Comparator.comparing((JsonObject o) -> Server.s(o, "date")).reversed());
        ANNS.sort(Comparator.comparing((JsonObject o) -> Server.s(o, "DECLAREDATE")).reversed());
        FINANCING.sort(Comparator.comparing((JsonObject o) -> Server.s(o, "lastdate")).reversed());
        Map<String, Function<Server.Req, Object>> r = Server.ROUTES;
        r.put("/news/list", Content::newsList);
        r.put("/news/content", q -> { JsonObject n = news(q.p("id")); return n == null ? Server.fail("1", "文章不存在") : Server.ok(detail(q, n)); });
        r.put("/news/special", Content::special);
        r.put("/other/gonggao", Content::gonggao);
        r.put("/other/gonggaotext", q -> ANNS.stream().filter(a -> Server.s(a, "ID").equals(q.p("id"))).findFirst()
                .<Object>map(a -> Server.ok(Server.map("id", Server.s(a, "ID"), "anntitle", Server.s(a, "ANNTITLE"), "declaredate", Server.s(a, "DECLAREDATE"),
                        "anntext", Server.s(a, "anntext"), "filelink", fileLink(q, a)))).orElse(Server.fail("1", "公告不存在")));
        r.put("/other/xinpi", Content::xinpi);
        r.put("/other/jygongkai", Content::jygongkai);
        r.put("/other/jytixing", Content::jytixing);
        r.put("/other/rongzi", Content::rongzi);
        r.put("/other/rongzidetail", q -> FINANCING.stream().filter(f -> Server.s(f, "pid").equals(q.p("id"))).findFirst()
                .<Object>map(f -> Server.ok(financing(f))).orElse(Server.fail("1", "融资事件不存在")));
        r.put("/other/sanbanfund", Content::funds);
        r.put("/other/profile", q -> { JsonObject b = broker(q); return b == null ? Server.fail("1", "券商不存在") : Server.ok(Server.flat(b)); });
        r.put("/other/recommendeconomypeople", q -> { JsonObject b = broker(q); return b == null ? Server.fail("1", "券商不存在")
                : Server.ok(Server.map("economy", people(q, b, "economy"), "recommend", people(q, b, "recommend"))); });
        r.put("/other/zbqs", q -> Server.ok(BROKERS.stream().map(b -> Server.map("neeqid", Server.s(b, "neeqid"), "compsname", Server.s(b, "compsname"),
                "logo_path", q.base() + "/img/logo/" + Server.s(b, "neeqid") + ".png")).collect(Collectors.toList())));
        r.put("/other/zsslist", q -> Server.ok(Server.page(MAKERS.stream().map(Content::makerRow).collect(Collectors.toList()), q.i("page", 1), q.i("limit", 15))));
        r.put("/other/zssnum", q -> { JsonObject m = maker(q); return m == null ? Server.fail("1", "做市商不存在") : Server.ok(makerRow(m)); });
        r.put("/other/zssprofile", q -> Server.ok(zssProfile()));
        r.put("/other/zsssymbols", Content::makerStocks);
        r.put("/other/lawerfirm", q -> Server.ok(firms(q, LAWS)));
        r.put("/other/accountingfirm", q -> Server.ok(firms(q, ACCOUNTANTS)));
        r.put("/other/historypush", q -> Server.ok(Server.page(PUSHES.stream().map(o -> Server.flat(o)).collect(Collectors.toList()), q.i("page", 1), q.i("limit", 10))));
        r.put("/f10/jiankuang", Content::jiankuang);
        r.put("/f10/caiwu", Content::caiwu);
        r.put("/f10/caiwu-picture", q -> stock(q.p("code")) == null ? Server.fail("1", "证券代码不存在") : Server.ok(Stream.of("income", "profit", "assets")
                .map(k -> Server.map("img", q.base() + "/img/caiwu/" + code6(q.p("code")) + "-" + k + ".png", "title", k)).collect(Collectors.toList())));
        r.put("/stock/xsbfc", Content::xsbfc);
        r.put("/stock/xsbfcbz", q -> Server.ok(TIERS.stream().map(t -> Server.map("title", Server.s(t, "title"), "subtitle", Server.s(t, "subtitle"),
                "content", Server.list(t.get("rules")).stream().map(x -> Server.s(x, "name") + Server.s(x, "show")).collect(Collectors.joining("；")))).collect(Collectors.toList())));
        r.put("/stock/sctj", Content::statistics);
        r.put("/investor/if-open", q -> {
            String code = code6(q.p("id"));
            boolean open = false;
            for (JsonElement e : APP.getAsJsonArray("valueManaged")) open |= e.getAsString().equals(code);
            return open ? Server.ok(Server.map("id", code, "img", q.base() + "/img/logo/" + code + ".png", "url", q.base() + "/h5/investor/" + code + ".html"))
                    : Server.fail("1", "该公司未开通市值管理");
        });
        r.put("/pdf.php", Content::pdfPage);
        r.put("/app/version", q -> Server.ok(Server.flat(APP.getAsJsonObject("version"))));
        r.put("/app/saveandroid", Content::device);
        r.put("/app/activeandroiddevice", Content::device);
    }

    static String code6(String code) { return code.replace(".oc", ""); }

    static JsonObject stock(String code) { return Quotes.BY_CODE.get(code.contains(".") ? code : code + ".oc"); }

    static String stockName(String code) { JsonObject s = stock(code); return s == null ? "" : Server.s(s, "name"); }

    static Object device(Server.Req q) {
        synchronized (DEVICES) { DEVICES.add(new HashMap<>(q.params)); }
        return Server.ok(Server.map("count", DEVICES.size()));
    }

    /** Title and HTML body of the H5 page named id (an article, special, live, firm or stock), or null. */
    static String[] page(String id) {
        JsonObject n = news(id);
        if (n != null) return new String[]{Server.s(n, "title"), n.has("content") ? Server.s(n, "content") : "<p>" + Server.esc(Server.s(n, "summary")) + "</p>"};
        for (JsonObject o : SPECIALS) if (Server.s(o, "id").equals(id)) return new String[]{Server.s(o, "title"), "<p>" + Server.esc(Server.s(o, "summary")) + "</p>"};
        JsonObject l = Lives.live(id);
        if (l != null) return new String[]{Server.s(l, "zbtitle"), "<p>" + Server.esc(Lives.showtime(l) + "：" + Server.s(l, "desc")) + "</p>"};
        for (JsonObject f : LAWS) if (Server.s(f, "id").equals(id)) return new String[]{Server.s(f, "name"), "<p>" + Server.esc(Server.s(f, "address")) + "</p>"};
        for (JsonObject f : ACCOUNTANTS) if (Server.s(f, "id").equals(id)) return new String[]{Server.s(f, "name"), "<p>" + Server.esc(Server.s(f, "address")) + "</p>"};
        JsonObject s = id.matches("\\d{6}") ? stock(id) : null;
        return s == null ? null : new String[]{Server.s(s, "name") + " " + id, "<p>" + Server.esc(Server.s(s, "fullname") + "：" + Server.s(s, "business")) + "</p>"};
    }

    /** Title and HTML body of a fixed H5 page of app.json by host and path, or null. */
    static String[] sitePage(String hostPath) {
        JsonObject p = APP.getAsJsonObject("pages").getAsJsonObject(hostPath);
        return p == null ? null : new String[]{Server.s(p, "title"), Server.s(p, "body")};
    }

    /** The document viewer page: the document's name (the title given, else its file name), the document shown and a link to it. */
    static Object pdfPage(Server.Req q) {
        String furl = q.p("furl"), name = q.p("title").isEmpty() ? furl.replaceAll(".*/", "") : q.p("title");
        if (furl.isEmpty()) return Server.html("文档不存在", "<p>未指定文档</p>");
        String link = Server.esc(furl).replace("\"", "&quot;");
        return Server.html(name, "<iframe src=\"" + link + "\" width=\"100%\" height=\"600\"></iframe><p><a href=\"" + link + "\">" + Server.esc(name) + "</a></p>");
    }

    // ---- news ----
    static JsonObject news(String id) { return NEWS.stream().filter(n -> Server.s(n, "id").equals(id)).findFirst().orElse(null); }

    /** NewsList.NewsItem: id, title, source, date, tags, isDujia, image[], type, url, zbid, newsType. */
    static Map<String, Object> item(Server.Req q, JsonObject n) {
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= (n.has("images") ? n.get("images").getAsInt() : 0); i++) images.add(q.base() + "/img/news/" + Server.s(n, "id") + "-" + i + ".jpg");
        String type = n.has("type") ? Server.s(n, "type") : "article";
        return Server.map("id", "special".equals(type) ? Server.s(n, "special") : Server.s(n, "id"), "title", Server.s(n, "title"), "source", Server.s(n, "source"),
                "date", Server.s(n, "date"), "tags", Server.s(n, "tags"), "isDujia", n.has("isDujia") ? Server.s(n, "isDujia") : "false", "image", images,
                "type", type, "url", n.has("url") ? Server.s(n, "url") : "special".equals(type) ? specialUrl(Server.s(n, "special")) : q.base() + "/h5/news/" + Server.s(n, "id") + ".html",
                "zbid", Server.s(n, "zbid"), "summary", Server.s(n, "summary"));
    }

    static String specialUrl(String id) { return SPECIALS.stream().filter(s -> Server.s(s, "id").equals(id)).map(s -> Server.s(s, "url")).findFirst().orElse(""); }

    static Object newsList(Server.Req q) {
        String col = q.p("shortsubcol"), jigou = q.p("jigou");
        List<JsonObject> l = NEWS.stream().filter(n -> Server.s(n, "col").equals(col) && (jigou.isEmpty() || Server.s(n, "jigou").equals(jigou))).collect(Collectors.toList());
        Map<String, Object> page = Server.page(l.stream().map(n -> item(q, n)).collect(Collectors.toList()), q.i("page", 1), q.i("limit", 10));
        if ("yw".equals(col) && q.i("page", 1) == 1) {
            page.put("focus", l.stream().filter(n -> n.has("focus") && n.get("focus").getAsBoolean()).map(n -> item(q, n)).collect(Collectors.toList()));
            List<Object> cols = new ArrayList<>();
            for (JsonObject c : CHANNELS) {
                List<Map<String, Object>> first = NEWS.stream().filter(n -> Server.s(n, "col").equals(Server.s(c, "shortsubcol"))).limit(1).map(n -> item(q, n)).collect(Collectors.toList());
                if (!first.isEmpty()) cols.add(Server.map("title", Server.s(c, "title"), "shortsubcol", Server.s(c, "shortsubcol"),
                        "icon", q.base() + "/img/channel/" + Server.s(c, "shortsubcol") + ".png", "list", first));
            }
            page.put("columns", cols);
        }
        return Server.ok(page);
    }

    /** NewsDetailResult: the item plus content, share text, related news of its column and related lives. */
    static Map<String, Object> detail(Server.Req q, JsonObject n) {
        Map<String, Object> d = item(q, n);
        d.put("id", Server.s(n, "id"));
        StringBuilder pics = new StringBuilder(); // the article's pictures, shown in its body
        for (Object url : (List<?>) d.get("image")) pics.append("<p><img src=\"").append(url).append("\"></p>");
        d.put("content", (n.has("content") ? Server.s(n, "content") : "<p>" + Server.esc(Server.s(n, "summary")) + "</p>") + pics);
        d.put("shareContent", Server.s(n, "summary"));
        List<Map<String, Object>> related = NEWS.stream().filter(o -> o != n && Server.s(o, "col").equals(Server.s(n, "col"))).limit(3).map(o -> item(q, o)).collect(Collectors.toList());
        d.put("othernews", Server.map("title", "相关新闻", "list", related));
        List<Map<String, Object>> lives = new ArrayList<>();
        Set<String> codes = new HashSet<>();
        if (n.has("codes")) for (JsonElement e : n.getAsJsonArray("codes")) codes.add(e.getAsString());
        for (JsonObject o : NEWS)
            if ("zhibo".equals(Server.s(o, "type")) && o != n && o.has("codes") && StreamSupport.stream(o.getAsJsonArray("codes").spliterator(), false).anyMatch(e -> codes.contains(e.getAsString())))
                lives.add(item(q, o));
        d.put("zhibo", Server.map("title", "相关直播", "list", lives));
        return d;
    }

    static Object special(Server.Req q) {
        JsonObject s = SPECIALS.stream().filter(o -> Server.s(o, "id").equals(q.p("id"))).findFirst().orElse(null);
        if (s == null) return Server.fail("1", "专题不存在");
        List<Object> sections = new ArrayList<>();
        for (JsonObject sec : Server.list(s.get("sections"))) {
            List<Object> items = new ArrayList<>();
            for (JsonElement id : sec.getAsJsonArray("ids")) { JsonObject n = news(id.getAsString()); if (n != null) items.add(item(q, n)); }
            sections.add(Server.map("title", Server.s(sec, "title"), "list", items));
        }
        return Server.ok(Server.map("id", Server.s(s, "id"), "title", Server.s(s, "title"), "summary", Server.s(s, "summary"),
                "image", q.base() + "/img/special/" + Server.s(s, "id") + ".jpg", "url", Server.s(s, "url"), "list", sections));
    }

    // ---- disclosures ----
    /** Matches a code ("430101", "430101.oc") or a (part of a) name. */
    static boolean matches(String query, String code, String name) {
        if (query.isEmpty()) return true;
        String qc = code6(query);
        return code.equals(qc) || code.startsWith(qc) && qc.matches("\\d+") || name.contains(query);
    }

    static boolean inDates(Server.Req q, String date) {
        long t = Server.epoch(date), from = q.params.containsKey("start_date") ? parseLong(q.p("start_date"), 0) : 0,
                to = q.params.containsKey("end_date") ? parseLong(q.p("end_date"), Long.MAX_VALUE) : Long.MAX_VALUE;
        return t >= from && t <= to;
    }

    static long parseLong(String s, long def) { try { return (long) Double.parseDouble(s); } catch (Exception e) { return def; } }

    static String fileLink(Server.Req q, JsonObject a) { return q.base() + "/files/disclosure/" + Server.s(a, "ID") + ".pdf"; }

    /** Announcements by code or name, dates and anntype (none: 0 interim, or all for a stock's page with hasnews; 3: all), with its news when hasnews. */
    static Object gonggao(Server.Req q) {
        String query = q.p("sesname"), type = q.p("anntype").isEmpty() ? "1".equals(q.p("hasnews")) ? "3" : "0" : q.p("anntype"); // 3: all
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject a : ANNS) {
            String code = Server.s(a, "SYMBOL"), name = stockName(code);
            if (!matches(query, code, name) || !inDates(q, Server.s(a, "DECLAREDATE")) || !type.equals("3") && !type.equals(Server.s(a, "ANNTYPE"))) continue;
            Map<String, String> m = Server.flat(a, "ID", "SYMBOL", "ANNTYPE", "ANNTITLE", "DECLAREDATE");
            m.put("SESNAME", name);
            m.put("FILELINK", fileLink(q, a));
            m.put("FILEEXTNAME", "pdf");
            l.add(m);
        }
        if ("1".equals(q.p("hasnews")))
            for (JsonObject n : NEWS) {
                if (!n.has("codes") || StreamSupport.stream(n.getAsJsonArray("codes").spliterator(), false).noneMatch(e -> matches(query, code6(e.getAsString()), stockName(e.getAsString())))) continue;
                Map<String, Object> it = item(q, n);
                List<?> imgs = (List<?>) it.get("image");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("ID", String.valueOf(it.get("id"))); m.put("ANNTYPE", "99"); m.put("ANNTITLE", Server.s(n, "title")); m.put("SESNAME", Server.s(n, "source"));
                m.put("DECLAREDATE", Server.s(n, "date").substring(0, 10)); m.put("TYPE", String.valueOf(it.get("type"))); m.put("FILELINK", String.valueOf(it.get("url")));
                m.put("ZB_ID", Server.s(n, "zbid")); m.put("NEWSIMAGE", imgs.isEmpty() ? "" : String.valueOf(imgs.get(0)));
                l.add(m);
            }
        l.sort(Comparator.comparing((Map<String, String> m) -> m.get("DECLAREDATE")).reversed());
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 10)));
    }

    static Object xinpi(Server.Req q) {
        String query = q.p("sesname"), kw = q.p("keywords"), type = q.p("type");
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject x : NOTICES) {
            if (!type.isEmpty() && !type.equals(Server.s(x, "type")) || !matches(query, Server.s(x, "symbol"), Server.s(x, "companyname"))
                    || !kw.isEmpty() && !Server.s(x, "titlefull").contains(kw) || !inDates(q, Server.s(x, "publishdate"))) continue;
            Map<String, String> m = Server.flat(x);
            m.put("filepath", q.base() + "/files/notice/" + Server.s(x, "id") + ".pdf");
            m.put("fileext", "pdf");
            l.add(m);
        }
        l.sort(Comparator.comparing((Map<String, String> m) -> m.get("publishdate")).reversed());
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 10)));
    }

    static Object jygongkai(Server.Req q) {
        String query = q.p("sesname"), kw = q.p("keywords");
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject t : TRADES) {
            String code = Server.s(t, "symbol"), name = stockName(code);
            Map<String, String> m = Server.flat(t);
            m.put("sesname", name);
            if (!matches(query, code, name) || !inDates(q, Server.s(t, "tdate")) || !kw.isEmpty() && m.values().stream().noneMatch(v -> v.contains(kw))) continue;
            l.add(m);
        }
        l.sort(Comparator.comparing((Map<String, String> m) -> m.get("tdate")).reversed());
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 20)));
    }

    /** Trade reminders of one day (yyyyMMdd), grouped by kind: [{name, data: [{SESNAME, SYMBOL}]}]. */
    static Object jytixing(Server.Req q) {
        String day = q.p("date").replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (JsonObject r : REMINDERS)
            if (Server.s(r, "date").equals(day))
                groups.computeIfAbsent(Server.s(r, "kind"), k -> new ArrayList<>()).add(Map.of("SESNAME", stockName(Server.s(r, "code")), "SYMBOL", code6(Server.s(r, "code"))));
        return Server.ok(groups.entrySet().stream().map(e -> Server.map("name", e.getKey(), "data", e.getValue())).collect(Collectors.toList()));
    }

    static Map<String, String> financing(JsonObject f) {
        Map<String, String> m = Server.flat(f);
        m.put("sname", stockName(Server.s(f, "symbol")));
        m.put("totalprice", Quotes.f2(Server.d(f, "amount") * Server.d(f, "price")));
        return m;
    }

    /** Share issues by age of their last step: last = new (30 days), 3month, year, or all. */
    static Object rongzi(Server.Req q) {
        long days = "new".equals(q.p("last")) ? 30 : "3month".equals(q.p("last")) ? 92 : "year".equals(q.p("last")) ? 366 : 100000;
        long from = System.currentTimeMillis() / 1000 - days * 86400;
        List<Map<String, String>> l = FINANCING.stream().filter(f -> Server.epoch(Server.s(f, "lastdate")) >= from).map(Content::financing).collect(Collectors.toList());
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 10)));
    }

    /** Funds of kind type (1 private, 2 broker's, 3 public; none: any kind) created in month last (MM or yyyy-MM; "all": any month). */
    static Object funds(Server.Req q) {
        String kind = q.p("type"), last = q.p("last");
        List<Map<String, String>> l = FUNDS.stream().filter(f -> (kind.isEmpty() || Server.s(f, "type").equals(kind))
                && (last.isEmpty() || "all".equals(last) || Server.s(f, "createday").startsWith(last) || Server.s(f, "createday").substring(5, 7).equals(last)))
                .map(o -> Server.flat(o)).collect(Collectors.toList());
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 15)));
    }

    // ---- firms ----
    /** A broker by id (neeqid), name, or the stock whose sponsor it is (compcode). */
    static JsonObject broker(Server.Req q) {
        for (JsonObject b : BROKERS)
            if (!q.p("id").isEmpty() && Server.s(b, "neeqid").equals(q.p("id")) || !q.p("name").isEmpty() && Server.s(b, "compsname").equals(q.p("name"))) return b;
        JsonObject s = q.p("compcode").isEmpty() ? null : stock(q.p("compcode"));
        return s == null ? null : BROKERS.stream().filter(b -> Server.s(b, "neeqid").equals(Server.s(s, "broker"))).findFirst().orElse(null);
    }

    static List<Map<String, String>> people(Server.Req q, JsonObject b, String kind) {
        return Server.list(b.get(kind)).stream().map(p -> {
            Map<String, String> m = Server.flat(p);
            m.put("filepath", q.base() + "/img/avatar/" + Server.s(b, "neeqid") + "-" + Math.abs(Server.s(p, "name").hashCode()) + ".png");
            return m;
        }).collect(Collectors.toList());
    }

    /** Law or accounting firms, each with the URL of its page. */
    static List<Map<String, String>> firms(Server.Req q, List<JsonObject> l) {
        return l.stream().map(o -> { Map<String, String> m = Server.flat(o); m.put("url", q.base() + "/h5/firm/" + Server.s(o, "id") + ".html"); return m; }).collect(Collectors.toList());
    }

    static JsonObject maker(Server.Req q) {
        return MAKERS.stream().filter(m -> Server.s(m, "orgid").equals(q.p("orgcode")) || Server.s(m, "name").equals(q.p("name"))).findFirst().orElse(null);
    }

    static Map<String, String> makerRow(JsonObject m) {
        List<JsonObject> stocks = Server.list(m.get("stocks"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("orgid", Server.s(m, "orgid"));
        row.put("name", Server.s(m, "name"));
        row.put("allnum", String.valueOf(stocks.size()));
        row.put("firstnum", String.valueOf(stocks.stream().filter(s -> s.get("first").getAsBoolean()).count()));
        return row;
    }

    /** The makers of one stock: [{orgid, orgname, cskc, cskccb}]. */
    static List<Map<String, String>> makersOf(String code) {
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject m : MAKERS)
            for (JsonObject s : Server.list(m.get("stocks")))
                if (Server.s(s, "code").equals(code)) l.add(new LinkedHashMap<>(Map.of("orgid", Server.s(m, "orgid"), "orgname", Server.s(m, "name"), "cskc", Server.s(s, "cskc"), "cskccb", Server.s(s, "cskccb"))));
        return l;
    }

    static Map<String, String> zssProfile() {
        Set<String> stocks = new HashSet<>();
        int pairs = 0;
        for (JsonObject m : MAKERS) for (JsonObject s : Server.list(m.get("stocks"))) { stocks.add(Server.s(s, "code")); pairs++; }
        return Map.of("zbqs", String.valueOf(MAKERS.size()), "total", String.valueOf(stocks.size()), "average", Quotes.f2(stocks.isEmpty() ? 0 : (double) pairs / stocks.size()));
    }

    static Object makerStocks(Server.Req q) {
        JsonObject m = maker(q);
        if (m == null) return Server.fail("1", "做市商不存在");
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject s : Server.list(m.get("stocks"))) {
            Map<String, String> quote = Quotes.quote(Server.s(s, "code"));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("scode", code6(Server.s(s, "code"))); row.put("sname", quote.get("name")); row.put("price", quote.get("last")); row.put("zd", String.valueOf((int) Math.signum(Double.parseDouble(quote.get("zdf"))))); // 1 up, 0 flat, -1 down
            row.put("cskc", Server.s(s, "cskc")); row.put("cskccb", Server.s(s, "cskccb"));
            l.add(row);
        }
        return Server.ok(Server.page(l, q.i("page", 1), q.i("limit", 15)));
    }

    // ---- F10 ----
    static Map<String, Object> f10(String desc, String bgq, String template, List<Map<String, String>> data) {
        return Server.map("desc", desc, "bgq", bgq, "template", template, "data", data);
    }

    static Map<String, String> kv(String k, String v) { Map<String, String> m = new LinkedHashMap<>(); m.put("k", k); m.put("v", v); return m; }

    static Object jiankuang(Server.Req q) {
        JsonObject s = stock(q.p("code"));
        if (s == null) return Server.fail("1", "证券代码不存在");
        List<Object> groups = new ArrayList<>();
        if ("gd".equals(q.p("show"))) {
            List<Map<String, String>> holders = new ArrayList<>();
            for (JsonElement e : s.getAsJsonArray("holders")) {
                JsonArray h = e.getAsJsonArray();
                holders.add(new LinkedHashMap<>(Map.of("gdmc", h.get(0).getAsString(), "cgsl", h.get(1).getAsString(), "zzgbb", h.get(2).getAsString(), "bd", h.get(3).getAsString())));
            }
            groups.add(f10("十大股东", "2026-06-30", "41", holders));
            groups.add(f10("股东户数", "2026-06-30", "4", Arrays.asList(kv("股东户数", String.valueOf(40 + Math.abs(Server.s(s, "code").hashCode()) % 300)),
                    kv("前十大股东持股合计", Quotes.f2(holders.stream().mapToDouble(h -> Double.parseDouble(h.get("zzgbb"))).sum()) + "%"))));
        } else {
            JsonObject broker = BROKERS.stream().filter(b -> Server.s(b, "neeqid").equals(Server.s(s, "broker"))).findFirst().orElse(new JsonObject());
            String ind = Quotes.INDUSTRIES.stream().filter(i -> Server.s(i, "bcode").equals(Server.s(s, "industry"))).map(i -> Server.s(i, "bname")).findFirst().orElse("");
            Map<String, String> sponsor = kv("主办券商", Server.s(broker, "compsname"));
            sponsor.put("compsname", Server.s(broker, "compsname"));
            sponsor.put("compcode", Server.s(s, "code"));
            groups.add(f10("公司概况", "", "3", Arrays.asList(kv("公司全称", Server.s(s, "fullname")), kv("证券简称", Server.s(s, "name")), kv("挂牌日期", Server.s(s, "listdate")),
                    kv("所属行业", ind), kv("法人代表", Server.s(s, "legal")), kv("注册地址", Server.s(s, "address")), sponsor)));
            groups.add(f10("主营业务", "", "6", Collections.singletonList(kv("经营范围", Server.s(s, "business")))));
            List<Map<String, String>> makers = makersOf(Server.s(s, "code"));
            groups.add(f10("股本与交易", "", "1", Arrays.asList(kv("总股本", Server.s(s, "zgb") + "万股"), kv("流通股本", Server.s(s, "ltgb") + "万股"),
                    kv("交易方式", "M".equals(Server.s(s, "tradeType")) ? "做市转让" : "协议转让"), kv("所属分层", "1".equals(Server.s(s, "layer")) ? "创新层" : "基础层"),
                    kv("做市商数量", String.valueOf(makers.size())), kv("做市商", makers.stream().map(m -> m.get("orgname")).collect(Collectors.joining("、"))))));
        }
        return Server.ok(groups);
    }

    /** Annualised figures of a stock: revenue, profit, rd (万元), roe, rdratio (%), cap (亿元), makers. */
    static Map<String, Double> figures(JsonObject s) {
        JsonObject f = s.getAsJsonObject("fin");
        double revenue = Server.d(f, "revenue") * 2, profit = Server.d(f, "profit") * 2, equity = Server.d(f, "assets") - Server.d(f, "debt");
        Map<String, Double> m = new LinkedHashMap<>();
        m.put("revenue", revenue); m.put("profit", profit); m.put("rd", Server.d(f, "rd") * 2);
        m.put("roe", equity <= 0 ? 0 : profit * 100 / equity);
        m.put("rdratio", revenue <= 0 ? 0 : Server.d(f, "rd") * 2 * 100 / revenue);
        m.put("cap", Double.parseDouble(Quotes.quote(Server.s(s, "code")).get("last")) * Server.d(s, "zgb") / 10000);
        m.put("makers", (double) makersOf(Server.s(s, "code")).size());
        return m;
    }

    static Object caiwu(Server.Req q) {
        JsonObject s = stock(q.p("code"));
        if (s == null) return Server.fail("1", "证券代码不存在");
        JsonObject f = s.getAsJsonObject("fin");
        double zgb = Server.d(s, "zgb"), equity = Server.d(f, "assets") - Server.d(f, "debt");
        List<Object> groups = new ArrayList<>();
        groups.add(f10("主要财务指标", "2026-06-30", "1", Arrays.asList(kv("每股收益", Quotes.f2(Server.d(f, "profit") / zgb) + "元"), kv("每股净资产", Quotes.f2(equity / zgb) + "元"),
                kv("净资产收益率", Quotes.f2(equity <= 0 ? 0 : Server.d(f, "profit") * 100 / equity) + "%"), kv("资产负债率", Quotes.f2(Server.d(f, "debt") * 100 / Server.d(f, "assets")) + "%"),
                kv("每股经营现金流", Quotes.f2(Server.d(f, "cash") / zgb) + "元"), kv("研发投入", Server.s(f, "rd") + "万元"))));
        groups.add(f10("利润表", "2026-06-30", "4", Arrays.asList(kv("营业收入", Server.s(f, "revenue") + "万元"), kv("净利润", Server.s(f, "profit") + "万元"),
                kv("销售净利率", Quotes.f2(Server.d(f, "profit") * 100 / Server.d(f, "revenue")) + "%"))));
        groups.add(f10("资产负债表", "2026-06-30", "5", Arrays.asList(kv("资产总计", Server.s(f, "assets") + "万元"), kv("负债合计", Server.s(f, "debt") + "万元"),
                kv("所有者权益", Quotes.f2(equity) + "万元"))));
        groups.add(f10("现金流量表", "2026-06-30", "6", Collections.singletonList(kv("经营活动现金流量净额", Server.s(f, "cash") + "万元"))));
        return Server.ok(groups);
    }

    /** The stock's tier check: one item per standard, a row per rule {title}, {title: standard}, {title: value}, {title: 达标/未达标, pass}. */
    static Object xsbfc(Server.Req q) {
        JsonObject s = stock(q.p("code"));
        if (s == null) return Server.fail("1", "证券代码不存在");
        Map<String, Double> fig = figures(s);
        List<Object> items = new ArrayList<>();
        for (JsonObject t : TIERS) {
            List<List<Map<String, String>>> body = new ArrayList<>();
            boolean all = true;
            for (JsonObject rule : Server.list(t.get("rules"))) {
                double v = fig.getOrDefault(Server.s(rule, "field"), 0.0);
                boolean pass = v >= Server.d(rule, "min");
                all &= pass;
                String shown = Server.s(rule, "field").equals("makers") ? String.valueOf((int) v) + "家" : Server.s(rule, "field").matches("roe|rdratio") ? Quotes.f2(v) + "%"
                        : Server.s(rule, "field").equals("cap") ? Quotes.f2(v) + "亿元" : Quotes.f2(v) + "万元";
                body.add(Arrays.asList(Map.of("title", Server.s(rule, "name")), Map.of("title", Server.s(rule, "show")), Map.of("title", shown),
                        Map.of("title", pass ? "达标" : "未达标", "pass", pass ? "yes" : "no")));
            }
            items.add(Server.map("title", Server.s(t, "title"), "subtitle", Server.s(t, "subtitle") + (all ? "（已满足）" : "（未满足）"),
                    "thead", Arrays.asList("指标", "标准", Server.s(s, "name"), "结果"), "tbody", body));
        }
        return Server.ok(items);
    }

    // ---- market statistics ----
    static Object statistics(Server.Req q) {
        List<Map<String, String>> all = Quotes.ofType("oc_all");
        Map<String, String> sctj = new LinkedHashMap<>();
        List<Map<String, String>> zs = all.stream().filter(m -> "M".equals(m.get("tradeType"))).collect(Collectors.toList()),
                xy = all.stream().filter(m -> "T".equals(m.get("tradeType"))).collect(Collectors.toList());
        sctj.put("gps", String.valueOf(all.size()));
        sctj.put("drgps", String.valueOf(NEWS.stream().filter(n -> "jrgp".equals(Server.s(n, "col")) && Server.s(n, "date").startsWith(Quotes.tradeDay(0))).count()));
        sctj.put("cjs", String.valueOf(all.stream().filter(m -> !"0".equals(m.get("vol"))).count()));
        sctj.put("cjje", wan(all, "turnover"));
        sctj.put("zss", String.valueOf(zs.size()));
        sctj.put("sbjdgps", String.valueOf(Quotes.STOCKS.stream().filter(o -> "1".equals(Server.s(o, "layer"))).count()));
        sctj.put("zscjje", wan(zs, "turnover"));
        sctj.put("zscjs", String.valueOf(zs.stream().filter(m -> !"0".equals(m.get("vol"))).count()));
        sctj.put("xys", String.valueOf(xy.size()));
        sctj.put("drxyzzss", String.valueOf(xy.stream().filter(m -> !"0".equals(m.get("vol"))).count()));
        sctj.put("xycjje", wan(xy, "turnover"));
        sctj.put("xycjs", String.valueOf(xy.stream().filter(m -> !"0".equals(m.get("vol"))).count()));
        sctj.put("jysj", Quotes.tradeDay(0));
        List<Map<String, String>> gainers = new ArrayList<>(all);
        gainers.sort(Comparator.comparingDouble(m -> -Double.parseDouble(m.get("zdf"))));
        List<Map<String, String>> gpts = gainers.stream().limit(3).map(m -> {
            JsonObject s = stock(m.get("code"));
            String broker = BROKERS.stream().filter(b -> Server.s(b, "neeqid").equals(Server.s(s, "broker"))).map(b -> Server.s(b, "compsname")).findFirst().orElse("");
            String ind = Quotes.INDUSTRIES.stream().filter(i -> Server.s(i, "bcode").equals(Server.s(s, "industry"))).map(i -> Server.s(i, "bname")).findFirst().orElse("");
            return new LinkedHashMap<>(Map.of("sname", m.get("name"), "symbol", code6(m.get("code")), "broke", broker, "industry", ind, "date", Quotes.tradeDay(0)));
        }).collect(Collectors.toList());
        List<Map<String, String>> zsts = Quotes.STOCKS.stream().map(s -> Server.s(s, "code")).filter(c -> !makersOf(c).isEmpty())
                .sorted(Comparator.comparingInt(c -> -makersOf(c).size())).limit(3)
                .map(c -> new LinkedHashMap<>(Map.of("sname", stockName(c), "symbol", code6(c), "info", "做市商：" + makersOf(c).stream().map(m -> m.get("orgname")).collect(Collectors.joining("、")),
                        "num", String.valueOf(makersOf(c).size()), "date", Quotes.tradeDay(0)))).collect(Collectors.toList());
        List<Map<String, String>> zfxx = FINANCING.stream().limit(3).map(f -> {
            Map<String, String> m = financing(f);
            m.put("date", m.get("lastdate"));
            return m;
        }).collect(Collectors.toList());
        List<String> pics = new ArrayList<>();
        for (JsonElement e : APP.getAsJsonArray("statPictures")) pics.add(e.getAsString());
        return Server.ok(Server.map("sctj", Server.map("name", "市场统计", "date", Quotes.tradeDay(0), "count", String.valueOf(all.size()), "data", sctj),
                "gptj", Server.map("name", "统计图集", "date", Quotes.tradeDay(0), "count", String.valueOf(pics.size()), "data", pics),
                "gpts", Server.map("name", "个股推荐", "date", Quotes.tradeDay(0), "count", String.valueOf(gpts.size()), "data", gpts),
                "zsts", Server.map("name", "做市推荐", "date", Quotes.tradeDay(0), "count", String.valueOf(zsts.size()), "data", zsts),
                "zfxx", Server.map("name", "增发信息", "date", Quotes.tradeDay(0), "count", String.valueOf(zfxx.size()), "data", zfxx)));
    }

    /** Turnover in 万元, as the statistics header labels it. */
    static String wan(List<Map<String, String>> l, String k) { return Quotes.f2(l.stream().mapToDouble(m -> Double.parseDouble(m.get(k))).sum() / 10000); }
}
