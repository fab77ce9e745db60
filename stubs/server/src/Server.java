// Stand-in for the app's backend: HTTP on 80 and HTTPS on 443 (JDK httpserver), routes by path whatever the host, replies JSON built from data/*.json and in-memory state.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.*;
import java.util.zip.*;

public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static final Map<String, Object[]> FILES = new HashMap<>(); // uploaded files: id -> {content type, bytes}
    static Path dir; // stubs/server

    /** One request: its path, host, merged query/form/multipart parameters, headers and uploaded files. */
    static class Req {
        String method, path, host;
        Map<String, String> params = new HashMap<>();
        Map<String, Object[]> files = new LinkedHashMap<>(); // field -> {filename, content type, bytes}
        Headers headers;

        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; } }
        String token() { String t = headers.getFirst("User-Token"); return t == null ? "" : t; }
        String base() { return (host == null ? "http://localhost" : "http://" + host); }
    }

    /** A reply that is not JSON. */
    static class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        int http = Integer.parseInt(System.getProperty("http.port", "80"));
        int https = Integer.parseInt(System.getProperty("https.port", "443"));
        Quotes.init(); Content.init(); Accounts.init(); Lives.init();
        HttpHandler handler = Server::handle;
        HttpServer s1 = HttpServer.create(new InetSocketAddress(http), 50);
        s1.createContext("/", handler);
        s1.setExecutor(Executors.newCachedThreadPool());
        s1.start();
        HttpsServer s2 = HttpsServer.create(new InetSocketAddress(https), 50);
        s2.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("keystore", dir.resolve("server.p12").toString()))));
        s2.createContext("/", handler);
        s2.setExecutor(Executors.newCachedThreadPool());
        s2.start();
        System.out.println("server: http " + http + ", https " + https + ", data " + dir.resolve("data"));
    }

    static SSLContext sslContext(String keystore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) throws IOException {
        Object out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            r.host = r.headers.getFirst("Host");
            if (r.host != null) r.host = r.host.replaceFirst(":(80|443)$", "");
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(r.headers.getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            Function<Req, Object> route = ROUTES.get(r.path.replaceAll("/+", "/"));
            out = route != null ? route.apply(r) : fallback(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("500", "服务器内部错误");
        }
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + r.method + " " + r.host + r.path + " " + r.params.keySet());
        byte[] bytes;
        String type;
        int code = 200;
        if (out instanceof Raw) { bytes = ((Raw) out).body; type = ((Raw) out).type; }
        else if (out == null) { bytes = GSON.toJson(fail("404", "接口不存在")).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; code = 404; }
        else { bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Uploaded files, placeholder pictures, tiny H5 pages; null (404) for unknown API paths. */
    static Object fallback(Req r) {
        String path = r.path.toLowerCase(Locale.ROOT);
        if (path.startsWith("/files/")) {
            Object[] f = FILES.get(r.path.substring(7));
            if (f != null) return new Raw((String) f[0], (byte[]) f[1]);
        }
        if (path.matches(".*\\.(png|jpe?g|gif|bmp)$") || path.contains("/chart/")) return new Raw("image/png", png(r.path));
        if (path.matches(".*\\.(pdf|docx?|xlsx?|txt)$")) return new Raw("application/pdf", pdf(r.path));
        String folder = path.replaceAll("/[^/]*$", "/");
        if (folder.length() > 1 && ROUTES.keySet().stream().anyMatch(k -> k.startsWith(folder))) return null;
        String[] page = Content.sitePage(r.host + r.path);
        if (page == null) page = Content.page(r.path.replaceAll(".*/|\\.[a-z]+$", ""));
        String title = page != null ? page[0] : r.params.containsKey("title") ? r.p("title") : r.host + r.path;
        return html(title, page != null ? page[1] : "<p>" + esc(r.host + r.path) + "</p>");
    }

    /** A tiny H5 page: the title as heading, then the body. */
    static Raw html(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); } catch (Exception e) { into.put(k, v); }
        }
    }

    static void parseMultipart(byte[] body, String ct, Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!m.find()) return;
        byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // skip boundary and CRLF
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head),
                    type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), new Object[]{file.group(1), type.find() ? type.group(1).trim() : "application/octet-stream", data});
                else r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file and returns the URL that serves it back. */
    static String saveFile(Req r, Object[] f) {
        String name = String.valueOf(f[0]);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
        synchronized (FILES) { FILES.put(id, new Object[]{f[1], f[2]}); }
        return r.base() + "/files/" + id;
    }

    // ---- replies ----
    static Map<String, Object> ok(Object result) { return ok("success", result); }
    static Map<String, Object> ok(String msg, Object result) { return map("errno", "0", "errstr", msg, "result", result); }
    static Map<String, Object> fail(String errno, String msg) { return map("errno", errno, "errstr", msg, "result", null); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static Map<String, String> smap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** One page of a list: {page, limit, total, pageCount, data}. */
    static Map<String, Object> page(List<?> all, int page, int limit) {
        if (limit <= 0) limit = 10;
        if (page <= 0) page = 1;
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return map("page", page, "limit", limit, "total", all.size(), "pageCount", (all.size() + limit - 1) / limit,
                "data", new ArrayList<>(all.subList(from, to)));
    }

    // ---- data ----
    static final Pattern REL_DATE = Pattern.compile("^@(-?\\d+)(?: (\\d\\d:\\d\\d(?::\\d\\d)?))?$");

    /** Reads data/NAME (JSON with // comments); strings "@N" / "@N HH:mm" become the date N days from today. */
    static JsonElement load(String name) {
        try (Reader in = Files.newBufferedReader(dir.resolve("data").resolve(name), StandardCharsets.UTF_8)) {
            return dates(JsonParser.parseReader(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonElement dates(JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i))); }
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dates(en.getValue()));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL_DATE.matcher(e.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                String d = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                return new JsonPrimitive(m.group(2) == null ? d : d + " " + (m.group(2).length() == 5 ? m.group(2) + ":00" : m.group(2)));
            }
        }
        return e;
    }

    static List<JsonObject> list(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    static double d(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (Exception e) { return 0; } }

    /** A shallow copy with only string values (the app reads these lists as Map<String, String>). */
    static Map<String, String> flat(JsonObject o, String... only) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> en : o.entrySet())
            if ((only.length == 0 || Arrays.asList(only).contains(en.getKey())) && en.getValue().isJsonPrimitive()) m.put(en.getKey(), en.getValue().getAsString());
        return m;
    }

    static long epoch(String date) { // "yyyy-MM-dd[ HH:mm:ss]" -> seconds
        try { return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime() / 1000; } catch (Exception e) { return 0; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    // ---- placeholder files ----
    static final int[] PALETTE = {0x3F7FBF, 0xD9534F, 0x5CB85C, 0xF0AD4E, 0x8E6FBF, 0x2AA198, 0x7F8C8D, 0xC0392B};

    /** A small PNG in one solid colour picked from the path, so different pictures look different. */
    static byte[] png(String path) {
        int w = 160, h = 120, rgb = PALETTE[Math.abs(path.hashCode()) % PALETTE.length];
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) { raw.write(0); for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); } }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t); d.write(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF naming the file, for disclosure documents. */
    static byte[] pdf(String path) {
        String text = "Document " + path.replaceAll("[^A-Za-z0-9/._-]", "");
        String stream = "BT /F1 12 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offs = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) { offs.add(b.length()); b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offs) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
