/*
 * Stand-in for the app's backend: the service gateways behind UrlConfig's base URLs (basesg, userapisg, cscsg,
 * ascsg, vsmsg, atmsapisg, smsapisg, cmsapisg, sdsg, rrcsg, evrsg, escsg, bdpsg, syssrvsg, bclsg, bisg, payapisg,
 * mallapi, sg) that the app calls as "<base>api/invoke?SID=...", plus the "getnginxswitch" probe.
 * It does not command charging piles and takes no third-party payment: recharges and what a bill leaves to a payment
 * service always answer unpaid; only the account's own part of a bill (balance, coupon, vouchers) is settled.
 * Records live in memory, loaded at start from stubs/server/backend-data.json; every answer is computed from them
 * and from the request, in the envelope the app's BaseBean reads: {"state","data","errcode","errmsg"}.
 * Run alone: java -cp <test-classes + fastjson> com.zenvonex.teld.stub.BackendStub [port]
 */
package com.zenvonex.teld.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendStub {
    /** Placeholder DES key and IV that the app's log-in code uses for loginInfo and token answers. */
    static final String KEY = System.getProperty("teld.stub.key", "YOUR_KEY");
    static final String IV = System.getProperty("teld.stub.iv", "YOUR_IV_");

    final Store db;
    final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;
    private String baseUrl;

    public interface Route {
        Object run(Req r) throws Exception;
    }

    /** An error answer: state "0" with the code and message the app reads. */
    public static class Err {
        final String code, msg;
        Object data;

        Err(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A payload sent as an encrypted string (DES/CBC, as the app's CipherUtil reads it). */
    static class Enc {
        final String text;

        Enc(Object o) {
            text = Crypto.encryptCbc(JSON.toJSONString(o), KEY, IV);
        }
    }

    public BackendStub() throws IOException {
        db = new Store(JSON.parseObject(readData()));
        Routes.register(this);
    }

    void on(String sid, Route r) {
        routes.put(sid.toLowerCase(), r);
    }

    public synchronized String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        db.base = baseUrl;
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        String url = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
        System.out.flush();
    }

    static String readData() throws IOException {
        String name = "backend-data.json";
        String prop = System.getProperty("teld.stub.data");
        List<File> tries = new ArrayList<File>();
        if (prop != null) tries.add(new File(prop));
        tries.add(new File("stubs/server/" + name));
        tries.add(new File(name));
        try {
            // test-classes/com/zenvonex/teld/stub -> project root
            File c = new File(BackendStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = c; d != null; d = d.getParentFile()) tries.add(new File(d, "stubs/server/" + name));
        } catch (Exception ignored) {
        }
        for (File f : tries) {
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = BackendStub.class.getResourceAsStream("/" + name);
        if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        throw new IOException(name + " not found (set -Dteld.stub.data=...)");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req r = Req.parse(ex, db);
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("getnginxswitch")) {
                body = db.settings().getString("nginxSwitch");
                type = "text/plain; charset=utf-8";
            } else if (r.sid == null) {
                body = "<html><body><h1>" + path + "</h1><p>web page stand-in</p></body></html>";
                type = "text/html; charset=utf-8";
            } else {
                Route route = routes.get(r.sid.toLowerCase());
                Object out;
                synchronized (db) {
                    out = route == null ? new Err("404", "unknown SID " + r.sid) : route.run(r);
                }
                body = envelope(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = envelope(new Err("500", "系统异常,请稍后重试"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static String envelope(Object out) {
        JSONObject env = new JSONObject(true);
        if (out instanceof Err) {
            Err e = (Err) out;
            env.put("state", "0");
            env.put("data", e.data);
            env.put("errcode", e.code);
            env.put("errmsg", e.msg);
        } else {
            env.put("state", "1");
            env.put("data", out instanceof Enc ? ((Enc) out).text : out);
            env.put("errcode", "");
            env.put("errmsg", "");
        }
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** One request: the SID, every parameter flattened (form, query, JSON body, nested JSON, decrypted infos), the caller. */
    public static class Req {
        String sid;
        final Map<String, String> p = new HashMap<String, String>();
        final JSONObject all = new JSONObject(true);
        final List<String> files = new ArrayList<String>();
        JSONObject user;
        String token;

        static Req parse(HttpExchange ex, Store db) throws IOException {
            Req r = new Req();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) r.form(q);
            byte[] raw = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8);
            if (ct.contains("multipart/")) r.multipart(text, ct);
            else if (text.trim().startsWith("{") || text.trim().startsWith("[")) r.put("body", text.trim());
            else if (text.length() > 0 && !text.contains("=")) r.put("", text.trim());
            else if (text.length() > 0) r.form(text);
            r.sid = r.p.get("sid");
            String xt = ex.getRequestHeaders().getFirst("X-Token");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (xt != null && xt.length() > 0) r.token = xt;
            else if (cookie != null && cookie.contains("TELDSID=")) {
                String s = cookie.substring(cookie.indexOf("TELDSID=") + 8);
                r.token = s.contains(";") ? s.substring(0, s.indexOf(';')) : s;
            }
            r.user = db.userByToken(r.token);
            return r;
        }

        void form(String s) throws IOException {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                put(k, v);
            }
        }

        void multipart(String text, String ct) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String val = part.substring(h + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                if (head.contains("filename=")) files.add(m.group(1));
                else put(m.group(1), val);
            }
        }

        void put(String k, String v) {
            if (k.length() > 0) {
                p.put(k.toLowerCase(), v);
                all.put(k, v);
            } else if (v != null && !v.trim().startsWith("{")) {
                // A value the app sends without a name (a raw body, or a JSON member named ""): the record's id.
                p.put("body", v.trim());
            }
            String t = v == null ? "" : v.trim();
            if (!t.startsWith("{") && t.length() >= 12 && t.matches("[A-Za-z0-9+/=\\s]+")) {
                String d = Crypto.decryptCbc(t, KEY, IV);
                if (d == null && t.length() > 40) d = Crypto.decryptEmbedded(t);
                if (d != null) t = d.trim();
            }
            if (t.startsWith("{")) {
                try {
                    JSONObject o = JSON.parseObject(t);
                    for (Map.Entry<String, Object> e : o.entrySet()) {
                        Object ev = e.getValue();
                        if (ev instanceof JSONObject || ev instanceof JSONArray) {
                            p.put(e.getKey().toLowerCase(), JSON.toJSONString(ev));
                            all.put(e.getKey(), ev);
                            if (ev instanceof JSONObject) put("", JSON.toJSONString(ev));
                        } else put(e.getKey(), ev == null ? "" : String.valueOf(ev));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /** The first non-empty parameter among the names (case-insensitive), or "". */
        public String s(String... names) {
            for (String n : names) {
                String v = p.get(n.toLowerCase());
                if (v != null && v.length() > 0) return v;
            }
            return "";
        }

        public int i(int def, String... names) {
            try {
                return Integer.parseInt(s(names).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public boolean has(String... names) {
            return s(names).length() > 0;
        }

        String uid() {
            return user == null ? "" : user.getString("userID");
        }
    }
}
