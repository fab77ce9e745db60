// Quotes of the server stand-in: lists, index quotes, books and charts, all computed from each stock's day in data/stocks.json.
import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.*;

public class Quotes {
    static final List<JsonObject> STOCKS = new ArrayList<>(), INDICES = new ArrayList<>(), INDUSTRIES = new ArrayList<>();
    static final Map<String, JsonObject> BY_CODE = new LinkedHashMap<>();
    static final Map<String, List<Map<String, String>>> MINUTES = new HashMap<>(), DAYS = new HashMap<>();
    static final int HISTORY = 120; // trading days of K-line history

    static void init() {
        JsonObject all = Server.load("stocks.json").getAsJsonObject();
        STOCKS.addAll(Server.list(all.get("stocks")));
        INDICES.addAll(Server.list(all.get("indices")));
        INDUSTRIES.addAll(Server.list(all.get("industries")));
        for (JsonObject o : STOCKS) BY_CODE.put(Server.s(o, "code"), o);
        for (JsonObject o : INDICES) BY_CODE.put(Server.s(o, "code"), o);
        Map<String, java.util.function.Function<Server.Req, Object>> r = Server.ROUTES;
        r.put("/hq/stock-list", q -> Server.ok(window(byCodes(q.p("codes")), q.p("sort"), q.p("order"), q.i("start", 0), q.i("end", 19))));
        r.put("/hq/list", q -> Server.ok(window(ofType(q.p("type")), q.p("sort"), q.p("order"), q.i("start", 0), q.i("end", 19))));
        r.put("/hq/brief", Quotes::brief);
        r.put("/hq/block-list", q -> Server.ok(window(blocks(), "zdf", q.p("order"), q.i("start", 0), q.i("end", 100))));
        r.put("/stock/sbzs", q -> Server.ok(Server.map("kp", marketState(), "week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()),
                "date", tradeDay(0), "data", Arrays.asList(quote("899002.oc"), quote("899001.oc")))));
        r.put("/hq/code-list", q -> Server.ok(codeList()));
        r.put("/hq/detail", q -> BY_CODE.containsKey(q.p("code")) ? Server.ok(detail(q.p("code"))) : Server.fail("1", "证券代码不存在"));
        r.put("/hq/fenshi", q -> BY_CODE.containsKey(q.p("code")) ? Server.ok(Server.map("code", q.p("code"), "pc", quote(q.p("code")).get("pc"), "mins", minutes(q.p("code"))))
                : Server.fail("1", "证券代码不存在"));
        r.put("/hq/kxian", q -> BY_CODE.containsKey(q.p("code")) ? Server.ok(Server.map("code", q.p("code"), "type", q.p("type"),
                "days", kline(q.p("code"), q.p("type").matches("\\D*\\d+") ? Integer.parseInt(q.p("type").replaceAll("\\D", "")) : 1))) : Server.fail("1", "证券代码不存在"));
        r.put("/hq/mingxi", Quotes::mingxi);
        r.put("/stock/zss", q -> Server.map("errno", "0", "errstr", "success", "data", Content.makersOf(q.p("code").contains(".") ? q.p("code") : q.p("code") + ".oc")));
        r.put("/stock/pankou", q -> BY_CODE.containsKey(q.p("code")) ? Server.ok(pankou(q.p("code"))) : Server.fail("1", "证券代码不存在"));
    }

    static boolean isIndex(String code) { return INDICES.stream().anyMatch(o -> Server.s(o, "code").equals(code)); }

    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static Random rnd(String code, int salt) { return new Random(code.hashCode() * 31L + salt); }

    // ---- trading calendar ----
    /** The trading day n days before the latest one (weekdays only), as yyyy-MM-dd. */
    static String tradeDay(int back) {
        Calendar c = Calendar.getInstance();
        int n = -1;
        while (true) {
            int w = c.get(Calendar.DAY_OF_WEEK);
            if (w != Calendar.SATURDAY && w != Calendar.SUNDAY && ++n == back) break;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String marketState() {
        Calendar c = Calendar.getInstance();
        int w = c.get(Calendar.DAY_OF_WEEK), hm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        if (w == Calendar.SATURDAY || w == Calendar.SUNDAY) return "休市";
        if (hm < 915) return "未开盘";
        if (hm >= 1500) return "已收盘";
        if (hm >= 1130 && hm < 1300) return "午间休市";
        return "交易中";
    }

    /** 241 minute stamps HHmm of a trading day: 09:30-11:30 and 13:01-15:00. */
    static List<String> minuteStamps() {
        List<String> l = new ArrayList<>();
        for (int m = 9 * 60 + 30; m <= 11 * 60 + 30; m++) l.add(String.format("%02d%02d", m / 60, m % 60));
        for (int m = 13 * 60 + 1; m <= 15 * 60; m++) l.add(String.format("%02d%02d", m / 60, m % 60));
        return l;
    }

    // ---- one stock's day ----
    /** The intraday series {trtime, last, vol, turnover}: passes op, high, low and last, with the day's lots spread over it. */
    static synchronized List<Map<String, String>> minutes(String code) {
        List<Map<String, String>> cached = MINUTES.get(code);
        if (cached != null) return cached;
        List<String> stamps = minuteStamps();
        int n = stamps.size();
        double[] price = new double[n], turnover = new double[n];
        long[] vol = new long[n];
        if (isIndex(code)) {
            List<JsonObject> members = members(code);
            double base = Server.d(BY_CODE.get(code), "pc") / members.stream().mapToDouble(o -> Server.d(o, "pc") * Server.d(o, "zgb")).sum();
            for (JsonObject m : members) {
                List<Map<String, String>> ms = minutes(Server.s(m, "code"));
                for (int i = 0; i < n; i++) {
                    price[i] += Double.parseDouble(ms.get(i).get("last")) * Server.d(m, "zgb") * base;
                    vol[i] += Long.parseLong(ms.get(i).get("vol"));
                    turnover[i] += Double.parseDouble(ms.get(i).get("turnover"));
                }
            }
        } else {
            JsonObject o = BY_CODE.get(code);
            double op = Server.d(o, "op"), hi = Server.d(o, "high"), lo = Server.d(o, "low"), last = Server.d(o, "last");
            Random rd = rnd(code, 1);
            int iHi = op >= hi ? 0 : last >= hi ? n - 1 : 10 + rd.nextInt(n - 20), iLo = op <= lo ? 0 : last <= lo ? n - 1 : 10 + rd.nextInt(n - 20);
            if (iHi == iLo) iLo = Math.min(n - 2, iLo + 7);
            TreeMap<Integer, Double> keys = new TreeMap<>(Map.of(0, op, n - 1, last));
            keys.put(iHi, hi);
            keys.put(iLo, lo);
            for (int i = 0; i < n; i++) {
                Map.Entry<Integer, Double> a = keys.floorEntry(i), b = keys.ceilingEntry(i);
                double p = a.getKey().equals(b.getKey()) ? a.getValue() : a.getValue() + (b.getValue() - a.getValue()) * (i - a.getKey()) / (b.getKey() - a.getKey());
                if (!keys.containsKey(i)) p += (rd.nextDouble() - 0.5) * (hi - lo) * 0.2;
                price[i] = Math.max(lo, Math.min(hi, p));
            }
            long total = Math.round(Server.d(o, "vol"));
            double[] w = new double[n];
            double sum = 0;
            for (int i = 0; i < n; i++) sum += w[i] = rd.nextDouble() * (i < 30 || i > n - 30 ? 2 : 1);
            long given = 0;
            for (int i = 0; i < n; i++) given += vol[i] = (long) Math.floor(total * w[i] / sum);
            for (long k = given; k < total; k++) vol[rd.nextInt(n)]++;
            for (int i = 0; i < n; i++) turnover[i] = vol[i] * 100 * Math.round(price[i] * 100) / 100.0;
        }
        List<Map<String, String>> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(Server.smap("trtime", stamps.get(i), "last", f2(price[i]), "vol", String.valueOf(vol[i]), "turnover", f2(turnover[i])));
        MINUTES.put(code, l);
        return l;
    }

    static List<JsonObject> members(String index) {
        String kind = Server.s(BY_CODE.get(index), "members");
        return STOCKS.stream().filter(o -> "M".equals(kind) ? "M".equals(Server.s(o, "tradeType")) : o.has("cfg") && o.get("cfg").getAsBoolean()).collect(Collectors.toList());
    }

    /** Today's quote row: code, name, pc, op, high, low, last, zde, zdf, vol, turnover, hs, zf, ... (strings). */
    static Map<String, String> quote(String code) {
        JsonObject o = BY_CODE.get(code);
        List<Map<String, String>> ms = minutes(code);
        double pc = Server.d(o, "pc"), last = Double.parseDouble(ms.get(ms.size() - 1).get("last")), op = Double.parseDouble(ms.get(0).get("last"));
        double hi = ms.stream().mapToDouble(m -> Double.parseDouble(m.get("last"))).max().orElse(pc), lo = ms.stream().mapToDouble(m -> Double.parseDouble(m.get("last"))).min().orElse(pc);
        long vol = ms.stream().mapToLong(m -> Long.parseLong(m.get("vol"))).sum();
        double turnover = ms.stream().mapToDouble(m -> Double.parseDouble(m.get("turnover"))).sum();
        Map<String, String> q = new LinkedHashMap<>();
        q.put("code", code);
        q.put("name", Server.s(o, "name"));
        q.put("pc", f2(pc)); q.put("op", f2(op)); q.put("high", f2(hi)); q.put("low", f2(lo)); q.put("last", f2(last));
        q.put("zde", f2(last - pc));
        q.put("zdf", f2(pc == 0 ? 0 : (last - pc) * 100 / pc));
        q.put("zf", f2(pc == 0 ? 0 : (hi - lo) * 100 / pc));
        q.put("vol", String.valueOf(vol));
        q.put("turnover", f2(turnover));
        q.put("amount", f2(turnover));
        if (!isIndex(code)) {
            q.put("hs", f2(Server.d(o, "ltgb") == 0 ? 0 : vol * 100 / (Server.d(o, "ltgb") * 10000) * 100));
            q.put("zsz", f2(last * Server.d(o, "zgb") * 10000));
            q.put("tradeType", Server.s(o, "tradeType"));
        }
        q.put("date", tradeDay(0));
        q.put("time", "150000");
        return q;
    }

    /** Five buy levels (买一..买五) and five sell levels (卖五..卖一) around the last price, sizes from the stock's volume. */
    static Map<String, Object> book(String code) {
        Map<String, String> q = quote(code);
        double last = Double.parseDouble(q.get("last")), tick = 0.01 * Math.max(1, Math.round(last / 10));
        long base = Math.max(1, Long.parseLong(q.get("vol")) / 40);
        Random rd = rnd(code, 2);
        List<String> bp = new ArrayList<>(), bv = new ArrayList<>(), sp = new ArrayList<>(), sv = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            sp.add(f2(last + tick * (i + 1))); sv.add(String.valueOf(base + rd.nextInt((int) Math.min(base * 2 + 1, 100000))));
            bp.add(f2(Math.max(0.01, last - tick * i))); bv.add(String.valueOf(base + rd.nextInt((int) Math.min(base * 2 + 1, 100000))));
        }
        Collections.reverse(sp); // sells from the fifth level down to the first, as the app lays the book out
        Collections.reverse(sv);
        long buy = bv.stream().mapToLong(Long::parseLong).sum(), sell = sv.stream().mapToLong(Long::parseLong).sum();
        return Server.map("buyPrice", bp, "buyVol", bv, "sellPrice", sp, "sellVol", sv, "wbuy", String.valueOf(buy), "wsell", String.valueOf(sell),
                "weibi", f2((buy - sell) * 100.0 / Math.max(1, buy + sell)));
    }

    /** The day's trades: each minute with volume gives one or two ticks {trtime HH:mm:ss, last, vol, bs}. */
    static List<Map<String, String>> ticks(String code) {
        List<Map<String, String>> l = new ArrayList<>();
        Random rd = rnd(code, 3);
        double prev = 0;
        for (Map<String, String> m : minutes(code)) {
            long v = Long.parseLong(m.get("vol"));
            if (v == 0) continue;
            long first = v > 1 && rd.nextBoolean() ? v / 2 : v;
            for (long part : first == v ? new long[]{v} : new long[]{first, v - first}) {
                String t = m.get("trtime");
                double p = Double.parseDouble(m.get("last"));
                l.add(new LinkedHashMap<>(Map.of("trtime", t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + String.format("%02d", rd.nextInt(60)),
                        "last", m.get("last"), "vol", String.valueOf(part), "bs", p >= prev ? "B" : "S")));
                prev = p;
            }
        }
        l.sort(Comparator.comparing(t -> t.get("trtime")));
        return l;
    }

    /** Day bars {trdate, op, high, low, last, pc, vol, turnover}: a walk back from the stock's pc, ending with today's bar. */
    static synchronized List<Map<String, String>> days(String code) {
        List<Map<String, String>> cached = DAYS.get(code);
        if (cached != null) return cached;
        List<Map<String, String>> l = new ArrayList<>();
        Map<String, String> today = quote(code);
        if (isIndex(code)) {
            List<JsonObject> members = members(code);
            double base = Server.d(BY_CODE.get(code), "pc") / members.stream().mapToDouble(o -> Server.d(o, "pc") * Server.d(o, "zgb")).sum();
            for (int i = 0; i <= HISTORY; i++) {
                double op = 0, hi = 0, lo = 0, la = 0, pc = 0, vol = 0, to = 0;
                for (JsonObject m : members) {
                    Map<String, String> b = days(Server.s(m, "code")).get(i);
                    double z = Server.d(m, "zgb") * base;
                    op += z * Double.parseDouble(b.get("op")); hi += z * Double.parseDouble(b.get("high")); lo += z * Double.parseDouble(b.get("low"));
                    la += z * Double.parseDouble(b.get("last")); pc += z * Double.parseDouble(b.get("pc"));
                    vol += Double.parseDouble(b.get("vol")); to += Double.parseDouble(b.get("turnover"));
                }
                l.add(bar(tradeDay(HISTORY - i), op, Math.max(hi, Math.max(op, la)), Math.min(lo, Math.min(op, la)), la, pc, vol, to));
            }
        } else {
            Random rd = rnd(code, 4);
            double close = Double.parseDouble(today.get("pc")), vol0 = Math.max(10, Double.parseDouble(today.get("vol")));
            for (int i = 1; i <= HISTORY; i++) {
                double prev = close / (1 + rd.nextGaussian() * 0.025);
                double op = prev * (1 + rd.nextGaussian() * 0.008);
                double hi = Math.max(op, close) * (1 + rd.nextDouble() * 0.015), lo = Math.min(op, close) * (1 - rd.nextDouble() * 0.015);
                double vol = Math.round(vol0 * (0.3 + rd.nextDouble() * 1.4));
                l.add(0, bar(tradeDay(i), op, hi, lo, close, prev, vol, vol * 100 * (op + close) / 2));
                close = prev;
            }
            l.add(bar(tradeDay(0), Double.parseDouble(today.get("op")), Double.parseDouble(today.get("high")), Double.parseDouble(today.get("low")),
                    Double.parseDouble(today.get("last")), Double.parseDouble(today.get("pc")), Double.parseDouble(today.get("vol")), Double.parseDouble(today.get("turnover"))));
        }
        DAYS.put(code, l);
        return l;
    }

    static Map<String, String> bar(String date, double op, double hi, double lo, double last, double pc, double vol, double turnover) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("trdate", date); m.put("op", f2(op)); m.put("high", f2(hi)); m.put("low", f2(lo)); m.put("last", f2(last)); m.put("pc", f2(pc));
        m.put("vol", String.valueOf(Math.round(vol))); m.put("turnover", f2(turnover));
        return m;
    }

    /** Bars of span trading days per bar: 1 = day, 7 = week (by calendar week), 30 = month. */
    static List<Map<String, String>> kline(String code, int span) {
        List<Map<String, String>> days = days(code);
        if (span <= 1) return days;
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> d : days) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(Server.epoch(d.get("trdate")) * 1000));
            String key = span >= 28 ? d.get("trdate").substring(0, 7) : c.get(Calendar.YEAR) + "-" + c.get(Calendar.WEEK_OF_YEAR);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        }
        List<Map<String, String>> l = new ArrayList<>();
        for (List<Map<String, String>> g : groups.values()) {
            Map<String, String> a = g.get(0), z = g.get(g.size() - 1);
            l.add(bar(z.get("trdate"), Double.parseDouble(a.get("op")), g.stream().mapToDouble(x -> Double.parseDouble(x.get("high"))).max().getAsDouble(),
                    g.stream().mapToDouble(x -> Double.parseDouble(x.get("low"))).min().getAsDouble(), Double.parseDouble(z.get("last")), Double.parseDouble(a.get("pc")),
                    g.stream().mapToDouble(x -> Double.parseDouble(x.get("vol"))).sum(), g.stream().mapToDouble(x -> Double.parseDouble(x.get("turnover"))).sum()));
        }
        return l;
    }

    // ---- lists ----
    static List<Map<String, String>> byCodes(String codes) {
        return Arrays.stream(codes.split(",")).map(String::trim).filter(BY_CODE::containsKey).map(Quotes::quote).collect(Collectors.toList());
    }

    /** oc_cx innovation tier, oc_jc base tier, oc_zs market making, oc_xy agreement, oc_lw delisted (400/420), oc_cfg index components, oc_zhishu indices, oc_<industry>. */
    static List<Map<String, String>> ofType(String type) {
        String t = type.startsWith("oc_") ? type.substring(3) : type;
        if ("zhishu".equals(t)) return INDICES.stream().map(o -> quote(Server.s(o, "code"))).collect(Collectors.toList());
        return STOCKS.stream().filter(o -> {
            String code = Server.s(o, "code");
            boolean lw = code.startsWith("400") || code.startsWith("420");
            switch (t) {
                case "": case "all": return true;
                case "lw": return lw;
                case "cx": return !lw && "1".equals(Server.s(o, "layer"));
                case "jc": return !lw && !"1".equals(Server.s(o, "layer"));
                case "zs": return !lw && "M".equals(Server.s(o, "tradeType"));
                case "xy": return !lw && "T".equals(Server.s(o, "tradeType"));
                case "cfg": return o.has("cfg") && o.get("cfg").getAsBoolean();
                default: return t.equals(Server.s(o, "industry"));
            }
        }).map(o -> quote(Server.s(o, "code"))).collect(Collectors.toList());
    }

    /** Industries with their average change and leading stock. */
    static List<Map<String, String>> blocks() {
        List<Map<String, String>> l = new ArrayList<>();
        for (JsonObject ind : INDUSTRIES) {
            List<Map<String, String>> qs = ofType(Server.s(ind, "bcode"));
            if (qs.isEmpty()) continue;
            qs.sort(Comparator.comparingDouble(q -> -Double.parseDouble(q.get("zdf"))));
            Map<String, String> b = new LinkedHashMap<>();
            b.put("bcode", Server.s(ind, "bcode"));
            b.put("bname", Server.s(ind, "bname"));
            b.put("zdf", f2(qs.stream().mapToDouble(q -> Double.parseDouble(q.get("zdf"))).average().orElse(0)));
            b.put("num", String.valueOf(qs.size()));
            b.put("code", qs.get(0).get("code"));
            b.put("sname", qs.get(0).get("name"));
            b.put("szdf", qs.get(0).get("zdf"));
            l.add(b);
        }
        return l;
    }

    /** RankList: rows start..end (inclusive) after sorting by sort (a numeric field; none keeps the given order). */
    static Map<String, Object> window(List<Map<String, String>> rows, String sort, String order, int start, int end) {
        List<Map<String, String>> l = new ArrayList<>(rows);
        if (!sort.isEmpty()) {
            Comparator<Map<String, String>> c = Comparator.comparingDouble(m -> { try { return Double.parseDouble(m.getOrDefault(sort, "0")); } catch (Exception e) { return 0; } });
            l.sort("asc".equalsIgnoreCase(order) ? c : c.reversed());
        }
        int from = Math.max(0, Math.min(start, l.size())), to = Math.max(from, Math.min(end + 1, l.size()));
        return Server.map("total", l.size(), "start", from, "end", Math.max(from, to - 1), "data", new ArrayList<>(l.subList(from, to)));
    }

    /** QuotationList: one RankList per "sort__order" of columnorders. */
    static Object brief(Server.Req q) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Map<String, String>> rows = ofType(q.p("type"));
        for (String co : q.p("columnorders").split(",")) {
            String[] so = co.split("__");
            if (so.length == 2) m.put(co, window(rows, so[0], so[1], q.i("start", 0), q.i("end", 9)));
        }
        return Server.ok(m);
    }

    /** StockList for the app's Stock table: thead names the columns, a row per stock; zgb and ltgb in shares (the data holds 万股). */
    static Map<String, Object> codeList() {
        List<String> head = Arrays.asList("flag", "marketcode", "stockcode", "stockname", "spell", "xxzrlx", "xxzrzt", "xxtpbz", "zgb", "ltgb", "jbmgsy", "mgjzc", "xxzsssl", "xsbfc");
        List<List<String>> body = new ArrayList<>();
        for (JsonObject o : STOCKS) {
            JsonObject f = o.getAsJsonObject("fin");
            double zgb = Server.d(o, "zgb");
            String code = Server.s(o, "code");
            body.add(Arrays.asList("1", "oc", code, Server.s(o, "name"), Server.s(o, "spell"), Server.s(o, "tradeType"), o.has("zrzt") ? Server.s(o, "zrzt") : "N",
                    o.has("tpbz") ? Server.s(o, "tpbz") : "F", String.valueOf(Math.round(zgb * 10000)), String.valueOf(Math.round(Server.d(o, "ltgb") * 10000)), f2(Server.d(f, "profit") / zgb), f2((Server.d(f, "assets") - Server.d(f, "debt")) / zgb),
                    String.valueOf(Content.makersOf(code).size()), Server.s(o, "layer")));
        }
        return Server.map("timestamp", String.valueOf(System.currentTimeMillis() / 1000), "thead", head, "tbody", body);
    }

    /** The quote (trdate as the K-lines write it) with its book: buyPrice/buyVol/sellPrice/sellVol (5 levels), npan/wpan (sell-side / buy-side lots), weibi. */
    static Map<String, Object> detail(String code) {
        Map<String, Object> d = new LinkedHashMap<>(quote(code));
        d.put("trdate", tradeDay(0));
        Map<String, Object> b = book(code);
        d.putAll(b);
        long buy = 0, sell = 0;
        for (Map<String, String> t : ticks(code)) if ("B".equals(t.get("bs"))) buy += Long.parseLong(t.get("vol")); else sell += Long.parseLong(t.get("vol"));
        d.put("wpan", String.valueOf(buy));
        d.put("npan", String.valueOf(sell));
        d.put("weibi", b.get("weibi"));
        return d;
    }

    /** Trades start..end (1 = the day's first; default the latest 60), newest first. */
    static Object mingxi(Server.Req q) {
        if (!BY_CODE.containsKey(q.p("code"))) return Server.fail("1", "证券代码不存在");
        List<Map<String, String>> all = ticks(q.p("code"));
        int n = all.size(), end = Math.min(n, q.i("end", n)), start = Math.max(1, q.i("start", end - 59));
        List<Map<String, String>> page = new ArrayList<>(start <= end ? all.subList(start - 1, end) : List.of());
        Collections.reverse(page);
        return Server.ok(Server.map("code", q.p("code"), "start", page.isEmpty() ? 0 : start, "end", page.isEmpty() ? 0 : end, "lLen", n, "data", page));
    }

    static Map<String, String> pankou(String code) {
        Map<String, String> q = quote(code);
        JsonObject o = BY_CODE.get(code);
        Map<String, Object> b = book(code);
        double last = Double.parseDouble(q.get("last")), vol = Double.parseDouble(q.get("vol"));
        double avgVol = days(code).subList(Math.max(0, HISTORY - 5), HISTORY).stream().mapToDouble(x -> Double.parseDouble(x.get("vol"))).average().orElse(vol);
        double eps = Server.d(o.getAsJsonObject("fin"), "profit") * 2 / Math.max(1, Server.d(o, "zgb"));
        Map<String, String> p = new LinkedHashMap<>();
        p.put("pc", q.get("pc")); p.put("op", q.get("op")); p.put("high", q.get("high")); p.put("low", q.get("low"));
        p.put("lb", f2(avgVol == 0 ? 0 : vol / avgVol));
        p.put("hs", q.get("hs") + "%");
        p.put("zf", q.get("zf") + "%");
        p.put("jj", f2(vol == 0 ? last : Double.parseDouble(q.get("turnover")) / (vol * 100)));
        p.put("sz", f2(last * Server.d(o, "ltgb") / 10000) + "亿");
        p.put("xd", q.get("last"));
        p.put("zsz", f2(last * Server.d(o, "zgb") / 10000) + "亿");
        p.put("zs", q.get("vol"));
        p.put("je", f2(Double.parseDouble(q.get("turnover")) / 10000) + "万");
        p.put("pp", f2(Server.d(o.getAsJsonObject("fin"), "profit")) + "万");
        p.put("ltz", f2(last * Server.d(o, "ltgb") / 10000) + "亿");
        p.put("wb", b.get("weibi") + "%");
        p.put("wbuy", (String) b.get("wbuy"));
        p.put("wsell", (String) b.get("wsell"));
        p.put("sydt", eps <= 0 ? "--" : f2(eps) + "/" + f2(last / eps));
        return p;
    }
}
